/*
 * Compares one status value before and after a change: the name at left, then the old value, an
 * arrow taken from a sprite image, and the new value. Both numbers are gray when equal, green when
 * the new value is higher and red when it is lower. The arrow is drawn only when the values
 * differ.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.ui.UIResource;

public class StatusContrastCell extends DetailCell {

	private String name;

	private int oldValue;

	private int newValue;

	public StatusContrastCell(final String name, final int oldValue, final int newValue) {
		this.name = name;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public int getHeight() {
		Paint paint = JGraphics.createTextPaint();
		// At least 20 units, so the 20-unit arrow fits even when the text size is small.
		return Math.max((int) paint.getTextSize() + 2, 20);
	}

	public void paint(final JGraphics g, int x, int y, final int width, final int height) {
		// One unit above the cell bottom, used as the shared bottom line for the text and the
		// arrow.
		y += getHeight() - 1;
		Paint paint = JGraphics.createTextPaint();
		paint.setColor(0xFFFFFFFF);
		g.drawString(this.name, x + 8, y, JGraphics.BOTTOM|JGraphics.LEFT, paint);
		if (this.newValue == this.oldValue) {
			paint.setColor(0xFFC8C8C8);
		} else if (this.newValue > this.oldValue) {
			paint.setColor(0xFF00FF00);
		} else {
			paint.setColor(0xFFFF0000);
		}
		// The old value's width is measured so the arrow can follow it directly.
		int k = (int) paint.measureText(String.valueOf(this.oldValue));
		x += 88;
		g.drawString(String.valueOf(this.oldValue), x, y, JGraphics.BOTTOM|JGraphics.LEFT, paint);
		// The arrow starts 2 units after the old value; the new value then sits 22 further on,
		// leaving 20 for the arrow plus a gap.
		x += k + 2;
		if (this.newValue != this.oldValue) {
			if (this.newValue > this.oldValue) {
				// The left 20x20 region of the arrow image marks an increase, and the region at x
				// 20 marks a decrease.
				g.drawImage(UIResource.get().uiEquipedArrow, 0, 0, 20, 20, 0, x, y, JGraphics.BOTTOM|JGraphics.LEFT);
			} else {
				g.drawImage(UIResource.get().uiEquipedArrow, 20, 0, 20, 20, 0, x, y, JGraphics.BOTTOM|JGraphics.LEFT);
			}
		}
		x += 22;
		g.drawString(String.valueOf(this.newValue), x, y, JGraphics.BOTTOM|JGraphics.LEFT, paint);
	}
}
