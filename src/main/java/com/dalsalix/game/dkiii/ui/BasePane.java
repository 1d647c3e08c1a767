/*
 * Turns touches into accept or cancel calls through two circular buttons of radius 40 near the
 * pane's bottom corners; subclasses override the notify and has hooks.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Point;
import android.graphics.PointF;

import com.dalsalix.framework.ui.JComponent;

public class BasePane extends JComponent {

	private Point okPoint, bkPoint;

	public BasePane(int x, int y,int w,int h) {
		super(x, y, w,h);
		// For x=0, y=0, w=200, h=100, the OK centre is (40,60) and the back centre is (160,60).
		okPoint =  new Point(x + 40, y +h - 40);
		bkPoint =  new Point(x +w - 40, y +h - 40);
	}

	public boolean containsBK(int x, int y) {
		int ax = bkPoint.x - x;
		int ay = bkPoint.y - y;
		double c = Math.sqrt(ax * ax + ay * ay);
		return c <= 40.0d;
	}

	public boolean containsOK(int x, int y) {
		int ax = okPoint.x - x;
		int ay = okPoint.y - y;
		double c = Math.sqrt(ax * ax + ay * ay);
		return c <= 40.0d;
	}

	public boolean onTouchPressed(PointF[] e) {
		for (int i = 0; i < e.length; i++) {
			// OK is tested first, so a touch inside both circles only accepts.
			if (hasOK() && containsOK((int) e[i].x, (int) e[i].y))
				acceptNotify();
			else if(hasBK() && containsBK((int) e[i].x, (int) e[i].y))
				cancelNotify();
		}
		return true;
	}

	public void acceptNotify() {
	}

	public void cancelNotify() {
		dispose();
	}

	public boolean hasOK() {
		return true;
	}
	public boolean hasBK() {
		return true;
	}
}
