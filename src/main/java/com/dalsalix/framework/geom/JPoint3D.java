/*
 * Extends JPoint with a public integer z coordinate used for depth.
 */
package com.dalsalix.framework.geom;

public class JPoint3D extends JPoint {
	public int z;

	public JPoint3D(int x, int y, int z) {
		super(x, y);
		this.z = z;
	}
}
