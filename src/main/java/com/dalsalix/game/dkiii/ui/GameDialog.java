/*
 * Message box whose height follows its wrapped text, with OK or YES/NO behaviour. For OPTION_OK
 * any touch calls acceptNotify. For OPTION_YES_NO only touches in the bottom-left or bottom-right
 * corner circle accept or cancel, and only that option draws the two corner icons.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JDialog;
import com.dalsalix.framework.util.JDocument;
import com.dalsalix.framework.util.JMath;

public class GameDialog extends JDialog {
	public static final byte OPTION_OK = 0;
	public static final byte OPTION_YES_NO = 1;

	private byte option;
	private JDocument text;
	private Rect dest;

	public GameDialog(String message, byte option) {
		this.option = option;
		// Width comes from the dialogBack image, and the text wraps to ww - 96 to match the
		// 48-pixel side margins used when painting.
		int ww = UIResource.get().dialogBack.getWidth();
		int xx = (JDisplay.getWidth() - ww) >> 1;
		int hh = 64;
		int dw = ww - 96;

		Paint p = JGraphics.createTextPaint(); 
		p.setTextSize(24);
		text = new JDocument(message, dw, 1000, p);
		text.setAnchor(JGraphics.TOP|JGraphics.HCENTER);
		text.fireEnd();
		// The 64 covers 32 pixels above and below the text, so 72 pixels of text give a 136-pixel
		// dialog.
		hh += text.getFullHeight();
		int yy = (JDisplay.getHeight() - hh) >> 1;
		setBounds(xx, yy, ww, hh);
		dest = new Rect(0, 32, getWidth(), getHeight() - 32);
	}

	protected void paintComponent(JGraphics g) {
		int w = getWidth();
		int h = getHeight();
		
		UIResource.paintDimBackground(g, 0, 0, getWidth(), getHeight());
		UIResource.paintBorder(g, 0, 0, getWidth(), getHeight());

		Paint p = JGraphics.createTextPaint(); 
		p.setTextSize(24);
		int xx = 48;
		int yy = 32;
		p.setColor(0xFFFFFFFF);
		// Text is drawn at (48, 32), inside the padding counted in the constructor.
		text.paint(g, xx, yy);

		switch (option) {
		case OPTION_YES_NO:
			g.drawImage(UIResource.get().menuOK, 0, getHeight(), JGraphics.HCENTER|JGraphics.VCENTER);
			g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), JGraphics.HCENTER|JGraphics.VCENTER);
			break;
		}
	}

	public boolean onTouchPressed(PointF[] pointers) {
		for (int n = 0; n < pointers.length; n++) {
			float x = pointers[n].x - getX();
			float y = pointers[n].y - getY();
			switch (option) {
			case OPTION_OK:
				acceptNotify();
				break;
			case OPTION_YES_NO:
				// Radius-32 circles centered on the bottom corners, in coordinates made relative
				// to the dialog.
				if (JMath.cricleCollide(x, y, 0, getHeight(), 32)) {
					acceptNotify();
				} else if (JMath.cricleCollide(x, y, getWidth(), getHeight(), 32)) {
					cancelNotify();
				}
				break;
			}
		}
		return true;
	}
}
