/*
 * Ellipsoid made of an ellipse in x and y plus a z position and depth. It tests overlap with a box
 * by scaling each axis so the ellipsoid becomes a sphere of radius 50 centred on 0.
 */
package com.dalsalix.framework.geom;

public class JEllipse3D extends JEllipse {
	public int z, depth;

	public JEllipse3D(int x, int y, int z, int width, int height, int depth) {
		super(x, y, width, height);
		this.z = z;
		this.depth = depth;
	}

	/**
	 * This six-argument overload sits beside the inherited four-argument intersects, which still
	 * ignores z.
	 */
	public boolean intersects(int x, int y, int z, int w, int h, int d) {
		// A box of any non-positive size, or an ellipsoid with any non-positive dimension, yields
		// false.
		if(w > 0 && h > 0 && d > 0) {
			// The cast selects JRectangle's width rather than the field with the same name
			// declared in JEllipse.
			int ellw = ((JRectangle) this).width;
			if(ellw > 0) {
				int normx0 = (x - ((JRectangle) this).x) * 100 / ellw - 50;
				int normx1 = normx0 + w * 100 / ellw;
				int ellh = ((JRectangle) this).height;
				if(ellh > 0) {
					int normy0 = (y - ((JRectangle) this).y) * 100 / ellh - 50;
					int normy1 = normy0 + h * 100 / ellh;
					int elld = depth;
					if(elld > 0) {
						int normz0 = (z - this.z) * 100 / elld - 50;
						int normz1 = normz0 + d * 100 / elld;
						// Same closest-point clamp as in JEllipse, extended to z.
						int nearx, neary, nearz;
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
						if (normz0 > 0) {
							nearz = normz0;
						} else if (normz1 < 0) {
							nearz = normz1;
						} else {
							nearz = 0;
						}
						// For example, normalised z spanning 30..40 while x and y both span 0
						// gives 900, under 2500, so the shapes overlap.
						return nearx * nearx + neary * neary + nearz * nearz < 2500;
					}
				}
			}
		}
		return false;
	}
}
