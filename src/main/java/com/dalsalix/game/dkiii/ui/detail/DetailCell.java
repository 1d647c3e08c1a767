/*
 * Base cell with zero size and an empty paint; subclasses override these to draw one row of a
 * detail panel.
 */
package com.dalsalix.game.dkiii.ui.detail;

import com.dalsalix.framework.JGraphics;

public class DetailCell {

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	public void paint(final JGraphics g, final int x, final int y, final int width, final int height) {
	}
}
