/*
 * Shared constants for the framework: colors, direction indices, and one bit per input key for the
 * key-state masks in JDisplay. There are also a few mutable settings and two environment checks
 * that return true when a class lookup succeeds. KEY_EVENT lists the key bits in the order
 * JDisplay dispatches them each frame.
 */
package com.dalsalix.framework;

public class JConstant {

	public static final int COLOR_BLACK = 0x000000;

	public static final int COLOR_BLUE = 0x0000FF;

	public static final int COLOR_CYAN = 0x00FFFF;

	public static final int COLOR_GREEN = 0x00FF00;

	public static final int COLOR_MAGENTA = 0xFF00FF;

	public static final int COLOR_RED = 0xFF0000;

	public static final int COLOR_WHITE = 0xFFFFFF;

	public static final int COLOR_YELLOW = 0xFFFF00;

	public static final byte DIR_RIGHT = 0;
	
	public static final byte DIR_DOWN = 1;
	
	public static final byte DIR_LEFT = 2;
	
	public static final byte DIR_UP = 3;
	
	/**
	 * The MASK_* values equal the UP, DOWN, LEFT and RIGHT key bits (1, 2, 4, 8); MASK_LEFT comes
	 * out as 1 << 2 = 4.
	 */
	public static final byte MASK_UP = 1;
	
	public static final byte MASK_DOWN = 1 << 1;
	
	public static final byte MASK_LEFT = 1 << DIR_LEFT;
	
	public static final byte MASK_RIGHT = 1 << 3;
	
	public static final byte MESSAGE_SUCCEED = 100;
	
	public static final byte MESSAGE_FAILED = 101;
	
	public static final byte MESSAGE_START = 102;
	
	/**
	 * The digit keys take bits 9 to 18, with NUM0 placed after NUM9 at bit 18; POUND and STAR
	 * follow at bits 19 and 20.
	 */
	public static final int NUM0 = 1 << 18;

	public static final int NUM1 = 1 << 9;

	public static final int NUM2 = 1 << 10;

	public static final int NUM3 = 1 << 11;

	public static final int NUM4 = 1 << 12;

	public static final int NUM5 = 1 << 13;

	public static final int NUM6 = 1 << 14;

	public static final int NUM7 = 1 << 15;

	public static final int NUM8 = 1 << 16;

	public static final int NUM9 = 1 << 17;
	
	public static final int POUND = 1 << 19;
	
	public static final int STAR = 1 << 20;

	/**
	 * FIRE and the four direction keys take bits 0 to 4, and the soft keys take bits 5 to 8, so no
	 * two keys share a bit.
	 */
	public static final int FIRE = 1 << 4;

	public static final int DOWN = 1 << 1;

	public static final int LEFT = 1 << 2;

	public static final int NONE = 0;

	public static final int RIGHT = 1 << 3;

	public static final int UP = 1;
	
	public static final int SOFT_LEFT = 1 << 5;
	
	public static final int SOFT_RIGHT = 1 << 6;
	
	public static final int SOFT_DELETE = 1 << 7;
	
	public static final int SOFT_BACK = 1 << 8;
	
	public static float SCAL = 1.00f;
	
	public static boolean SHOW_KEY = true;
	
	public static boolean DEBUG = false;
	
	/**
	 * Each entry is a single bit, so a mask can be tested against every key by walking this array.
	 */
	public static final int[] KEY_EVENT = new int[] { UP, DOWN, LEFT, RIGHT, FIRE, SOFT_LEFT, SOFT_RIGHT, SOFT_DELETE, SOFT_BACK, NUM1, NUM2, NUM3, NUM4, NUM5, NUM6, NUM7, NUM8, NUM9, NUM0, POUND, STAR };
	
	public static int LOAD_MAX = 10;
	
	public static final boolean checkEmulate() {
		try {
			if(Class.forName(new String(new byte[] {})) != null) {
				return true;
			}
		} catch (ClassNotFoundException e) {}
		// The loop starts from 1 << 3 = 8 and multiplies by 100 three times, giving 8,000,000
		// bytes to compare with the runtime's current total memory.
		int i = 3;
		int base = 1 << i;
		int j = 0;
		for(; j < i; j++) {
			base = base * 100;
		}
		// Only an exact match counts, so any other heap total returns false.
		if(Runtime.getRuntime().totalMemory() == base)
			return true;
		return false;
	}
	
	public static final boolean checkHALO() {
		try {
			// Any exception from the lookup, not only ClassNotFoundException, is swallowed and the
			// method returns false.
			if(Class.forName(new String(new byte[] {})) != null) {
				return true;
			}
		} catch (Exception e) {}
		return false;
	}
	
	private static String DEFAULT_STRING = "";
}
