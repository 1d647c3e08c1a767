/*
 * A full-screen banner shown after a challenge is won. The constructor calls ok(), which records
 * the first clear of the stage and pays out its gold. If the stage has a medal the player lacks,
 * ok() also gives one medal, and it queues one or two text lines. update() then runs a four-state
 * animation: the split banner slides together, holds, slides apart, and only when an award was
 * given shows those lines before disposing.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PropsItem;

import java.util.Vector;

public class ChallengeWinView extends JComponent {
	private ChallengeManager manager;
	private boolean hasAward;

	private byte state;
	private Bitmap image;
	private Vector v = new Vector();
	private int px;
	private int delay;

	public ChallengeWinView(ChallengeManager m) {
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
		manager = m;
		try {
			image = JDisplay.createImage("ui/challenge_win.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		px=(128);
		delay=JDisplay.getGameSpeed()*2;
		ok();
	}

	public void removeNotify() {
		super.removeNotify();
		System.gc();
	}

	public void ok() {
		int tMedal = ChallengeManager.MEDAL_ID[manager.getStageIndex()];
		// Read before fireChallengeCompleted below, so a repeat win gets no award.
		boolean completed = GameRecord.checkChallengeCompleted(manager
				.getStageIndex());
		boolean hasMedal = false;
		// A negative MEDAL_ID means the stage gives no medal.
		if (tMedal >= 0) {
			if (GameRecord.getPropsCount(tMedal) <= 0) {
				hasMedal = true;
			} else {
				hasMedal = false;
			}
		}
		int gold = ChallengeManager.BONUS_GOLD[manager.getStageIndex()];
		boolean aMedal = hasMedal;
		if (!completed) {
			hasAward = true;
			GameRecord.fireChallengeCompleted(manager.getStageIndex());
			GameRecord.changeGold(gold);
			v.addElement(DKIII.getText("CHALLENGE.bonus") + " " + String.valueOf(gold));
			if (aMedal) {
				GameRecord.changeProps(tMedal, 1);
				GameRecord.getStatus().update();
				v.addElement(DKIII.getText("CHALLENGE.prize") + " " + PropsItem.PROPS_NAME[tMedal]);
			}
		} 
	}
	// slide the banner in, hold it, slide it out, then show any awards
	public void update(){
		switch(state){
		case 0:
			// px steps 128, 96, 64, 32, 0, so the halves meet in four ticks and the state changes
			// on the fifth.
			if(px>0){
				px-=(32);
			}
			else{
				state=1;
			}
			break;
		case 1:
			// Holds for twice the game speed, counted in update ticks.
			if(delay>0){
				delay--;
			}
			else{
				state=2;
			}
			break;
		case 2:
			if(px<128){
				px+=(32);
			}
			else{
				if(hasAward){
					delay=JDisplay.getGameSpeed()*2;
					state=3;
				}
				else{
					dispose();
				}
			}
			break;
		case 3:
			if(delay>0){
				delay--;
			}
			else{
				dispose();
			}
			break;
		}
	}
	protected void paintComponent(JGraphics g) {
		int yy = getHeight() >> 1;
		int xx = getWidth() >> 1;
		// Dim strip 48 pixels tall, centred on the middle row.
		UIResource.paintDimBackground(g, 0, yy - 24, getWidth(),(96) >> 1);
		Paint p = JGraphics.createTextPaint();
		switch(state){
		case 0:
		case 1:
		case 2:
			g.save();
			g.setClip(0,0,getWidth(),getHeight() >> 1);
			// The top-half piece is drawn px left of centre and the piece clipped from the mid
			// line is drawn px right, so at px 0 the two line up.
			g.drawImage(image, xx-px, yy, JGraphics.HCENTER|JGraphics.VCENTER);
			g.setClip(0,yy,getWidth(),getHeight() >> 1);
			g.drawImage(image, px+xx, yy, JGraphics.HCENTER|JGraphics.VCENTER);
			g.restore();
			break;
		case 3:
			p.setColor(0xFFFFFFFF);
			// v holds one line when only gold was awarded and two when a medal was also given.
			if(v.size()==1){
				String s = (String) v.elementAt(0);
				g.drawString(s, xx, yy, JGraphics.HCENTER|JGraphics.VCENTER, p);
			}
			else if(v.size()==2){
				String s = (String) v.elementAt(0);
				g.drawString(s, xx, yy - 1, JGraphics.BOTTOM|JGraphics.HCENTER, p);
				s = (String) v.elementAt(1);
				g.drawString(s, xx, yy + 1, JGraphics.TOP|JGraphics.HCENTER, p);
			}
			break;
		}
	}
}
