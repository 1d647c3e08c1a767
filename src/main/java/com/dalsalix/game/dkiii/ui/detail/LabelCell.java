/*
 * Draws a single line of text centered across the given width at the default text size, in white
 * unless another color is given.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;

public class LabelCell extends DetailCell {

	private String text;

	private int color;

	public LabelCell(final String text) {
		this(text, 0xFFFFFFFF);
	}

	public LabelCell(final String text, final int color) {
		this.text = text;
		this.color = color;
	}

	/**
	 * Height is whatever text size createTextPaint starts with, since no size is set here.
	 */
	public int getHeight() {
		Paint paint = JGraphics.createTextPaint();
		return (int) paint.getTextSize();
	}

	public void paint(final JGraphics g, final int x, final int y, int width, int height) {
		Paint paint = JGraphics.createTextPaint();
		paint.setColor(this.color);
		// height is reused as the text bottom: the top y plus one text height.
		height = getHeight() + y;
		width >>= 1;
		g.drawString(this.text, x + width, height, JGraphics.BOTTOM|JGraphics.HCENTER, paint);
	}
}
