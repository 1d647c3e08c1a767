/*
 * Runs the world-map screen. onCreate unlocks world 0 plus every world that holds an unlocked
 * stage. Touches and the cursor pass background coordinates to checkIndex, which sets a clamped
 * scroll target and selects an unlocked world within 48 pixels. update eases the scroll toward
 * that target and spawns effects around the selected world. paintComponent draws the map, flags,
 * effects, title and quest marker in that order. show opens stage selection, putting worlds from
 * index 2 upward behind an activation check and a purchase dialog.
 */
package com.dalsalix.game.dkiii.world;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.telvebex.gamebilling.api.GameInterface;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.DKIIIManager;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.SelectStagePane;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;

public class WorldManager extends DKIIIManager {

	/**
	 * Each of the four strip frames is held for two display frames.
	 */
	private static final int[] FLAG_FRAMES = { 0, 0, 1, 1, 2, 2, 3, 3 };

	private Bitmap background;
	private Bitmap flag;
	private JGroup effect = new JGroup();
	/**
	 * Sized from the world-name table, so worldStage and worldFlag are read over the same index
	 * range.
	 */
	private boolean[] locked = new boolean[GameData.instance.worldName.length];
	/**
	 * Starts at 0, so world 0 counts as selected before any input; only checkIndex changes it.
	 */
	private int index;
	/**
	 * destX/destY are the scroll target; vx/vy are the current scroll that update eases toward it.
	 */
	private int destX;
	private int destY;
	private int vx;
	private int vy;
	private JAnimationView questIcon = new JAnimationView("UI_tanhao", 0, 0, 0);

	private Bitmap title;
	private int titleWidth;

	public void onCreate() throws Exception {
		background = JDisplay.createImage("Map_world.png");
		flag = JDisplay.createImage("Map_flag.png");
		title = JDisplay.createImage("Map_world_zidi.png");
		for (int i = 0; i < locked.length; i++) {
			locked[i] = true;
		}
		locked[0] = false;
		// stageWorldIndex maps a stage to its world, and one unlocked stage unlocks its whole
		// world; world 0 is skipped because it is already open.
		for (int i = 0; i < GameData.instance.stageWorldIndex.length; i++) {
			if (!GameRecord.getQuest().isStageLocked(i)) {
				if (GameData.instance.stageWorldIndex[i] != 0)
					locked[GameData.instance.stageWorldIndex[i]] = false;
			}
		}
		questIcon.setAction(1);
		questIcon.install();
		JDisplay.getInstance().setMusic(0);
	}

	public void onDispose() throws Exception {
		// The effect group is cleared before its reference is dropped, so no effects stay attached
		// to it.
		super.onDispose();
		background = null;
		flag = null;
		effect.clear();
		effect = null;
		title = null;
		questIcon = null;
	}

	public int getBWidth() {
		return background.getWidth();
	}

	public int getBHeight() {
		return background.getHeight();
	}

	public void checkIndex(int x, int y) {
		// The target scroll centres (x,y) on screen, clamped to [0, background − screen]; on an
		// 800-wide screen with a 1600-wide map, x=300 gives 0 and x=1500 gives 800.
		int ax = x - (JDisplay.getWidth() >> 1);
		int ay = y - (JDisplay.getHeight() >> 1);
		if (ax < 0) {
			ax = 0;
		}
		if (ax > getBWidth() - JDisplay.getWidth()) {
			ax = getBWidth() - JDisplay.getWidth();
		}
		if (ay < 0) {
			ay = 0;
		}
		if (ay > getBHeight() - JDisplay.getHeight()) {
			ay = getBHeight() - JDisplay.getHeight();
		}
		destX = ax;
		destY = ay;
		// The first unlocked world in index order that lies inside a 48-pixel square wins; with no
		// match, index and the open panes stay as they were.
		for (int i = 0; i < GameData.instance.worldName.length; i++) {
			if (!locked[i]) {
				ax = JMath.abs(GameData.instance.worldStage[i][0] - x);
				ay = JMath.abs(GameData.instance.worldStage[i][1] - y);
				if (ax <= 48 && ay <= 48) {
					index = i;
					show();
					return;
				}
			}
		}
	}

	public void show() {
		// Worlds 0 and 1 always open directly; higher worlds need activation flag 0.
		if (index >= 0 && !locked[index]) {
			if (index >= 2) {
				if (GamePay.isActived((byte) 0)){
					addChild(new SelectStagePane(index));	
				}else{
					JDisplay.getCurrent().addPopups(new GameDialog("试玩关卡已结束。|r是否要购买正版激活？", (byte) 1){
						
						@Override
						public void acceptNotify() {	
							// The dialog closes before billing starts; on success, index is read
							// when the callback runs, not when the dialog was shown.
							dispose();
							DKIII.doBilling(0,new GameInterface.BillingCallback() {
								
								@Override
								public void onUserOperCancel() {
									
								}
								
								@Override
								public void onBillingSuccess() {
									DKIII.onSucceed(0);
									WorldManager.this.addChild(new SelectStagePane(WorldManager.this.index));
								}
								
								@Override
								public void onBillingFail() {
									
								}
							});	
						}
					
					});
				}
			} else {
				addChild(new SelectStagePane(index));
			}
		}
	}

	public int getVX() {
		return vx;
	}

	public int getVY() {
		return vy;
	}

	public void update() {
		if (vx != destX) {
			if (vx > destX) {
				// Each update closes a quarter of the gap, at least 1 pixel, and never overshoots:
				// 0→100 goes 25, 43, 57, … and ends with 1-pixel steps.
				vx = Math.max(destX, vx - Math.max(1, Math.abs((vx - destX)) >> 2));
			} else {
				vx = Math.min(destX, vx + Math.max(1, Math.abs((vx - destX)) >> 2));
			}
		}
		if (vy != destY) {
			if (vy > destY) {
				vy = Math.max(destY, vy - Math.max(1, Math.abs((vy - destY)) >> 2));
			} else {
				vy = Math.min(destY, vy + Math.max(1, Math.abs((vy - destY)) >> 2));
			}
		}
		if (index >= 0) {
			int ax = GameData.instance.worldStage[index][0];
			int ay = GameData.instance.worldStage[index][1];
			// One effect is spawned per update at a random point within ±32 of the selected world.
			putEffect(ax + JMath.random(-32, 32), ay + JMath.random(-32, 32));
		}
		effect.update();
		super.update();
	}

	public void putEffect(int x, int y) {
		// Map y goes in the third coordinate, the same layout used for questIcon.
		effect.add(new WorldEffect(x, 0, y));
	}

	protected void paintComponent(JGraphics g) {
		g.drawImage(background, -vx, -vy, 0);
		int flagFrame = FLAG_FRAMES[JDisplay.FRAME % FLAG_FRAMES.length];
		// Frames are 21×15 cuts from a horizontal strip, anchored bottom-left at each flag point;
		// world 0's flag is drawn without a lock check.
		g.drawImage(flag, flagFrame * 21, 0, 21, 15, 0, GameData.instance.worldFlag[0][0] - vx,
				GameData.instance.worldFlag[0][1] - vy, JGraphics.BOTTOM|JGraphics.LEFT);
		for (int i = 1; i < GameData.instance.worldName.length; i++) {
			if (!locked[i]) {
				g.drawImage(flag, flagFrame * 21, 0, 21, 15, 0, GameData.instance.worldFlag[i][0] - vx,
						GameData.instance.worldFlag[i][1] - vy, JGraphics.BOTTOM|JGraphics.LEFT);
			}
		}
		effect.paint(g, null);

		if (index >= 0) {
			// The selected world's name is centred on the title banner at y=26.
			g.drawImage(title, JDisplay.getWidth() >> 1, 0, JGraphics.TOP|JGraphics.HCENTER);
			g.drawStockeString(GameData.instance.worldName[index], 0xFFAA8D60, 0xFFE8D2AF, JDisplay.getWidth() >> 1,
					26, JGraphics.HCENTER|JGraphics.VCENTER);
		}

		// Type −1 draws no marker; types outside 1–3 put the marker on world 0.
		if (GameRecord.getQuest().getType() != -1) {
			int questValue = GameRecord.getQuest().getValue(0);
			int stage = 0;
			// 任务类型1~3的值为关卡编号，换算为其所在世界
			if (GameRecord.getQuest().getType() > 0 && GameRecord.getQuest().getType() < 4) {
				stage = GameData.instance.stageWorldIndex[questValue];
			}
			questIcon.setLocation(GameData.instance.worldStage[stage][0], 0, GameData.instance.worldStage[stage][1]);

			// The marker's animation advances inside paint, once per paint call.
			questIcon.update();
			questIcon.paint(g, null);
		}
	}

	@Override
	public void paintSoftKey(Canvas canvas) {
		new Paint();
	}

	@Override
	public boolean onKeyTyped(int key) {
		return true;
	}

	@Override
	public boolean onKeyPressed(int key) {
		// These keys reopen the current selection; every key reports itself handled.
		switch (key) {
		case JConstant.FIRE:
		case JConstant.SOFT_LEFT:
		case JConstant.NUM5:
			show();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onTouchPressed(PointF[] points) {
		new RectF(JDisplay.getWidth() - 40, 0, JDisplay.getWidth(), 40);
		for (int i = 0; i < points.length; i++) {
			// Adding the scroll turns screen points into background coordinates; each point is
			// checked in order, so a later point can replace the selection and scroll target.
			checkIndex((int)points[i].x + vx, (int)points[i].y + vy);
		}
		return true;
	}

}
