/*
 * Centred 400x120 popup for assigning a skill to one of four shortcut slots. It paints each slot's
 * current skill with the slot and key images. A tap near a slot stores the given skill there
 * through GameRecord's status.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.util.GameRecord;

public class SkillShortcutPane extends JComponent {
	/** 坐标位置 */
	private static final int[][] LOC = { { 56, 60 }, { 152, 60 }, { 248, 60 },
			{ 344, 60 } };
	private int skill;

	/**
	 * 构造方法。
	 */
	public SkillShortcutPane(int skill) {
		super((JDisplay.getWidth() - 400) >> 1,
				(JDisplay.getHeight() - 120) >> 1, 400, 120);
		this.skill = skill;
	}

	public void paintComponent(JGraphics g) {
		UIResource.paintDimWindow(g, 0, 0, getWidth(), getHeight());
		for (int i = 0; i < LOC.length; i++) {
			// A negative shortcut index means the slot is empty, so only its frame images are
			// drawn.
			if (GameRecord.getShortcutIndex(i) >= 0) {
				GameRecord.getStatus()
						.getSkill(GameRecord.getShortcutIndex(i)).paint(g,
								LOC[i][0], LOC[i][1], JGraphics.HCENTER|JGraphics.VCENTER);
			}
			g.drawImage(UIResource.get().skill_shortcut[i], LOC[i][0] + 28,
					LOC[i][1] + 28, JGraphics.HCENTER|JGraphics.VCENTER);
			UIResource.paintUIImage(g, UIResource.get().keySkill, LOC[i][0],
					LOC[i][1], JGraphics.HCENTER|JGraphics.VCENTER);
		}
		// 绘制游戏菜单
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), JGraphics.HCENTER|JGraphics.VCENTER);
	}

	public boolean onTouchPressed(PointF[] e) {
		for (int n = 0; n < e.length; n++) {
			float x = e[n].x - getX();
			float y = e[n].y - getY();
			// The back button is checked first; a tap there closes the pane without assigning
			// anything.
			if (JMath.cricleCollide(x, y, getWidth(), getHeight(), 20)) {
				dispose();
				break;
			} else {
				for (int i = 0; i < LOC.length; i++) {
					float px = LOC[i][0] - x;
					float py = LOC[i][1] - y;
					// Each slot's hit area is a 48-px radius around its centre, and the pane stays
					// open after a skill is assigned.
					if (Math.sqrt(px * px + py * py) <= 48) {
						GameRecord.getStatus().setSkillShortcut(i, skill);
						return true;
					}
				}
			}
		}
		return true;
	}
}
