/*
 * A 420 by 320 popup centred on screen that previews one of five challenges, with its monster
 * level range and either a completed mark or the gold and medal prizes. Touching the arrows or
 * pressing up/down steps the index with wraparound and reloads the preview image. Accepting checks
 * the player's level against the challenge's required level for the current difficulty. A touch
 * accept starts the ChallengeManager at once, while the key path hands over to ChallengeSelectPane
 * instead; in both, a level that is too low adds an OK dialog to the current screen.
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
import com.dalsalix.framework.util.JTrans;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PropsItem;

public class ChallengeMainPane extends JComponent {

	/**
	 * One preview image per challenge; the index runs 0 to 4 to match, which is why stepping wraps
	 * at 4.
	 */
	private static final String[] P = { "ui/pYS.png", "ui/pSL.png",
			"ui/pRS.png", "ui/pDX.png", "ui/pSD.png", };

	private int index;

	private Bitmap preview;
	private Rect left, right, cancel, accept;
	private Bitmap arrow;

	public ChallengeMainPane(int index) {
		// Centres the pane: on an 800 by 480 display x = (800-420)/2 = 190 and y = (480-320)/2 =
		// 80.
		super((JDisplay.getWidth() - (420)) >> 1, (JDisplay.getHeight() - (320)) >> 1, 420, 320);
		setIndex(index);
		int xx = getX();
		int yy = getY() + getHeight();
		// The left arrow hit box is about 32 pixels square around the arrow drawn at local (24,
		// 18), built from getX/getY so it shares the absolute coordinates of the pane bounds.
		left = new Rect(xx + 24 - 16, getY() + 18 - 16, xx + 24 + 16, getY() + 18 + 18);
		// Accept and cancel are 64-pixel squares centred on the bottom-left and bottom-right
		// corners, where menuOK and menuBK are drawn.
		accept = new Rect(xx - 32, yy - 32, xx + 32, yy + 32);
		xx = getX() + getWidth();
		right = new Rect(xx - 24 - 16, getY() + 18 - 16, xx - 24 + 16, getY() + 18 + 18);
		cancel = new Rect(xx - 32, yy - 32, xx + 32, yy + 32);
		arrow = JDisplay.createImage("cover_arrow.png");
	}

	public void setIndex(int i) {
		index = i;
		// Loads a fresh bitmap on every change; an index outside 0..4 throws here.
		preview = JDisplay.createImage(P[index]);
	}

	protected void paintComponent(JGraphics g) {
		// Drawing is in pane-local coordinates: the title at y 8, a divider at 44, the preview
		// from 45, and the next divider at 204 (44 + 160).
		UIResource.paintDimWindow(g, 0, 0, getWidth(), getHeight());
		Paint p = JGraphics.createTextPaint();
		p.setTextSize(30.0f);
		int cw = (getWidth() >> 1);
		int yy = (8);
		g.drawStockeString(ChallengeManager.getChallengeName(index),0xFF370801, 0xFFF68517,cw, yy, JGraphics.TOP|JGraphics.HCENTER, p);
		p.setTextSize(24.0f);
		yy += 36;
		int xx = (8);
		Paint lp = new Paint();
		lp.setColor(0xFFAA8D60);
		g.drawLine(4, yy, getWidth() - 4, yy, lp);
		g.drawImage(this.preview, getWidth() >> 1, 45, JGraphics.TOP|JGraphics.HCENTER);
		yy += 160;
		g.drawLine(4, yy, getWidth() - 4, yy, lp);
		g.drawImage(UIResource.get().uiLv, xx,yy, JGraphics.BOTTOM|JGraphics.LEFT);
		// Shows the monster level range as "min-max" from MONSTER_LEVEL for the current
		// difficulty.
		UIResource.paintNumber(g, 1, "" + ChallengeManager.MONSTER_LEVEL[GameRecord.getCurrentDiff()][index][0] + "-"+ ChallengeManager.MONSTER_LEVEL[GameRecord.getCurrentDiff()][index][1], 40, yy, JGraphics.BOTTOM|JGraphics.LEFT);
		yy += 2;
		p.setColor(0xFFAA8D60);
		g.drawLine(4, yy, getWidth() - 4, yy, p);
		yy += 4;
		if (GameRecord.checkChallengeCompleted(index)) {
			p.setColor(0xFFFF0000);
			g.drawString(DKIII.getText("CHALLENGE.completed"),getWidth() >> 1, yy, JGraphics.TOP|JGraphics.HCENTER, p);
		} else {
			p.setColor(0xFFFFFFFF);
			g.drawString(DKIII.getText("CHALLENGE.prize") + " ", xx, yy, JGraphics.TOP|JGraphics.LEFT,p);
			xx += 20;
			// Jumps to an absolute row: with the 24-point size set above this is 234, just below
			// the prize label at 210.
			yy = (int) (p.getTextSize()) + 210;
			p.setColor(0xFFF8CC1C);
			g.drawString(DKIII.getText("CHALLENGE.bonus") + " "+ String.valueOf(ChallengeManager.BONUS_GOLD[index]), xx, yy, JGraphics.TOP|JGraphics.LEFT, p);
			yy += (int) p.getTextSize();
			if (ChallengeManager.MEDAL_ID[index] >= 0) {
				p.setColor(ChallengeManager.MEDAL_COLOR[index]);
				// Medal name plus its job-specific description, wrapped to the pane width less 32.
				String[] s = JMath.split(PropsItem.PROPS_NAME[ChallengeManager.MEDAL_ID[index]] + "(" + ChallengeManager.getMedalDesc(GameRecord.getJob(), index) + ")",getWidth() - 32);
				for (int i = 0; i < s.length; i++) {
					g.drawString(s[i], xx, yy, JGraphics.TOP|JGraphics.LEFT, p);
					yy += (int) p.getTextSize();
				}
			}
		}
		g.drawImage(UIResource.get().menuOK, 0, getHeight(), JGraphics.HCENTER|JGraphics.VCENTER);
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), JGraphics.HCENTER|JGraphics.VCENTER);
		g.drawImage(arrow, JTrans.MIRROR, 24, 18, JGraphics.HCENTER|JGraphics.VCENTER);
		g.drawImage(arrow, getWidth() - 24, 18, JGraphics.HCENTER|JGraphics.VCENTER);
	}

	public boolean onTouchPressed(PointF[] e) {
		for (int n = 0; n < e.length; n++) {
			int x = (int) e[n].x;
			int y = (int) e[n].y;
			if (left.contains(x, y)) {
				if (index > 0)
					setIndex(index - 1);
				else
					setIndex(4);
			} else if (right.contains(x, y)) {
				if (index < 4)
					setIndex(index + 1);
				else
					setIndex(0);
			} else if (accept.contains(x, y)) {
				// The required level is looked up by difficulty first, then by challenge.
				if (GameRecord.getLevel() >= ChallengeManager.USE_LEVEL[GameRecord
						.getCurrentDiff()][index]) {
					dispose();
					// The pane is disposed before the new scene becomes current.
					JDisplay.setCurrent(new ChallengeManager(index));
				} else {
					JDisplay.getCurrent().addPopups(
							new GameDialog(DKIII
									.getText("CHALLENGE.level_dialog"),
									GameDialog.OPTION_OK));
				}
				// Returning here means later touch points in the same event are ignored.
				return true;
			} else if (cancel.contains(x, y)) {
				dispose();
				return true;
			}
		}
		return true;
	}

	public boolean onKeyPressed(int key) {
		switch (key) {
		case JConstant.UP:
		case JConstant.NUM2:
			if (index > 0)
				setIndex(index - 1);
			else
				setIndex(4);
			break;
		case JConstant.DOWN:
		case JConstant.NUM8:
			if (index < 4)
				setIndex(index + 1);
			else
				setIndex(0);
			break;
		case JConstant.FIRE:
		case JConstant.SOFT_LEFT:
		case JConstant.NUM5:
			// Keys go through ChallengeSelectPane for a second confirmation rather than starting
			// the challenge directly.
			if (GameRecord.getLevel() >= ChallengeManager.USE_LEVEL[GameRecord
					.getCurrentDiff()][index]) {
				dispose();
				JDisplay.getCurrent().addPopups(
						new ChallengeSelectPane(index));
			} else {
				JDisplay.getCurrent().addPopups(
						new GameDialog(
								DKIII.getText("CHALLENGE.level_dialog"),
								GameDialog.OPTION_OK));
			}
			break;
		case JConstant.SOFT_RIGHT:
			dispose();
			break;
		default:
			// Other keys fall through to the base component.
			super.onKeyPressed(key);
			break;
		}
		return true;
	}
}
