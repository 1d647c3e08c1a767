/*
 * Shows a centered, scrollable panel that stacks DetailCell rows vertically. Each addCell call
 * grows the preferred size and re-centers the bounds on the display with a 4-pixel border on every
 * side. It also caps the outer height at MAX_HEIGHT and recomputes maxY, the limit that onKeyTyped
 * clamps viewY to. paintComponent draws the rows shifted up by viewY inside the clipped inner
 * area, and any touch closes the dialog.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.PointF;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JDialog;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.ui.detail.DetailCell;
import com.dalsalix.game.dkiii.ui.detail.SeparatorCell;

import java.util.Vector;

public class DetailDialog extends JDialog {
	public static final int MIN_WIDTH = 200;
	public static final int MAX_HEIGHT = 240;
	public static final int BORDER_HEIGHT = 4;
	public static final int BORDER_WIDTH = 4;
	/**
	 * A single shared separator instance, so every addSparator call appends this same object.
	 */
	private static final SeparatorCell sparator = new SeparatorCell();

	private Vector cells = new Vector(4);

	private int maxY;
	private int viewY;

	public DetailDialog() {
	}

	public DetailDialog(DetailCell firstCell) {
		addCell(firstCell);
	}

	/**
	 * Only the cell list is emptied. Preferred size, bounds and maxY keep their values, so later
	 * addCell calls grow from the earlier size.
	 */
	public void clear() {
		cells.removeAllElements();
	}

	public void addSparator() {
		addCell(sparator);
	}

	public void addCell(DetailCell cell) {
		cells.addElement(cell);
		int ww = getPreferWidth();
		// Width is the largest of the current preferred width, the new cell's width and MIN_WIDTH,
		// while height adds the new cell's height.
		ww = JMath.max(JMath.max(cell.getWidth(), ww), MIN_WIDTH);
		int hh = getPreferHeight();
		hh += cell.getHeight();
		setPreferSize(ww, hh);

		// Example: 300 pixels of content gives ah = min(240, 308) = 240 and aw = ww + 8, and both
		// are centered by halving the free display space.
		int ah = JMath.min(MAX_HEIGHT, hh + BORDER_HEIGHT * 2);
		int aw = ww + BORDER_WIDTH * 2;
		int ax = (JDisplay.getWidth() - aw) >> 1;
		int ay = (JDisplay.getHeight() - ah) >> 1;
		// With that 300-pixel example the inner height is 232, so maxY becomes 300 - 240 + 8 = 68.
		setBounds(ax, ay, aw, ah);

		// how far the content can be scrolled vertically
		maxY = JMath.max(0, hh - getHeight() + (BORDER_HEIGHT << 1));
	}

	public int getContentWidth() {
		return getWidth() - (BORDER_WIDTH << 1);
	}

	/**
	 * Paints the rows at the caller's coordinates with no scrolling or clipping, placing each row
	 * below the previous one by its height.
	 */
	public void paintDetail(JGraphics g, int x, int y, int width, int height) {
		int yy = y;
		for (int i = 0; i < cells.size(); i++) {
			DetailCell cell = (DetailCell)cells.elementAt(i);
			cell.paint(g, x, yy, width, height);
			yy += cell.getHeight();
		}
	}

	protected void paintComponent(JGraphics g) {
		int ww = getWidth();
		int hh = getHeight();
		int pw = ww - (BORDER_WIDTH << 1);
		int ph = hh - (BORDER_HEIGHT << 1);
		g.save();
		g.setClip(0, 0, ww, hh);
		UIResource.paintDimWindow(g, 0, 0, ww, hh);
		// Rows start at -viewY so scrolling moves content up, and the clip set next hides anything
		// outside the inner area.
		int yy = -viewY;
		g.setClip(BORDER_WIDTH, BORDER_HEIGHT, pw, ph);
		g.translate(BORDER_WIDTH, BORDER_HEIGHT);
		for (int i = 0; i < cells.size(); i++) {
			DetailCell cell = (DetailCell)cells.elementAt(i);
			cell.paint(g, 0, yy, pw, ph);
			yy += cell.getHeight();
		}
		g.translate(-BORDER_WIDTH, -BORDER_HEIGHT);
		// restore undoes both clips after the translate has been reversed.
		g.restore();

		int blink = JDisplay.FRAME % 8;
	}

	/**
	 * True when the content is taller than the inner height, which is the case where maxY can be
	 * above zero.
	 */
	public boolean checkYMoveable() {
		return getPreferHeight() > getHeight() - (BORDER_HEIGHT << 1);
	}

	/**
	 * Any touch closes the dialog, wherever it lands.
	 */
	public boolean onTouchPressed(PointF[] pointers) {
		dispose();
		return true;
	}

	/**
	 * Each press scrolls 8 pixels, clamped to 0..maxY, and every key is reported as handled.
	 */
	public boolean onKeyTyped(int type) {
		switch (type) {
		case JConstant.UP:
		case JConstant.NUM2:
			viewY = JMath.max(0, viewY - (BORDER_HEIGHT << 1));
			break;
		case JConstant.DOWN:
		case JConstant.NUM8:
			viewY = JMath.min(maxY, viewY + (BORDER_HEIGHT << 1));
			break;
		}
		return true;
	}

}
