/*
 * Axis-aligned box stored by two corner coordinates rather than origin and size. It has
 * containment and overlap tests, and a conversion to a JRectangle with non-negative size.
 */
package com.dalsalix.framework.geom;

import com.dalsalix.framework.util.JMath;

public class JBox {
	public int x0, y0, x1, y1;

	public JBox(int x0, int y0, int x1, int y1) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
	}
	
	public JBox() {
		this(0, 0, 0, 0);
	}
	
	/**
	 * The point test is half-open: x0 and y0 are inside, x1 and y1 are not, and a box with zero
	 * width or height contains nothing.
	 */
	public boolean contain(int x, int y) {
		return x0 != x1 && y0 != y1
				&& x >= x0 && y >= y0
				&& x < x1 && y < y1;
	}
	
	public boolean contain(JPoint p) {
		return contain(p.x, p.y);
	}
	
	/**
	 * Unlike the point test, this has no zero-size check, so an empty box whose corners lie within
	 * still counts as contained.
	 */
	public boolean contain(int x0, int y0, int x1, int y1) {
		return x0 >= this.x0 && y0 >= this.y0
				&& x1 <= this.x1 && y1 <= this.y1;
	}
	
	public boolean contain(JBox b) {
		return contain(b.x0, b.y0, b.x1, b.y1);
	}
	
	/**
	 * Overlap is strict, so boxes that only share an edge do not intersect, and a zero-sized box
	 * on either side gives false.
	 */
	public boolean intersects(int x0, int y0, int x1, int y1) {
		return this.x0 != this.x1 && this.y0 != this.y1
				&& x0 != x1 && y0 != y1
				&& x1 > this.x0 && y1 > this.y0
				&& x0 < this.x1 && y0 < this.y1;
	}
	
	public boolean intersects(JBox b) {
		return intersects(b.x0, b.y0, b.x1, b.y1);
	}
	
	/**
	 * Corners are sorted first so a box given backwards still has positive size; for example x0 5
	 * and x1 2 become x 2, width 3.
	 */
	public JRectangle toRectangle() {
		int tx0 = JMath.min(x0, x1);
		int ty0 = JMath.min(y0, y1);
		int tx1 = JMath.max(x0, x1);
		int ty1 = JMath.max(y0, y1);
		return new JRectangle(tx0, ty0, tx1 - tx0, ty1 - ty0);
	}
}
