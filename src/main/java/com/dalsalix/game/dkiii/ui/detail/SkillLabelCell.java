/*
 * Draws a skill's icon at the left edge with its name in white beside it, both bottom-aligned to
 * the 20-unit row.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.util.PlayerSkill;

public class SkillLabelCell extends DetailCell {

	private PlayerSkill skill;

	public SkillLabelCell(final PlayerSkill skill) {
		this.skill = skill;
	}

	public int getHeight() {
		return 20;
	}

	public void paint(final JGraphics g, final int x, final int y, final int width, final int height) {
		if (this.skill != null) {
			Paint paint = JGraphics.createTextPaint();
			int yy = getHeight();
			this.skill.paintIcon(g, x, y + yy, JGraphics.BOTTOM|JGraphics.LEFT);
			paint.setColor(0xFFFFFFFF);
			// The name starts 20 units right of x, reusing the row height as the offset past the
			// icon.
			g.drawString(this.skill.getName(), x + yy, y + yy, JGraphics.BOTTOM|JGraphics.LEFT, paint);
		}
	}
}
