/*
 * Holds a private two-dimensional int array as matrix data.
 */
package com.dalsalix.framework.geom;

public class JMatrix {
	private int [][]data;

	public JMatrix(int [][]data) {
		
	}
}
