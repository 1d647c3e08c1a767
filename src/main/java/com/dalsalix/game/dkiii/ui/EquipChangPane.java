/*
 * Modal comparison panel shown before equipping nItem. The constructor copies the five equipped
 * items, puts nItem in its slot and gives that set to a copy of the current status, so next holds
 * the preview values while current stays the live status. paintComponent lists each full status
 * and attribute from next, with an up or down arrow where it differs from current. A touch near
 * the bottom-left corner commits through changeEquip, and one near the bottom-right only closes
 * the panel.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;

public class EquipChangPane extends JComponent {

	private Bitmap back;
	private GameItem nItem;
	private Bitmap up;
	private Bitmap down;
	private PlayerStatus current;
	private PlayerStatus next;

	public EquipChangPane(Bitmap back, GameItem nItem) {
		this.back = back;
		this.nItem = nItem;
		// Fixed 280x390 panel centered on the display.
		int w = 280;
		int h = 390;
		int x = (JDisplay.getWidth() - w) >> 1;
		int y = (JDisplay.getHeight() - h) >> 1;
		this.setBounds(x, y, w, h);

		// preview status with the new item in its slot
		GameItem equip[] = new GameItem[5];
		// A new local array is filled here, so setting the slot below does not write into the
		// array that GameRecord.getEquip() returns.
		for (int i = 0; i < 5; i++)
			equip[i] = GameRecord.getEquip()[i];
		int slot = nItem.getEquipSlot();
		equip[slot] = nItem;
		current = GameRecord.getStatus();
		next = current.copy();
		next.setEquips(equip);
		// update recomputes next after the equipment swap so that its values reflect nItem.
		next.update();

		up = JDisplay.createImage("ui/earrow_0.png");
		down = JDisplay.createImage("ui/earrow_1.png");
		
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		// Requests a garbage collection once the pane is removed.
		System.gc();
	}
	@Override
	public void paint(JGraphics g) {
		// Dims the whole display with 0xC0000000, about 75% opaque black, before the panel itself
		// is painted.
		Paint p = new Paint();
		p.setColor(0xC0000000);
		g.drawRect(0, 0, JDisplay.getWidth(), JDisplay.getHeight(), p);
		super.paint(g);
	}

	@Override
	public boolean onTouchPressed(PointF[] pointers) {
		// Pointers are made relative to the panel, and the 20-pixel circles sit on the bottom
		// corners where menuOK and menuBK are drawn.
		for (int n = 0; n < pointers.length; n++) {
			float x = pointers[n].x - getX();
			float y = pointers[n].y - getY();
			if (JMath.cricleCollide(x, y, 0, getHeight(), 20)) {
				GameRecord.getStatus().changeEquip(nItem);
				dispose();
			} else if (JMath.cricleCollide(x, y, getWidth(), getHeight(), 20)) {
				dispose();
			}
		}
		return true;
	}

	@Override
	public void paintComponent(JGraphics g) {
		UIResource.paintUIImage(g, back, 0, 0, 0);
		int x = 16;
		int y = 8;
		int s;
		int dx, dx2;

		s = 64;
		// Values are right-aligned at width - 64 (216) and arrows are centered 24 pixels further
		// right, at 240. Each row is 30 pixels tall, so arrows sit at its middle, y + 15.
		dx = getWidth() - s;
		dx2 = dx + 24;

		for (int i = 0; i < PlayerStatus.STATUS_NAME.length; i++) {
			UIResource.paintWord1(g, PlayerStatus.STATUS_NAME[i], x, y, JGraphics.TOP|JGraphics.LEFT);
			UIResource.paintNumber(g, 5, String.valueOf(next.getFullStatus(i)), dx, y, JGraphics.TOP|JGraphics.RIGHT);
			if (current.getFullStatus(i) != next.getFullStatus(i)) {
				if (current.getFullStatus(i) < next.getFullStatus(i)) {
					g.drawImage(up, dx2, y + 15, JGraphics.HCENTER|JGraphics.VCENTER);
				} else {
					g.drawImage(down, dx2, y + 15, JGraphics.HCENTER|JGraphics.VCENTER);
				}
			}
			y += 30;
		}
		
		y += 4;
		
		Paint p = new Paint();
		p.setColor(0xFFAA8D60);
		g.drawRect(8, y, getWidth() - 16, 2, p);
		y += 2;
		
		int job = GameRecord.getJob();
		// The last name in this job's attribute list is skipped.
		for (int i = 0; i < PlayerStatus.ATTRIB_NAME[job].length - 1; i++) {
			UIResource.paintWord1(g, PlayerStatus.ATTRIB_NAME[job][i], x, y, JGraphics.TOP|JGraphics.LEFT);
			UIResource.paintNumber(g, 5, next.getAttribText(i), dx, y, JGraphics.TOP|JGraphics.RIGHT);
			if (current.getAttrib(i) != next.getAttrib(i)) {
				if (current.getAttrib(i) < next.getAttrib(i)) {
					g.drawImage(up, dx2, y + 15, JGraphics.HCENTER|JGraphics.VCENTER);
				} else {
					g.drawImage(down, dx2, y + 15, JGraphics.HCENTER|JGraphics.VCENTER);
				}
			}
			y += 30;
		}
		g.drawImage(UIResource.get().menuOK, 0, getHeight(), JGraphics.HCENTER|JGraphics.VCENTER);
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), JGraphics.HCENTER|JGraphics.VCENTER);
	}
}
