/*
 * Builds a block of item affect lines followed by set affect lines, turning each affect into text
 * and measuring it once at construction. The constructor keeps the widest measured line as the
 * cell width and stores the texts in two lists. Paint later draws the item lines in blue, then the
 * set lines in green or gray depending on the status checkSet result, all centered in one column.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Vector;

public class ItemAffectCell extends DetailCell {

	private GameItem item;

	/**
	 * Texts from the item's own affects, in affect index order.
	 */
	private Vector itemAffects;

	/**
	 * Texts from the shared set affect table for this item's set, empty when the item has no set.
	 */
	private Vector setAffects;

	private int width;

	private int setID;

	public ItemAffectCell(final GameItem item) {
		this.item = item;
		this.itemAffects = new Vector(8);
		this.setAffects = new Vector(8);
		Paint paint = JGraphics.createTextPaint();
		for (int i = 0; i < this.item.getAffectCount(); i++) {
			String text = this.item.getAffect(i).parserDesc(item);
			// Width is the largest measured text so far, so the cell fits its longest line.
			this.width = JMath.max(this.width, (int) paint.measureText(text));
			this.itemAffects.addElement(text);
		}
		this.setID = item.getSetID();
		// A negative set ID means no set lookup, so the set list stays empty and adds no height.
		if (this.setID >= 0) {
			for (int i = 0; i < GameData.instance.setAffects[this.setID].length; i++) {
				String text = GameData.instance.setAffects[this.setID][i].parserDesc(this.item);
				this.width = JMath.max(this.width, (int) paint.measureText(text));
				this.setAffects.addElement(text);
			}
		}
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		// Each line is 18 units tall, matching the text size paint uses; three item lines and two
		// set lines give 90.
		return 18 * (this.itemAffects.size() + this.setAffects.size());
	}

	public void paint(final JGraphics g, int x, int y, final int width, final int height) {
		if (this.item != null && (!this.itemAffects.isEmpty() || !this.setAffects.isEmpty())) {
			Paint paint = JGraphics.createTextPaint();
			paint.setTextSize(18f);
			// Text is bottom-anchored, so y first moves down one text height to the first line's
			// bottom, and x moves to the column center.
			int yy = (int) paint.getTextSize();
			y += yy;
			x += width >> 1;
			paint.setColor(0xFF3085DF);
			int i;
			for (i = 0; i < this.itemAffects.size(); i++) {
				String text = (String) this.itemAffects.elementAt(i);
				g.drawString(text, x, y, JGraphics.BOTTOM|JGraphics.HCENTER, paint);
				y += yy;
			}
			// The set lines share one color, chosen once from the current status rather than per
			// line.
			if (GameRecord.getStatus().checkSet(this.setID)) {
				paint.setColor(0xFF83FE77);
			} else {
				paint.setColor(0xFF808080);
			}
			for (i = 0; i < this.setAffects.size(); i++) {
				String text = (String) this.setAffects.elementAt(i);
				g.drawString(text, x, y, JGraphics.BOTTOM|JGraphics.HCENTER, paint);
				y += yy;
			}
		}
	}
}
