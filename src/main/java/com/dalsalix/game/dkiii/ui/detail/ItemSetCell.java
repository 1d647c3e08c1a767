/*
 * Lists the set an item belongs to: a header with the set name and the owned part count out of the
 * set's total, then one line per part name. Each part line is green when the status reports that
 * part and gray otherwise. Part names are looked up through byte indices into the shared part name
 * table.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;

public class ItemSetCell extends DetailCell {

	private GameItem item;

	private String setName;

	private byte[] setPart;

	private int setID;

	private int width;

	public ItemSetCell(final GameItem item) {
		this.item = item;
		this.setID = item.getSetID();
		this.setName = GameData.instance.setName[item.getUniqueID()];
		// Byte indices into setPartName, one per part of this set.
		this.setPart = GameData.instance.setPart[this.setID];
		Paint paint = JGraphics.createTextPaint();
		paint.setTextSize(18f);
		for (int i = 0; i < this.setPart.length; i++) {
			String text = GameData.instance.setPartName[this.setPart[i]];
			// Width covers only the part names; the header line is not measured.
			this.width = Math.max((int) paint.measureText(text), this.width);
		}
	}

	public int getHeight() {
		// One 18-unit line for the header plus one per part; a set with four parts gives 90.
		return 18 * (this.setPart.length + 1);
	}

	public int getWidth() {
		return this.width;
	}

	public void paint(final JGraphics g, int x, int y, final int width, final int height) {
		Paint paint = JGraphics.createTextPaint();
		paint.setTextSize(18f);
		int yy = (int) paint.getTextSize();
		int k = width >> 1;
		y += yy;
		x += k;
		// draw set name
		paint.setColor(0xFFFED677);
		// The header reads as name[owned/total], with the owned count taken from the status at
		// paint time.
		g.drawString(this.setName + "[" + GameRecord.getStatus().getSetPartCount(this.setID) + "/"
				+ GameData.SET_PART_COUNT[this.setID] + "]", x, y, JGraphics.BOTTOM|JGraphics.HCENTER, paint);
		y += yy;
		// draw set parts
		for (int i = 0; i < this.setPart.length; i++) {
			// The check uses the position i within this set, not the part name index held in
			// setPart.
			if (GameRecord.getStatus().checkSetPart(this.setID, i)) {
				paint.setColor(0xFF83FE77);
			} else {
				paint.setColor(0xFF808080);
			}
			g.drawString(GameData.instance.setPartName[this.setPart[i]], x, y, JGraphics.BOTTOM|JGraphics.HCENTER, paint);
			y += yy;
		}
	}
}
