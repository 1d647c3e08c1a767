/*
 * Four edge margins; the constructor takes them in top, left, bottom, right order.
 */
package com.dalsalix.framework.geom;

public class JInsets {
	public int right, bottom, left, top;

	public JInsets(int top, int left, int bottom, int right) {
		this.right = right;
		this.bottom = bottom;
		this.left = left;
		this.top = top;
	}
}
