/*
 * A mutable width and height pair: set replaces both values, while translate adds deltas to them.
 */
package com.dalsalix.framework.geom;

public class JDimension {
	public int width, height;

	public JDimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void set(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void translate(int width, int height) {
		this.width += width;
		this.height += height;
	}
}
