/*
 * A confirmation popup for one challenge, sized to its text and spanning the screen width less a
 * 16-pixel margin on each side. It repeats the challenge name, preview, level range and prize or
 * completed state. Fire keys replace the current screen with the challenge, and the right soft key
 * reopens ChallengeMainPane on the same index. It reacts to keys only and has no touch handling of
 * its own.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PropsItem;

public class ChallengeSelectPane extends JComponent {

	private int index;

	private Bitmap preview;

	/**
	 * Height from the default text size t is 32 + 2t + (t if completed, else 2t) + 60; e.g. t = 20
	 * gives 172 when the challenge is not yet completed.
	 */
	public static final int cHeight(int index) {
		int a = 0;
		Paint p = JGraphics.createTextPaint();
		a += 32;
		a += (int) p.getTextSize() * 2;
		if (GameRecord.checkChallengeCompleted(index))
			a += (int) p.getTextSize();
		else
			a += (int) p.getTextSize() * 2;
		a += (120) >> 1;
		return a;
	}

	public ChallengeSelectPane(int index) {
		// cHeight is computed twice: once for the vertical centring and once for the height.
		super((32) >> 1, (JDisplay.getHeight() - (cHeight(index))) >> 1,JDisplay.getWidth() - (32), (cHeight(index)));
		this.index = index;
		try {
			// A failed load is only logged, leaving preview null.
			preview = JDisplay.createImage("ui/pBC.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeNotify() {
		super.removeNotify();
		System.gc();
	}

	protected void paintComponent(JGraphics g) {
		UIResource.paintDimWindow(g, 0, 0, getWidth(), getHeight());
		// Layout rows: title baseline at 28, divider at 30, preview centred at 56, level row
		// bottom at 80, divider at 82, text starting at 86.
		int yy = (24+4);
		int xx = getWidth() >> 1;
		Paint p = JGraphics.createTextPaint();
		p.setColor(0xFFFFFFFF);
		g.drawString(ChallengeManager.getChallengeName(index), xx, yy, JGraphics.BOTTOM|JGraphics.HCENTER, p);
		yy += (4) >> 1;
		p.setColor(0xFFAA8D60);
		g.drawLine(4, yy, getWidth() - 4, yy, p);
		yy += (4) >> 1;
		yy += (48) >> 1;
		g.drawImage(preview, xx, yy, JGraphics.HCENTER|JGraphics.VCENTER);
		yy += (48) >> 1;
		g.drawImage(UIResource.get().uiLv, xx - 60, yy, JGraphics.BOTTOM|JGraphics.LEFT);
		UIResource.paintNumber(g, 1,
				"" + ChallengeManager.MONSTER_LEVEL[GameRecord
						.getCurrentDiff()][index][0]
						+ "-"
						+ ChallengeManager.MONSTER_LEVEL[GameRecord
								.getCurrentDiff()][index][1], xx
						- 42, yy, JGraphics.BOTTOM|JGraphics.LEFT);
		yy += (4) >> 1;
		p.setColor(0xFFAA8D60);
		g.drawLine(4, yy, getWidth() - 4, yy, p);
		yy += (4) >> 1;
		yy += (4) >> 1;
		xx = (12) >> 1;
		if (GameRecord.checkChallengeCompleted(index)) {
			p.setColor(0xFFFF0000);
			g.drawString(DKIII.getText("CHALLENGE.completed"),
					getWidth() >> 1, yy, JGraphics.TOP|JGraphics.HCENTER, p);
		} else {
			p.setColor(0xFFFFFFFF);
			g.drawString(DKIII.getText("CHALLENGE.prize") + " ", xx, yy,JGraphics.TOP|JGraphics.LEFT, p);
			xx += (40) >> 1;
			// Absolute row, one text height below 86, so it sits under the prize label.
			yy = (int) (p.getTextSize()) + 86;
			p.setColor(0xFFF8CC1C);
			g.drawString(DKIII.getText("CHALLENGE.bonus") + " "+ String.valueOf(ChallengeManager.BONUS_GOLD[index]), xx,yy, JGraphics.TOP|JGraphics.LEFT, p);
			yy += (int) p.getTextSize();
			if (ChallengeManager.MEDAL_ID[index] >= 0) {
				p.setColor(ChallengeManager.MEDAL_COLOR[index]);
				String[] s = JMath.split(PropsItem.PROPS_NAME[ChallengeManager.MEDAL_ID[index]]+ "(" + ChallengeManager.getMedalDesc(GameRecord.getJob(), index) + ")",getWidth() - 32);
				for (int i = 0; i < s.length; i++) {
					g.drawString(s[i], xx, yy, JGraphics.TOP|JGraphics.LEFT, p);
					yy += (int) p.getTextSize();
				}
			}
		}
		// The anchors hang both soft-key icons below the pane's bottom edge, one inside each
		// bottom corner.
		g.drawImage(UIResource.get().menuOK, 0, getHeight(), JGraphics.TOP|JGraphics.LEFT);
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), JGraphics.TOP|JGraphics.RIGHT);
	}

	public boolean onKeyPressed(int key) {
		switch (key) {
		case JConstant.FIRE:
		case JConstant.SOFT_LEFT:
		case JConstant.NUM5:
			// Replaces the current screen with the challenge scene.
			JDisplay.setCurrent(new ChallengeManager(index));
			break;
		case JConstant.SOFT_RIGHT:
			dispose();
			// Disposes itself before adding the main pane, so only one challenge popup is on
			// screen.
			JDisplay.getCurrent().addPopups(new ChallengeMainPane(index));
			break;
		default:
			super.onKeyPressed(key);
			break;
		}
		return true;
	}
}
