/*
 * Bit flags for horizontal and vertical alignment. Each single flag is a distinct power of two, so
 * one horizontal and one vertical flag can be OR-ed into one int and tested with a bitwise AND.
 */
package com.dalsalix.framework.geom;

public class JAlignment {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	
	/**
	 * Each combined constant pairs one vertical with one horizontal flag; for example
	 * VCENTER_HCENTER is 2 | 1 = 3.
	 */
	public static final int VCENTER_HCENTER = VCENTER | HCENTER;
	public static final int VCENTER_LEFT = VCENTER | LEFT;
	public static final int VCENTER_RIGHT = VCENTER | RIGHT;
	public static final int TOP_HCENTER = TOP | HCENTER;
	public static final int TOP_LEFT = TOP | LEFT;
	public static final int TOP_RIGHT = TOP | RIGHT;
	public static final int BOTTOM_HCENTER = BOTTOM | HCENTER;
	public static final int BOTTOM_LEFT = BOTTOM | LEFT;
	public static final int BOTTOM_RIGHT = BOTTOM | RIGHT;
	
	private JAlignment() {
		
	}
}
