/*
 * Line segment from a source point to a destination point, with setters, per-end translation, and
 * conversion to points or a JRectangle.
 */
package com.dalsalix.framework.geom;

public class JLine {
	public int srcX, srcY, destX, destY;

	public JLine(int sx, int sy, int dx, int dy) {
		srcX = sx;
		srcY = sy;
		destX = dx;
		destY = dy;
	}

	public JLine() {
		this(0, 0, 0, 0);
	}

	public void set(int sx, int sy, int dx, int dy) {
		srcX = sx;
		srcY = sy;
		destX = dx;
		destY = dy;
	}

	public void set(JLine s) {
		set(s.srcX, s.srcY, s.destX, s.destY);
	}
	
	public void setSrc(int sx, int sy) {
		srcX = sx;
		srcY = sy;
	}

	public void setDest(int dx, int dy) {
		destX = dx;
		destY = dy;
	}

	/**
	 * Each end moves by its own offset, so unequal offsets change the line's direction and length.
	 */
	public void translate(int sx, int sy, int dx, int dy) {
		srcX += sx;
		srcY += sy;
		destX += dx;
		destY += dy;
	}

	/**
	 * Builds a new JPoint on each call, so changing the result does not move the line.
	 */
	public JPoint getSrc() {
		return new JPoint(srcX, srcY);
	}

	public JPoint getDest() {
		return new JPoint(destX, destY);
	}
	
	/**
	 * Size is dest minus src without sorting, so (5,5) to (2,8) gives width -3 and height 3.
	 */
	public JRectangle toRectangle() {
		return new JRectangle(srcX, srcY, destX - srcX, destY - srcY);
	}
}
