/*
 * Right triangle inside its JRectangle bounds, with quadrant selecting which shape getMaxY
 * follows.
 */
package com.dalsalix.framework.geom;

public class JTriangle extends JRectangle {
	public int quadrant;

	public JTriangle(int x, int y, int w, int h, int q) {
		super(x, y, w, h);
		quadrant = q;
	}

	public JTriangle(int q) {
		quadrant = q;
	}

	public JTriangle() {

	}

	public int getMinX() {
		return 0;
	}

	public int getMaxX() {
		return 0;
	}

	public int getMinY() {
		return 0;
	}

	/**
	 * Gives the lower edge's y at column x, or Integer.MAX_VALUE outside x..x+width or for an
	 * unknown quadrant. Quadrants 1 and 2 use the bottom of the bounds.
	 */
	public int getMaxY(int x) {
		int factor;
		if (x < this.x || x > this.x + width)
			return Integer.MAX_VALUE;
		switch (quadrant) {
		case 1:
		case 2:
			return y + height;
		case 3:
			// factor is width over height scaled by 100, so width 200 and height 100 give 200, and
			// an offset of 100 gives y+50. A zero height throws ArithmeticException.
			factor = width * 100 / height;
			return y + (x - this.x) * 100 / factor;
		case 4:
			factor = width * 100 / height;
			return y + (this.x + width - x) * 100 / factor;
		default:
			return Integer.MAX_VALUE;
		}
	}
}
