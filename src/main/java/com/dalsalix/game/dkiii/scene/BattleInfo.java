/*
 * Adds to the scene info a centered HP bar for the monster hit most recently. refreshHitMonsters
 * picks the monster and restarts two countdowns. update decrements both each frame: once the trail
 * countdown is spent it resets the monster's previous-health mark, and once the display countdown
 * is spent it drops the monster. paintMonster draws a white lost-health segment under the red
 * current-health bar, then the name and level.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.ui.UIResource;

/**
 * 战斗中的血量显示：英雄与最近被击中的怪物
 */
public class BattleInfo extends SceneInfo {
	private static final short HP_WIDTH = 240;
	private static final short HP_HEIGHT = 10;
	private static final short HP_Y = 36;

	/** 怪物血条显示的帧数 */
	private static final int SHOW_TIME = 64;
	/** 掉血拖尾保留的帧数 */
	private static final int TRAIL_TIME = 8;

	private MonsterUnit monster;
	private int showTime;
	private int trailTime;

	public BattleInfo(SceneManager manager) {
		super(manager);
	}

	public void refreshHitMonsters(MonsterUnit monster) {
		// Switching targets resets the old monster's previous-health mark, so its trail is not
		// kept for later.
		if (this.monster != monster && this.monster != null) {
			this.monster.resetPrevHelth();
		}
		this.monster = monster;
		this.showTime = SHOW_TIME;
		this.trailTime = TRAIL_TIME;
	}

	public void update() {
		super.update();
		if (monster != null) {
			if (trailTime > 0) {
				trailTime--;
			} else {
				monster.resetPrevHelth();
			}
			if (showTime > 0) {
				showTime--;
			} else {
				monster = null;
			}
		}
	}

	public void paint(JGraphics g) {
		super.paint(g);
		paintMonster(g);
	}

	public void paintMonster(JGraphics g) {
		if (monster == null || monster.getMaxHelth() <= 0) {
			return;
		}
		// Centers the bar: on a 480-pixel-wide display, x = (480 - 240) >> 1 = 120.
		int x = (JDisplay.getWidth() - HP_WIDTH) >> 1;
		int cur = JMath.percent(JMath.max(0, monster.getCurrentHelth()), monster.getMaxHelth(), HP_WIDTH);
		int prev = JMath.percent(JMath.max(0, monster.getPrevHelth()), monster.getMaxHelth(), HP_WIDTH);

		UIResource.paintDimWindow(g, x - 4, HP_Y - 4, HP_WIDTH + 8, HP_HEIGHT + 8);
		Paint p = new Paint();
		if (prev > cur) {
			p.setColor(0xffffffff);
			g.drawRect(x, HP_Y, prev, HP_HEIGHT, p);
		}
		p.setColor(0xffc00000);
		g.drawRect(x, HP_Y, cur, HP_HEIGHT, p);

		p = JGraphics.createTextPaint();
		p.setColor(monster.isBoss() || monster.isElite() ? 0xffd2ac13 : 0xffffffff);
		g.drawString(monster.getName() + " Lv" + monster.getLevel(), JDisplay.getWidth() >> 1, HP_Y - 6, JGraphics.BOTTOM|JGraphics.HCENTER, p);
	}
}
