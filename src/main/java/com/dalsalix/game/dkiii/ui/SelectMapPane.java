/*
 * Teleport map picker built on SceneMapPane. The player moves a highlighted room across the act
 * grid with four edge hit zones and confirms with the OK corner. The highlight is a stream of
 * WorldEffect particles, one added at a random point of the selected room on each map paint.
 * Confirming refuses the current room, and rooms whose actRoomType is 2, with a dialog. Otherwise
 * it closes the pane, spends one of prop 2, clears the manager's popups and queues a scene change
 * to the chosen act.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.framework.util.JTrans;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.SceneLoader;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.world.WorldEffect;

/**
 * 选择传送地图面板。
 */
public class SelectMapPane extends SceneMapPane {
	private int index;
	private JGroup effect = new JGroup();
	private Rect[] rect;
	private Bitmap arrow;

	/**
	 * 构造方法。
	 */
	public SelectMapPane(SceneManager m) {
		super(m);
		// The selection starts on the manager's current act.
		index = m.getActIndex();
		arrow = JDisplay.createImage("cover_arrowl.png");
		rect = new Rect[4];
		int xx = (getWidth() >> 1), yy;
		// The hit zones straddle the screen edges: rect[0] top, rect[1] bottom, rect[2] left and
		// rect[3] right, each 64x32 or 32x64 and centred on the edge midpoint. This order matches
		// the cases of the switch in onTouchPressed.
		rect[0] = new Rect(xx - 32, -16, xx + 32, 16);
		yy = getHeight();
		rect[1] = new Rect(xx - 32, yy - 16, xx + 32, yy + 16);
		yy = (getHeight() >> 1);
		rect[2] = new Rect(-16, yy - 32, 16, yy + 32);
		xx = getWidth();
		rect[3] = new Rect(xx - 16, yy - 32, xx + 16, yy + 32);
	}
	public void paintMap(JGraphics g) {
		super.paintMap(g);
		Rect r = getRect(index);
		// A new effect is added on every paint call, and the group's update and paint then drive
		// all of them.
		effect.add(new WorldEffect(JMath.random(r.left, r.right), JMath.random(r.top, r.bottom), 0));
		effect.update();
		effect.paint(g, null);
	}
	protected void paintComponent(JGraphics g) {
		super.paintComponent(g);
		g.drawImage(UIResource.get().menuOK, 0, getHeight(), JGraphics.HCENTER|JGraphics.VCENTER);
		// t alternates between 4 and 0 every 6 frames, nudging the arrows outward so they pulse.
		int t = (JDisplay.FRAME % 12 < 6) ? 4 : 0;
		g.drawImage(arrow, JTrans.ROT270, (getWidth() - 50) >> 1, 0 - t
				- 17, JGraphics.TOP|JGraphics.LEFT);
		g.drawImage(arrow, JTrans.ROT90, (getWidth() - 50) >> 1, getHeight()
				+ t - 17, JGraphics.TOP|JGraphics.LEFT);
		g.drawImage(arrow, JTrans.MIRROR, 0 - t - 17,
				(getHeight() - 50) >> 1, JGraphics.TOP|JGraphics.LEFT);
		g.drawImage(arrow, 0, getWidth() + t - 17,
				(getHeight() - 50) >> 1, JGraphics.TOP|JGraphics.LEFT);
	}
	public void removeNotify() {
		super.removeNotify();
		System.gc();
	}
	/**
	 * Both key handlers return true, so keys are consumed here and moving the selection is touch
	 * only.
	 */
	public boolean onKeyTyped(int key) {
		return true;
	}
	public boolean onKeyPressed(int key) { return true; }
	public boolean onTouchPressed(PointF[] e) {
		for (int i = 0; i < getManager().getActCount(); i++) {
			// Touches are made relative to the pane, and only the first pointer is read.
			float x = e[0].x - getX();
			float y = e[0].y - getY();
			if (JMath.cricleCollide(x, y, 0, getHeight(), 20)) {
				if(getCurrent() == index) {
					JDisplay.getCurrent().addPopups(new GameDialog("无法传送到当前房间", GameDialog.OPTION_OK));
				} else {
					if(GameData.instance.actRoomType[getAct(index)] == 2) {
						JDisplay.getCurrent().addPopups(new GameDialog("无法传送到领主房间", GameDialog.OPTION_OK));
					} else {
						dispose();
						// 瞬移符
						GameRecord.changeProps(2, -1);
						getManager().disposeAllPopups();
						// 切换场景
						JDisplay.getCurrent().addPopups(SceneLoader.createChangeIndex((BattleManager)getManager(), index));
					}
				}
				return true;
			}
			for (int n = 0; n < rect.length; n++) {
				if (rect[n].contains((int) x, (int) y)) {
					// Each zone looks for the act one cell away in its direction. If none exists
					// the selection stays put; if several match, the last one found wins. Example:
					// from column 2, row 1, a top tap picks the act at column 2, row 0.
					int cx = getColumns(index);
					int cy = getRows(index);
					switch (n) {
					case 0:
						for (int c = 0; c < getActCount(); c++) {
							if (getColumns(c) == cx && getRows(c) == cy - 1) {
								index = c;
							}
						}
						break;
					case 1:
						for (int c = 0; c < getActCount(); c++) {
							if (getColumns(c) == cx && getRows(c) == cy + 1) {
								index = c;
							}
						}
						break;
					case 2:
						for (int c = 0; c < getActCount(); c++) {
							if (getColumns(c) == cx - 1 && getRows(c) == cy) {
								index = c;
							}
						}
						break;
					case 3:
						for (int c = 0; c < getActCount(); c++) {
							if (getColumns(c) == cx + 1 && getRows(c) == cy) {
								index = c;
							}
						}
						break;
					}
					return true;
				}
			}
		}
		return super.onTouchPressed(e);
	}
}
