/*
 * Draws an item's value text as one centered 18-size line, blue when the item reports its value as
 * changed and white otherwise; color and text are fixed at construction.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.util.GameItem;

public class ItemValueCell extends DetailCell {

	private GameItem item;

	private String value;

	private int color;

	private int width;

	public ItemValueCell(final GameItem item) {
		this.item = item;
		this.color = item.isValueChanged() ? 0xFF3085DF : 0xFFFFFFFF;
		this.value = this.item.getValueText();
		Paint paint = JGraphics.createTextPaint();
		paint.setTextSize(18f);
		this.width = (int) paint.measureText(this.value);
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return 18;
	}

	public void paint(final JGraphics g, final int x, final int y, final int width, final int height) {
		if (this.item != null) {
			Paint paint = JGraphics.createTextPaint();
			paint.setTextSize(18f);
			paint.setColor(this.color);
			int yy = getHeight();
			int k = width >> 1;
			// Bottom-anchored, so y plus the 18-unit cell height puts the text at the cell's lower
			// edge.
			g.drawString(this.value, x + k, y + yy, JGraphics.BOTTOM|JGraphics.HCENTER, paint);
		}
	}
}
