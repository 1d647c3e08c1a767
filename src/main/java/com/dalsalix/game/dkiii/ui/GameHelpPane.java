/*
 * Paged help panel. setPage loads a page's title and text from the "HELP.title" and "HELP.text"
 * keys and wraps the text. It then sizes the panel to the widest line and the line count, centers
 * it and moves the close area to the new bottom-right corner. Keys move between pages 0 to 3,
 * adjust the scroll offset py when the text is taller than the view, or close the panel; a touch
 * in the close area also closes it.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;

public class GameHelpPane extends JComponent {
	private static final int SIZE = 4;

	private Bitmap arrow = JDisplay.createImage("cover_arrow.png");
	private Bitmap back = JDisplay.createImage("ui/help_back.png");
	private Rect rect;
	private String text[];
	private int page;
	private String title;
	private int py;
	private int fullHeight;

	public GameHelpPane() {
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
		int w = 304;
		int h = 304;
		int x = (getWidth() - w) >> 1;
		int y = (getHeight() - h) >> 1;
		y += 32;
		// This first rectangle is replaced in place by setPage on the next line.
		this.rect = new Rect(x, y, x + w, y + h);
		setPage(0);
	}

	public void setPage(int page) {
		this.page = page;
		int w, h;
		py = 0;
		fullHeight = 0;
		Paint p = JGraphics.createTextPaint();
		p.setTextSize(20);
		title = DKIII.getText("HELP.title" + page);
		// Wraps to the display width minus 80, and fullHeight counts 20 pixels per line.
		text = JMath.split(DKIII.getText("HELP.text" + page), JDisplay.getWidth() - 80);
		fullHeight = text.length * (int)p.getTextSize();
		w = 0;
		for (int i = 0; i < text.length; i++) {
			w = Math.max((int)p.measureText(text[i]), w);
		}
		// Panel width is the widest line measured at size 20 plus 32, and height is 22 per line
		// plus 64. Example: five lines with the widest at 300 pixels give a 332x174 panel.
		w += 32;
		h = text.length * 22 + 32;
		h += 32;
		this.setBounds((JDisplay.getWidth() - w) >> 1, (JDisplay.getHeight() - h) >> 1, w, h);
		// close button area around the bottom-right corner
		int x = getX() + getWidth();
		int y = getY() + getHeight();
		// The close area is a 64x64 square around the corner in display coordinates, since
		// onTouchPressed compares raw pointers.
		this.rect.left = x - 32;
		this.rect.right = x + 32;
		this.rect.top = y - 32;
		this.rect.bottom = y + 32;
		
	}

	protected void paintComponent(JGraphics g) {
		UIResource.paintDimBackground(g, 0, 0, getWidth(), getHeight());
		UIResource.paintBorder(g, 0, 0, getWidth(), getHeight());
		int x, y;
		x = getWidth() >> 1;
		y = 16;
		Paint p = JGraphics.createTextPaint(); 
		p.setTextSize(20);
		// The heading is a fixed string drawn with a stroke, and the lines follow 32 pixels lower
		// at 22-pixel steps.
		g.drawStockeString("操作帮助", 0xFF323232, 0xFFFFFFFF, x, y, JGraphics.TOP|JGraphics.HCENTER, p);
		y += 32;
		for (int i = 0; i < text.length; i++) {
			p.setColor(0xFFFFFFFF);
			g.drawString(text[i], x, y, JGraphics.TOP|JGraphics.HCENTER, p);
			y = y + (int)p.getTextSize() + 2;
		}
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), JGraphics.HCENTER|JGraphics.VCENTER);
		
	}

	public boolean onTouchPressed(PointF[] pointers) {
		for (int n = 0; n < pointers.length; n++) {
			int x = (int)pointers[n].x;
			int y = (int)pointers[n].y;
			if (rect.contains(x, y)) {
				dispose();
				break;
			}
		}
		return true;
	}

	public boolean onKeyPressed(int type) {
		// Visible text height, which is the panel height less 56.
		int ph = getHeight() - 32 - 24;
		switch (type) {
		case JConstant.FIRE:
		case JConstant.SOFT_LEFT:
		case JConstant.NUM5:
			this.dispose();
			break;
		case JConstant.UP:
		case JConstant.NUM2:
			// Scrolling happens only when the text is taller than ph; py moves 8 pixels per press
			// and stays within 0..fullHeight - ph.
			if (fullHeight > ph) {
				py = Math.max(0, py - (SIZE << 1));
			}
			break;
		case JConstant.DOWN:
		case JConstant.NUM8:
			if (fullHeight > ph) {
				py = Math.min(fullHeight - ph, py + (SIZE << 1));
			}
			break;
		case JConstant.LEFT:
		case JConstant.NUM4:
			if (page > 0)
				setPage(page - 1);
			break;
		case JConstant.RIGHT:
		case JConstant.NUM6:
			if (page < 3)
				setPage(page + 1);
			break;
		default:
			// Keys not handled here return the superclass result.
			return super.onKeyPressed(type);
		}
		return true;
	}
}
