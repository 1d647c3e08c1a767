/*
 * Shows a skill's learning requirements in two 20-unit rows: the level requirement, with the mana
 * cost right-aligned when the skill is usable, and the prerequisite skill text below. Each row is
 * white when met and red when not, judged against the current status.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerSkill;
import com.dalsalix.game.dkiii.util.PlayerStatus;

public class SkillRequireCell extends DetailCell {

	private PlayerSkill skill;

	public SkillRequireCell(final PlayerSkill skill) {
		this.skill = skill;
	}

	public int getHeight() {
		return 40;
	}

	public void paint(final JGraphics g, final int x, int y, final int width, final int height) {
		Paint paint = JGraphics.createTextPaint();
		if (this.skill.checkLearnLevel(GameRecord.getStatus().getLevel())) {
			paint.setColor(0xFFFFFFFF);
		} else {
			paint.setColor(0xFFFF0000);
		}
		g.drawString(this.skill.getLearnLevelText(), x, y, JGraphics.TOP|JGraphics.LEFT, paint);
		if (this.skill.isUseable()) {
			// getUseMana is divided by 100 with integer division, so 1550 shows as 15, followed by
			// the job's second attribute name; the right edge is inset 16 and the level row color
			// is reused.
			g.drawString(this.skill.getUseMana() / 100 + PlayerStatus.ATTRIB_NAME[GameRecord.getJob()][1], x + width
					- 16, y, JGraphics.TOP|JGraphics.RIGHT, paint);
		}
		// Moves down one 20-unit row; both rows are top-anchored.
		y += 20;
		if (this.skill.checkPrevSkill()) {
			paint.setColor(0xFFFFFFFF);
		} else {
			paint.setColor(0xFFFF0000);
		}
		g.drawString(this.skill.getPrevSkillText(), x, y, JGraphics.TOP|JGraphics.LEFT, paint);
	}
}
