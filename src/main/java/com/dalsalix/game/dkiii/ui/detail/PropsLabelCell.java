/*
 * Draws the name of a props entry, looked up by ID in the props name table, as one centered
 * 24-size line in that entry's color.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.util.PropsItem;

public class PropsLabelCell extends DetailCell {

	private int id;

	private String name;

	private int width;

	public PropsLabelCell(final int id) {
		this.id = id;
		this.name = PropsItem.PROPS_NAME[id];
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
		// Paints nothing for a negative ID.
		if (this.id >= 0) {
			int yy = getHeight();
			Paint paint = JGraphics.createTextPaint();
			paint.setTextSize(24f);
			paint.setColor(PropsItem.getColor(this.id));
			g.drawString(this.name, x + (width >> 1), y + yy, JGraphics.BOTTOM|JGraphics.HCENTER, paint);
		}
	}
}
