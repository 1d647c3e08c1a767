/*
 * Lays marked-up text out into wrapped rows of characters with a colour per character, then
 * reveals it a page at a time like a typewriter and draws it. setText parses and wraps the text
 * and resets the view to the first page. update reveals one character per call, isSuspand and
 * isEnd report when the page and the document are done, and fireSuspand, fireNext and fireEnd jump
 * ahead. paint draws either every row or only the revealed part of the current page, and the
 * Paint's text size sets the row height.
 */
package com.dalsalix.framework.util;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.geom.JDimension;

import java.util.Vector;

public class JDocument {
	/**
	 * Rows after wrapping; color and width run parallel to it, giving each character's RGB and
	 * each row's pixel width for centring.
	 */
	private char[][] text;
	private int[][] color;
	private short[] width;
	
	private int defaultColor = 0xffffff;
	/**
	 * viewRow and viewColumn mark how far the reveal has reached; startRow to endRow is the
	 * current page.
	 */
	private int viewRow, viewColumn;
	private int startRow, endRow;
	private int viewWidth, viewHeight;

	private int anchor;
	private boolean showAll;
	private Paint p;

	public JDocument(String text, int w, int h) {
		this(text, 0xffffff, w, h);
	}

	public JDocument(String text, int dc, int w, int h) {
		this(text, dc, w, h, null);
	}

	public JDocument(String text, int w, int h, Paint p) {
		this(text, 0xffffff, w, h, p);
	}

	public JDocument(String text, int dc, int w, int h, Paint p) {
		// A default paint is made first, so a null Paint passed on to setText still leaves a
		// usable one.
		this.p = JGraphics.createTextPaint();
		setText(text, dc, w, h, p);
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}
	
	public int getAnchor() {
		return this.anchor;
	}
	
	public int getFullHeight() {
		return this.text.length * (int) p.getTextSize();
	}

	public void setShowAll(boolean all) {
		this.showAll = all;
	}

	public void setText(String text, Paint p) {
		setText(text, defaultColor, viewWidth, viewHeight, p);
	}

	public void setText(String text, int dcolor, int w, int h, Paint pp) {
		if (pp != null) {
			this.p = pp;
		}
		this.viewWidth = w;
		this.viewHeight = h;
		this.defaultColor = dcolor;

		Vector array = new Vector();
		Vector temp = new Vector();
		char[] c = text.toCharArray();
		JDimension pSize = new JDimension(0, (int) p.getTextSize());
		int len = c.length, index = 0, xx = 0, color = dcolor;
		boolean b = false;
		while (index < len) {
			switch (c[index]) {
			// Markup: '|c' plus six hex digits starts coloured text and '|r' forces a line break.
			// Another '|' while colour is on ends the colour without advancing, so the same '|' is
			// read again as a tag start. A '|' followed by any other character is itself dropped.
			case '|':
				if (b) {
					b = false;
				} else {
					if (++index < len) {
						if (c[index] == 'c') {
							b = true;
							index++;
							int tt = Math.min(len, index + 6);
							StringBuffer ss = new StringBuffer();
							for (; index < tt; index++) {
								ss.append(String.valueOf(c[index]));
							}
							try {
								// If parsing fails, the previous colour is kept and colour mode
								// stays on.
								color = Integer.parseInt(ss.toString(), 16);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (c[index] == 'r') {
							index++;
							xx = 0;
							pSize.height += (int) p.getTextSize();
							array.addElement(temp);
							temp = new Vector();
						}
					}
				}
				break;
			default:
				// Wraps before the character that would push the row past w.
				if (xx + p.measureText(c, index, 1) > w) {
					xx = 0;
					pSize.height += p.getTextSize();
					array.addElement(temp);
					temp = new Vector();
				}
				temp.addElement(new int[] { c[index],
						b ? color : dcolor
								});
				xx += p.measureText(c, index, 1);
				pSize.width = Math.max(pSize.width, xx);
				index++;
			}
		}
		array.addElement(temp);
		temp = null;
		int length = array.size();
		this.text = new char[length][];
		this.color = new int[length][];
		this.width = new short[length];
		for (int i = 0; i < length; i++) {
			temp = (Vector) array.elementAt(i);
			int ll = temp.size();
			this.text[i] = new char[ll];
			this.color[i] = new int[ll];
			for (int j = 0; j < ll; j++) {
				int[] cc = (int[]) temp.elementAt(j);
				this.text[i][j] = (char) cc[0];
				this.color[i][j] = cc[1];
				this.width[i] += p.measureText(this.text[i], j, 1);
			}
		}
		array.removeAllElements();
		temp.removeAllElements();
		this.viewColumn = 0;
		this.startRow = 0;
		this.viewRow = this.startRow;

		// Rows per page: for h=100 and text size 20, vr is 5 and the first page covers rows 0 to
		// 4.
		int vr = h / (int) p.getTextSize();
		this.endRow = Math.min(this.text.length - 1, startRow + vr - 1);
	}

	/**
	 * 判断文本是否已经显示完
	 */
	public boolean isEnd() {
		return viewRow >= text.length - 1
				&& viewColumn >= text[viewRow].length;
	}
	
	public boolean isSuspand() {
		return viewRow >= endRow
				&& viewColumn >= text[viewRow].length;
	}	

	/**
	 * 立即将整个文档显示完全
	 */
	public void fireEnd() {
		viewRow = text.length - 1;
		viewColumn = text[viewRow].length;
		int vr = viewHeight / (int) p.getTextSize(); 
		// Start of the page holding the last row: with 12 rows and 5 per page, 11/5*5 = 10.
		startRow = (text.length - 1) / vr * vr;
		endRow = viewRow;
	}
	
	public void fireSuspand() {
		this.viewRow = endRow;
		viewColumn = text[viewRow].length;
	}
	
	public void fireNext() {
		int vr = viewHeight / (int) p.getTextSize();
		this.startRow +=  vr;
		this.viewRow = this.startRow;
		this.viewColumn = 0;
		this.endRow = Math.min(this.text.length - 1, startRow + vr - 1);
	}

	/**
	 * 更新，推动绘制进行
	 */
	public void update() {
		// Reveals one more character, or moves to the start of the next row once this row is done;
		// it halts at endRow until fireNext turns the page.
		if (viewColumn < text[viewRow].length) {
			viewColumn++;
		} else {
			if (viewRow < endRow) {
				viewRow++;
				viewColumn = 0;
			} 
		}
	}

	public void paint(JGraphics g, int x, int y) {
		g.save();
		if (text != null) {
			int xx = x, yy = y, px = 0;
			// 水平居中
			boolean b = (anchor & JGraphics.HCENTER) != 0;
			if (showAll) {
				for (int i = 0; i < text.length; i++) {
					if (b)
						px = (viewWidth - width[i]) >> 1;
					for (int j = 0; j < text[i].length; j++) {
						p.setColor(0xff000000 | color[i][j]);
						g.drawChar(text[i], j, xx + px, yy, JGraphics.TOP|JGraphics.LEFT, p);
						xx += p.measureText(text[i], j, 1);
					}
					xx = x;
					yy += p.getTextSize();
				}
			} else {
				for (int i = startRow; i <= viewRow; i++) {
					// Earlier rows are drawn whole, the current row only up to viewColumn.
					int len = i < viewRow ? text[i].length : viewColumn;
					if (b)
						px = (viewWidth - width[i]) >> 1;
					for (int j = 0; j < len; j++) {
						p.setColor(0xff000000 | color[i][j]);
						g.drawChar(text[i], j, xx + px, yy, JGraphics.TOP|JGraphics.LEFT, p);
						xx += p.measureText(text[i], j, 1);
					}
					xx = x;
					yy += (int) p.getTextSize();
				}
			}
		}
		g.restore();

	}

}
