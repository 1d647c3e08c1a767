/*
 * Full-screen overlay that lays stage cards side by side. Each card shows a preview image, the
 * stage boss animation and name, a level and the stage name, plus a quest marker when the quest
 * targets that stage. Card rectangles and their inner view rectangles are computed once in the
 * constructor and reused by painting and touch handling. Touching a card either reports it locked
 * or starts play, going through an InterludeManager first when a type 1 quest points at that
 * stage.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JTrans;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.InterludeManager;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

public class SelectActPane extends JComponent {
	private Bitmap lock;
	private int[] stage;
	private Bitmap[] preview;
	private JAnimationView[] face;
	private Rect[] rect;
	private Rect[] view;
	private Bitmap back;
	private JAnimationView questIcon;
	
	public SelectActPane(int[] stage) {
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
		this.stage = stage;
		
		try {
			// Cards are 242x214 and centered as a row: an 800-wide screen with 3 stages gives a
			// first left edge of (800 - 726) >> 1 = 37.
			int ax = (JDisplay.getWidth() - this.stage.length * 242) >> 1;
			int ay = (JDisplay.getHeight() - 214) >> 1;
			
			lock = JDisplay.createImage("ui/stage_lock.png");

			preview = new Bitmap[this.stage.length];
			face = new JAnimationView[this.stage.length];
			rect = new Rect[this.stage.length];
			view = new Rect[this.stage.length];
			for (int i = 0; i < this.stage.length; i++) {
				preview[i] = JDisplay.createImage("ui/" + GameData.instance.stagePreview[this.stage[i]] + ".png");
				face[i] = new JAnimationView(GameData.instance.monsterFile[GameData.instance.stageBoss[this.stage[i]]], 0, 0, 0);
				face[i].install();
				rect[i] = new Rect(ax + i * 242, ay, 
								   ax + i * 242 + 242, ay + 214);
				// The view is the card inset by 4 on three sides and 48 at the top, leaving a
				// header band for the stage name.
				view[i] = new Rect();
				view[i].left = rect[i].left + 4;
				view[i].top = rect[i].top + 48;
				view[i].right = rect[i].right - 4;
				view[i].bottom = rect[i].bottom - 4;
			}
			back = JDisplay.createImage("ui/act_back.png");
			
			questIcon = new JAnimationView("UI_tanhao", 0, 0, 0);
			questIcon.install();
			questIcon.setAction(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void removeNotify() {
	    super.removeNotify();
	    System.gc();
	}
	
	protected void paintComponent(JGraphics g) {
		Paint cp = new Paint();
		cp.setColor(0xA0000000);
		// A translucent black fill dims whatever is behind the overlay.
		g.drawRect(0, 0, getWidth(), getHeight(), cp);
		
		int startX = (JDisplay.getWidth() - stage.length * 242) >> 1;
		int startY = (JDisplay.getHeight() - 214) >> 1;
		JGraphics.createTextPaint();
		for (int index = 0; index < stage.length; index++) {
			UIResource.paintDimWindow(g, rect[index]);
			
			// Clipping to the view keeps the preview, lock and boss frame inside the card's
			// picture area; restore drops the clip before the text and frame are drawn.
			g.save();
			g.setClip(view[index]);
			g.drawImage(preview[index], 
					view[index].left + 118,
					view[index].top + 80,
					JGraphics.HCENTER|JGraphics.VCENTER);

			// Locked stages get a half-transparent shade and the lock image at the same point as
			// the preview.
			if (GameRecord.getQuest().isStageLocked(stage[index])) {
				Paint pp = new Paint();
				pp.setColor(0x80000000);
				g.drawRect(view[index], pp);
				
				g.drawImage(lock, 
						view[index].left + 118,
						view[index].top + 80,
						JGraphics.HCENTER|JGraphics.VCENTER);
			}
			
			face[index].paintFrame(g, GameData.instance.stageFace[stage[index]], 2,
					view[index].right - 32,
					view[index].bottom);
			
			g.restore();

			int slv = GameData.instance.stageLevel[stage[index]][1];
			// The shown level is the stage's stageLevel entry at index 1 plus the offset for the
			// current difficulty.
			slv += BattleManager.DIFF_LEVEL[GameRecord.getCurrentDiff()];
			
			g.drawStockeString("Lv " + slv,  
			 		0xFF000000, 0xFFFF0000, 
			 	    view[index].left + 8,
			 	    view[index].bottom - 8 - 30,
			 	    JGraphics.BOTTOM|JGraphics.LEFT);
			g.drawStockeString("领主:" + GameData.instance.monsterName[GameData.instance.stageBoss[stage[index]]], 
					0xFF000000, 
					0xFFFF0000, 
					view[index].left + 8,
					view[index].bottom - 8,
					JGraphics.BOTTOM|JGraphics.LEFT);
			g.drawImage(
					back,
					rect[index].left, rect[index].top,
					JGraphics.TOP|JGraphics.LEFT);
			// The header frame uses one image drawn at the card's left and again mirrored at its
			// midpoint, 121 pixels in.
			g.drawImage(
					back,
					JTrans.MIRROR,
					rect[index].left + 242 / 2,
					rect[index].top,
					JGraphics.TOP|JGraphics.LEFT);
			
			// The marker shows for any quest type of 1 or more whose first value is this stage,
			// while selectStage plays the interlude only for type 1.
			if (GameRecord.getQuest().getType() >= 1 &&
			    GameRecord.getQuest().getValue(0) == stage[index]) {
				questIcon.setLocation(rect[index].left + 24,
									  rect[index].top + 40, 0);
				questIcon.update();
				questIcon.paint(g, null);
			}
			
			g.drawStockeString(GameData.instance.stageName[stage[index]], 
			          0xFFAA8D60, 0xEFF8D2AF, 
			          rect[index].left + 242 / 2,
			          rect[index].top + 24,
			          JGraphics.HCENTER|JGraphics.VCENTER);
		}
		
		g.drawImage(UIResource.get().menuBK, 
					JDisplay.getWidth(),
					JDisplay.getHeight(), JGraphics.BOTTOM|JGraphics.RIGHT);
	}
	
	public boolean onTouchPressed(PointF e[]) {
	    for (int n = 0; n < e.length; n++) {
    		float x = e[n].x;
    		float y = e[n].y;
    		for (int i = 0; i < rect.length; i++) {
    			// Touch coordinates serve as screen coordinates because the pane covers the
    			// display from (0, 0); the first card hit wins.
    			if (rect[i].contains((int)x, (int)y)) {
    				selectStage(i);
    				return true;
    			}
    		}
    		if (x >= JDisplay.getWidth() - 40 && x <= JDisplay.getWidth() &&
    		    y >= JDisplay.getHeight() - 40 && y <= JDisplay.getHeight()) {
    			dispose();
    		}
	    }
		return true;
	}
	
	private void selectStage(int i) {
		if (GameRecord.getQuest().isStageLocked(stage[i])) {
			JDisplay.getCurrent().addPopups(
					new GameDialog("关卡未开启", GameDialog.OPTION_OK));
		} else {
			if (GameRecord.getQuest().getType() == 1 &&
			    GameRecord.getQuest().getValue(0) == stage[i]) {
				// The interlude uses the quest's second value and, once it completes, replaces
				// itself with the battle for the same stage.
				DKIII.setCurrent(new InterludeManager(GameRecord.getQuest().getValue(1), true) {
					@Override
					public void onCompleted() {
						JDisplay.setCurrent(BattleManager.createAtStage(SelectActPane.this.stage[i]));
					}
				});
			} else {
				DKIII.setCurrent(BattleManager.createAtStage(stage[i]));
			}
		}
	}
}
