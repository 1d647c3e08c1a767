/*
 * Centered 480x320 about panel whose text is wrapped once when built and drawn line by line under
 * a larger title. It closes on a touch near its bottom-right corner, where the back icon is drawn,
 * or on FIRE, SOFT_LEFT or NUM5.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;

public class GameAboutPane extends JComponent {

	private Rect rect = new Rect();
	private String text[];

	public GameAboutPane() {
		super((JDisplay.getWidth() - 480) >> 1, (JDisplay.getHeight() - 320) >> 1, 480, 320);

		// close button area around the bottom-right corner
		int x = getX() + getWidth();
		int y = getY() + getHeight();
		// A 64x64 square centered on the corner, kept in display coordinates because
		// onTouchPressed tests raw pointer positions.
		this.rect.left = x - 32;
		this.rect.right = x + 32;
		this.rect.top = y - 32;
		this.rect.bottom = y + 32;
		
		Paint paint = JGraphics.createTextPaint(); 
		paint.setTextSize(20);
		String about = DKIII.getText("ABOUT.text");
		// Wraps to 448 pixels at text size 20, the same size paintComponent uses, so the measured
		// lines fit when drawn.
		text = JMath.split(about, getWidth() - 32, paint);
	}

	protected void paintComponent(JGraphics g) {
		UIResource.paintDimBackground(g, 0, 0, getWidth(), getHeight());
		UIResource.paintBorder(g, 0, 0, getWidth(), getHeight());
		Paint p = JGraphics.createTextPaint();
		p.setTextSize(30);
		g.drawStockeString(DKIII.getText("COVER.about"), 0xFF000000, 0xFFFFFFFF, getWidth() >> 1, 40, JGraphics.HCENTER|JGraphics.VCENTER, p);
		// Lines start at 64, below the title centered at 40, and advance 22 pixels each.
		int y = 64;
		p.setTextSize(20);
		for (int i = 0; i < text.length; i++) {
			g.drawString(text[i], getWidth() >> 1, y, JGraphics.TOP|JGraphics.HCENTER, p);
			y += p.getTextSize() + 2;
		}
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), JGraphics.HCENTER|JGraphics.VCENTER);
	}

	@Override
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
	@Override
	public boolean onKeyPressed(int type) {
		int ph = getHeight() - 32 - 24;
		switch (type) {
		case JConstant.FIRE:
		case JConstant.SOFT_LEFT:
		case JConstant.NUM5:
			this.dispose();
			break;
		}
		return true;
	}
}
