/*
 * Mutable integer 2D point whose coordinates are public fields set at construction.
 */
package com.dalsalix.framework.geom;

public class JPoint {
	public int x, y;

	public JPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
