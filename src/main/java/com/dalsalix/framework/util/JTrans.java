/*
 * Encodes the eight orientations of a 2D image as ints 0 to 7: identity, mirror, and the three
 * rotations, each with or without a mirror. It combines them by table lookup. rotate applies a
 * quarter turn clockwise or anticlockwise to an orientation, and transform composes two
 * orientations. isRateted tells whether a result swaps width and height. Some constants share a
 * value, such as HORIZONTAL and MIRROR (2) or VERTICAL and MIRROR_ROT180 (1).
 */
package com.dalsalix.framework.util;

/**************
 * 2D图片变换 *
 **************/
public class JTrans {
	/** 无变换 */
	public static final int NONE = 0;
	/** 镜像 */
	public static final int MIRROR = 2;
	/** 镜像后旋转90度 */
	public static final int MIRROR_ROT90 = 7;
	/** 镜像后旋转270度 */
	public static final int MIRROR_ROT270 = 4;
	/** 水平翻转 = 镜像 */
	public static final int HORIZONTAL = 2;
	/** 垂直翻转 = 镜像后旋转180度 */
	public static final int VERTICAL = 1;
	/** 旋转90度 */
	public static final int ROT90 = 5;
	/** 旋转180度 */
	public static final int ROT180 = 3;
	/** 旋转270度 */
	public static final int ROT270 = 6;
	/** 镜像后旋转180度 = 垂直翻转 */
	public static final int MIRROR_ROT180 = 1;
	/** 大于等于此值的变换需要交换宽高 */
	public static final int AXES = 4;
	/** 顺时针旋转 */
	public static final int CW = 0;
	/** 逆时针旋转 */
	public static final int AW = 1;
	/**
	 * 旋转计算
	 * 
	 * @param current
	 *            当前值
	 * @param rotat
	 *            旋转方向
	 * @return 新值
	 */
	public static final int rotate(int current, int rotat) {
		// current must be 0 to 7 and rotat must be CW (0) or AW (1), or the array index throws.
		// Example: rotate(NONE, CW) reads row 0, column 0 and gives ROT90 (5). rotate(ROT90, AW)
		// reads row 1, column 5 and gives NONE back.
		return ROTAT_TABLE[rotat][current];
	}
	/**
	 * Flip变换
	 * 
	 * @param current
	 *            当前值
	 * @param trans
	 *            变换值
	 * @return 新值
	 */
	public static final int transform(int current, int trans) {
		// The row is the current orientation and the column is the transform applied to it; both
		// must be 0 to 7. Example: transform(ROT90, ROT90) reads row 5, column 5 and gives ROT180
		// (3).
		return TRANSLATE_TABLE[current][trans];
	}
	/**
	 * 是否需要旋转
	 * 
	 * @param trans
	 *            Flip变换
	 * @return true：Flip变换后图片大小的宽高需要交换
	 */
	public final static boolean isRateted(int trans) {
		// Values 4 to 7 (MIRROR_ROT270, ROT90, ROT270, MIRROR_ROT90) swap the axes. For example,
		// ROT180 (3) gives false and ROT90 (5) gives true.
		return trans >= AXES;
	}
	/**
	 * 旋转变换取值
	 */
	private final static int[][] ROTAT_TABLE = new int[][] { new int[] { ROT90,
			MIRROR_ROT270, MIRROR_ROT90, ROT270, MIRROR, ROT180, NONE, MIRROR_ROT180 },
			new int[] { ROT270, MIRROR_ROT90, MIRROR_ROT270, ROT90, MIRROR_ROT180, NONE,
					ROT180, MIRROR } };
	/**
	 * 位图变换取值
	 */
	private final static int[][] TRANSLATE_TABLE = new int[][] {
			new int[] { NONE, VERTICAL, HORIZONTAL, ROT180, MIRROR_ROT270, ROT90,
					ROT270, MIRROR_ROT90 },
			new int[] { VERTICAL, NONE, ROT180, HORIZONTAL, ROT90,
					MIRROR_ROT270, MIRROR_ROT90, ROT270 },
			new int[] { HORIZONTAL, ROT180, NONE, VERTICAL, ROT270,
					MIRROR_ROT90, MIRROR_ROT270, ROT90 },
			new int[] { ROT180, HORIZONTAL, VERTICAL, NONE, MIRROR_ROT90,
					ROT270, ROT90, MIRROR_ROT270 },
			new int[] { MIRROR_ROT270, ROT270, ROT90, MIRROR_ROT90, ROT180,
					HORIZONTAL, VERTICAL, NONE },
			new int[] { ROT90, MIRROR_ROT90, MIRROR_ROT270, ROT270, HORIZONTAL,
					ROT180, NONE, VERTICAL },
			new int[] { ROT270, MIRROR_ROT270, MIRROR_ROT90, ROT90, VERTICAL,
					NONE, ROT180, HORIZONTAL },
			new int[] { MIRROR_ROT90, ROT90, ROT270, MIRROR_ROT270, NONE,
					VERTICAL, HORIZONTAL, ROT180 } };
	/**
	 * Private, so the class is used only through its static members.
	 */
	private JTrans() {}
}
