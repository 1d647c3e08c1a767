/*
 * Keeps a map cursor position in background-image pixels. Each move clamps that position to the
 * manager's background size, then hands it to the manager's checkIndex, which re-centres the view
 * and may select and open a nearby unlocked world. Painting subtracts the manager's current
 * scroll.
 */
package com.dalsalix.game.dkiii.world;

import android.graphics.Bitmap;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;

public class WorldCursor {

	private Bitmap icon;

	private WorldManager manager;
	private int x;
	private int y;

	public WorldCursor(WorldManager manager, int x, int y) {
		this.manager = manager;

		this.x = x;
		this.y = y;
		try {
			icon = JDisplay.createImage("ui/Map_ymb.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void paint(JGraphics g) {
		g.drawImage(icon, x + 0 - manager.getVX(), y - 36 - manager.getVY(), JGraphics.TOP|JGraphics.LEFT);
	}

	public void setLocation(int x, int y) {
		// Values below 8 snap to 0, but the upper clamp keeps an 8-pixel margin: with a 960-wide
		// background, x=5 becomes 0 and x=1000 becomes 952.
		if (x < 8) {
			x = 0;
		}
		if (y < 8) {
			y = 0;
		}
		if (x > manager.getBWidth() - 8) {
			x = manager.getBWidth() - 8;
		}
		if (y > manager.getBHeight() - 8) {
			y = manager.getBHeight() - 8;
		}
		this.x = x;
		this.y = y;
		manager.checkIndex(x, y);
	}

	public void move(int x, int y) {
		setLocation(this.x + x, this.y + y);
	}

}
