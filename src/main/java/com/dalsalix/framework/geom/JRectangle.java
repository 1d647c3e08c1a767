/*
 * A mutable integer rectangle with public fields, hit tests and a mirror transform. In each of the
 * three tests, a width or height at or below zero on either rectangle makes the result false.
 */
package com.dalsalix.framework.geom;

import com.dalsalix.framework.util.JMath;

public class JRectangle {
	public int x, y, width, height;

	public JRectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public JRectangle() {
		this(0, 0, 0, 0);
	}

	public void set(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void translate(int x, int y, int width, int height) {
		this.x += x;
		this.y += y;
		this.width += width;
		this.height += height;
	}

	/**
	 * Half-open test: the left and top edges are inside but the right and bottom are not, so a
	 * rectangle at x 0 with width 10 contains x 9 but not x 10.
	 */
	public boolean contain(int x, int y) {
		return width > 0 && height > 0
				&& x >= this.x && y >= this.y
				&& x < this.x + width && y < this.y + height;
	}

	public boolean contain(int x, int y, int width, int height) {
		return width > 0 && height > 0 && this.width > 0 && this.height > 0
				&& x >= this.x && y >= this.y
				&& x + width <= this.x + this.width && y + height <= this.y + this.height;
	}

	public boolean intersects(int x, int y, int width, int height) {
		// Overlap must be strict, so rectangles that only share an edge do not intersect.
		return width > 0 && height > 0 && this.width > 0 && this.height > 0
				&& x + width > this.x && y + height > this.y
				&& x < this.x + this.width && y < this.y + this.height;
	}

	public void transform(int trans, int ax, int ay) {
		int x0 = x, y0 = y;
		int x1 = x + width, y1 = y + height;
		// Bit 2 mirrors horizontally around ax, bit 1 mirrors vertically around ay
		if((trans & 2) != 0) {
			x0 -= (x0 - ax) * 2;
			x1 -= (x1 - ax) * 2;
		}
		if((trans & 1) != 0) {
			y0 -= (y0 - ay) * 2;
			y1 -= (y1 - ay) * 2;
		}
		// Mirroring can swap which corner is smaller, so min and max rebuild a positive size. For
		// example, x 10 and width 20 mirrored about ax 0 gives corners -10 and -30, which becomes
		// x -30 and width 20.
		x = JMath.min(x0, x1);
		y = JMath.min(y0, y1);
		width = JMath.max(x0, x1) - x;
		height = JMath.max(y0, y1) - y;
	}
}
