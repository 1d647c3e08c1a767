/*
 * A named, indexed stage rectangle with a collision flag, built from a short array.
 */
package com.dalsalix.framework.ext;

import com.dalsalix.framework.geom.JRectangle;

/**
 * 场景区域, 数据为 {x, y, width, height}
 */
public class JStageArea extends JRectangle {
	public int index;
	public String name;
	public boolean collideable;

	public JStageArea(int index, String name, boolean collideable, short[] data) {
		// Only data[0] to data[3] are read, as x, y, width and height; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		super(data[0], data[1], data[2], data[3]);
		this.index = index;
		this.name = name;
		this.collideable = collideable;
	}
}
