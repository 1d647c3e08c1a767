/*
 * Draws an item's full name as outlined 24-size text, colored by the item's own color and centered
 * using the width measured at construction.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.util.GameItem;

public class ItemLabelCell extends DetailCell {

	private GameItem item;

	private String name;

	private int width;

	public ItemLabelCell(final GameItem item) {
		this.item = item;
		this.name = item.getFullName();
		Paint paint = JGraphics.createTextPaint();
		paint.setTextSize(24f);
		// Measured at the same 24 size that paint uses, so getWidth matches the drawn name.
		this.width = (int) paint.measureText(this.name);
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return 30;
	}

	public void paint(final JGraphics g, final int x, final int y, final int width, final int height) {
		if (this.item != null) {
			int yy = getHeight();
			// Left offset that centers the measured name: a 200-wide cell and a 120-wide name give
			// 40.
			int w = (width - this.width) >> 1;
			Paint paint = JGraphics.createTextPaint();
			paint.setTextSize(24f);
			g.drawStockeString(this.name, 0xFF000000, this.item.getColor(), x + w, y + yy, JGraphics.BOTTOM|JGraphics.LEFT, paint, 3);
		}
	}
}
