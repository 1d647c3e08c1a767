/*
 * Ellipse inscribed in its JRectangle bounds, with a test for overlap with a rectangle. The
 * intersection test reads the parent's position and size through super.
 */
package com.dalsalix.framework.geom;

public class JEllipse extends JRectangle {
	/**
	 * These hide the JRectangle fields of the same names, and the four-argument constructor fills
	 * both copies.
	 */
	public int height, width, x, y;

	public JEllipse(int x, int y, int width, int height) {
		super(x, y, width, height);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public JEllipse() {
		
	}

	@Override
	public boolean intersects(int x, int y, int w, int h) {
		// Coordinates are scaled so the ellipse spans 100 units, centred on 0 with radius 50
		if(w > 0 && h > 0) {
			int ellw = super.width;
			if(ellw > 0) {
				int normx0 = (x - super.x) * 100 / ellw - 50;
				int normx1 = normx0 + w * 100 / ellw;
				int ellh = super.height;
				if(ellh > 0) {
					int normy0 = (y - super.y) * 100 / ellh - 50;
					int normy1 = normy0 + h * 100 / ellh;
					// nearx and neary form the rectangle's point closest to the centre on each
					// axis: 0 if the range spans the centre, otherwise its nearer end.
					int nearx, neary;
					if (normx0 > 0) {
						nearx = normx0;
					} else if (normx1 < 0) {
						nearx = normx1;
					} else {
						nearx = 0;
					}
					if (normy0 > 0) {
						neary = normy0;
					} else if (normy1 < 0) {
						neary = normy1;
					} else {
						neary = 0;
					}
					// The closest point lies inside radius 50 when its squared distance is under
					// 2500; for example x spanning 40..60 and y spanning -10..10 gives 1600, so
					// the shapes intersect.
					return nearx * nearx + neary * neary < 2500;
				}
			}
		}
		return false;
	}

}
