/*
 * Splits a description into lines with JMath.split using 196 and draws them stacked and centered,
 * one text height apart, in a single color.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;

public class TextCell extends DetailCell {

	private String[] desc;

	private int color;

	public TextCell(final String desc) {
		this(desc, 0xFFFFFFFF);
	}

	public TextCell(final String desc, final int color) {
		this.desc = JMath.split(desc, 196);
		this.color = color;
	}

	public int getHeight() {
		Paint paint = JGraphics.createTextPaint();
		// Height is the line count times the default text size; paint advances y by the same
		// amount per line, so the two agree.
		return this.desc.length * (int) paint.getTextSize();
	}

	public void paint(final JGraphics g, int x, int y, final int width, final int height) {
		Paint paint = JGraphics.createTextPaint();
		paint.setColor(this.color);
		int k = width >> 1;
		x += k;
		for (int i = 0; i < this.desc.length; i++) {
			// Top-anchored, unlike most cells here, so the first line starts at the cell top with
			// no offset.
			g.drawString(this.desc[i], x, y, JGraphics.TOP|JGraphics.HCENTER, paint);
			y += (int) paint.getTextSize();
		}
	}
}
