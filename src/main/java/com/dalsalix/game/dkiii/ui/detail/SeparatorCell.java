/*
 * Draws a 1-unit horizontal line, inset 3 units on each side, within a 6-unit-tall row.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;

public class SeparatorCell extends DetailCell {

	public int getHeight() {
		return 6;
	}

	public void paint(final JGraphics g, final int x, final int y, final int width, final int height) {
		Paint paint = JGraphics.createTextPaint();
		paint.setColor(0xFFAA8D60);
		g.drawRect(x + 3, y + 3, width - 6, 1, paint);
	}
}
