/*
 * Shows an item's job and level requirements on two centered 18-size lines. Each line is white
 * when the current player status meets it and red when it does not. The cell width is the wider of
 * the two measured texts.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;

public class ItemRequireCell extends DetailCell {

	private GameItem item;

	private String job;

	private String level;

	private int width;

	public ItemRequireCell(final GameItem item) {
		this.item = item;
		this.job = this.item.getUseJobText();
		this.level = this.item.getUseLevelText();
		Paint paint = JGraphics.createTextPaint();
		paint.setTextSize(18f);
		this.width = JMath.max((int) paint.measureText(this.job), (int) paint.measureText(this.level));
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		// Two 18-unit lines, one for job and one for level.
		return 36;
	}

	public void paint(final JGraphics g, final int x, int y, final int width, final int height) {
		if (this.item != null) {
			Paint paint = JGraphics.createTextPaint();
			paint.setTextSize(18f);
			int yy = (int) paint.getTextSize();
			int k = width >> 1;
			y += yy;
			// The job check uses the status job mask read at paint time, so the color follows the
			// current character, not the state at construction.
			if (this.item.checkUseJob(GameRecord.getStatus().getJobMask())) {
				paint.setColor(0xFFFFFFFF);
			} else {
				paint.setColor(0xFFFF0000);
			}
			g.drawString(this.job, x + k, y, JGraphics.BOTTOM|JGraphics.HCENTER, paint);
			y += yy;
			// The level line is judged separately, so one line can be white while the other is
			// red.
			if (this.item.checkUseLevel(GameRecord.getStatus().getLevel())) {
				paint.setColor(0xFFFFFFFF);
			} else {
				paint.setColor(0xFFFF0000);
			}
			g.drawString(this.level, x + k, y, JGraphics.BOTTOM|JGraphics.HCENTER, paint);
		}
	}
}
