/*
 * Extends JBox with a depth range from z0 to z1, adding a 3D point test and a conversion to a
 * JRectangle3D.
 */
package com.dalsalix.framework.geom;

import com.dalsalix.framework.util.JMath;

public class JBox3D extends JBox {
	public int z0, z1;

	public JBox3D(int x0, int y0, int z0, int x1, int y1, int z1) {
		super(x0, y0, x1, y1);
		this.z0 = z0;
		this.z1 = z1;
	}
	
	public JBox3D() {
		this(0, 0, 0, 0, 0, 0);
	}
	
	/**
	 * Half-open on every axis, and a zero z range contains nothing.
	 */
	public boolean contain3D(int x, int y, int z) {
		return z0 != z1
				&& x >= x0 && y >= y0
				&& x < x1 && y < y1
				&& z >= z0 && z < z1;
	}
	
	/**
	 * Returns a JRectangle3D typed as JRectangle, with each axis sorted as in toRectangle.
	 */
	public JRectangle toRectangle3D() {
		int tx0 = JMath.min(x0, x1);
		int ty0 = JMath.min(y0, y1);
		int tz0 = JMath.min(z0, z1);
		int tx1 = JMath.max(x0, x1);
		int ty1 = JMath.max(y0, y1);
		int tz1 = JMath.max(z0, z1);
		return new JRectangle3D(tx0, ty0, tz0, tx1 - tx0, ty1 - ty0, tz1 - tz0);
	}
}
