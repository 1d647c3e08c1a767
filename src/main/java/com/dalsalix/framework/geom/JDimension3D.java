/*
 * Adds a depth to JDimension: set and translate pass width and height to the parent and handle
 * depth here, and translate adds to depth rather than replacing it.
 */
package com.dalsalix.framework.geom;

public class JDimension3D extends JDimension {
	public int depth;
	
	public JDimension3D(int width, int height, int depth) {
		super(width, height);
		this.depth = depth;
	}

	public JDimension3D() {
		this(0, 0, 0);
	}

	public void set(int width, int height, int depth) {
		super.set(width, height);
		this.depth = depth;
	}
	
	public void translate(int width, int height, int depth) {
		super.translate(width, height);
		this.depth += depth;
	}
}
