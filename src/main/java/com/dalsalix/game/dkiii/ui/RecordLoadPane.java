/*
 * Shows save slots for loading and paints each occupied slot the same way as the create pane:
 * portrait, job name strip and job label. Accepting an occupied slot asks for confirmation, and
 * empty slots ignore the accept. On confirm the slot becomes the current record and is started. A
 * first game then goes to StoryManager(0), while any other opens the DiffMenu popup.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.game.dkiii.cover.StoryManager;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

public class RecordLoadPane extends SelectHeroPane {
	private Bitmap[] face;
	
	public RecordLoadPane(int index) {
		super(index, "读取存档");
		face = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			face[i] = JDisplay.createImage(FACE[i]);
		}
	}

	@Override
	public void paintContent(JGraphics g, int i, Rect w) {
		int heroJob = GameRecord.getJob(i);
		if(heroJob >= 0) {
		    if (face[heroJob] != null)
		        g.drawImage(face[heroJob], w.left + 9, w.bottom - 9, JGraphics.BOTTOM|JGraphics.LEFT);
		    Paint p = JGraphics.createTextPaint();
			p.setTextSize(24);
			g.drawImage(UIResource.get().heroName, 0, heroJob * 25,
			        100, 25, 0, w.left + 150, w.top + 33, JGraphics.HCENTER|JGraphics.VCENTER);
			g.drawStockeString("职业" + GameData.instance.heroJobName[heroJob], 
					  0xFF000000, 0xFFFCF88F, w.left + 150, w.bottom - 16, JGraphics.BOTTOM|JGraphics.LEFT, p);
		}
	}
	
	@Override
	public void removeNotify() {
		super.removeNotify();
		System.gc();
	}
	
	@Override
	public void acceptNotify() {
		// Empty slots have a negative job, so accepting one does nothing.
		if (GameRecord.getJob(getIndex()) >= 0) {
			JDisplay.getCurrent().addPopups(new GameDialog("是否读取这个存档？", GameDialog.OPTION_YES_NO) {
				public void acceptNotify() {
					dispose();
					RecordLoadPane.this.startGame();
				}
			});
		}
	}
	
	private void startGame() {
		BattleManager.closeGate();
		// The slot is made current and started before isFirstGame picks the next screen.
		GameRecord.setCurrentRecord(getIndex());
		GameRecord.startRecord(getIndex());
		if (GameRecord.isFirstGame(getIndex())) 
			JDisplay.setCurrent(new StoryManager(0));
		else 
			JDisplay.getCurrent().addPopups(new DiffMenu());
	}

	@Override
	public JAnimationView createAnimation(int i) {
		// Returning null means no animation is supplied for any slot here.
		return null;
	}

	@Override
	public boolean hasOK() {
		return false;
	}
}
