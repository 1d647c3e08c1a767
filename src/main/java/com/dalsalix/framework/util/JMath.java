/*
 * Static helpers for integer game maths: table-based sine and angle lookup, integer square root
 * and distance, range clamping, proportional scaling, colour gradients and grey levels, random
 * numbers, text wrapping and big-endian byte decoding. sin and cos share the SIN table, angle uses
 * the TAN table through tan, and distance builds on sqr.
 */
package com.dalsalix.framework.util;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

public class JMath {
	public static final long COEFFICIENT = 1024;
	public static final long PI = 3217;
	private static final Random random = new Random();
	/**
	 * Indexed by whole degrees from 0 to 90; sin mirrors it into the other quadrants.
	 */
	private static final int[] SIN = new int[] { 0, 18, 36, 54, 71, 89, 107,
			125, 143, 160, 178, 193, 213, 230, 248, 265, 282, 299, 316, 333,
			350, 367, 384, 400, 417, 433, 449, 465, 481, 496, 512, 527, 543,
			558, 573, 587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724,
			737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868,
			878, 887, 896, 904, 912, 920, 928, 936, 943, 949, 956, 962, 968,
			974, 979, 984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016,
			1018, 1020, 1022, 1023, 1023, 1024, 1024 };
	/**
	 * Ascending thresholds searched by tan: the index of the first entry not below a ratio shifted
	 * left by 10 becomes the returned angle.
	 */
	public static final short[] TAN = new short[] { 17, 35, 53, 71, 89, 107,
			125, 143, 162, 180, 199, 217, 236, 255, 274, 293, 313, 332, 352,
			372, 393, 413, 434, 455, 477, 499, 521, 544, 567, 591, 615, 639,
			664, 690, 717, 743, 771, 800, 829, 859, 890, 922, 954, 988,
			1024 };

	public static final Calendar getDate(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		return calendar;
	}

	/**
	 * 判断object1是否碰上object2。两个圆相交的范围套
	 * 
	 * @param r 两个圆的各自半径之和。(r-r1-r2)
	 */
	public static final boolean cricleCollide(float x1, float y1, float x2,
			float y2, float r) {
		// True when the centres are within r of each other, touching included.
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= r;

	}

	public static String[] split(String line, int width) {
		return split(line, width, JGraphics.createTextPaint());
	}

	/**
	 * 切割字符串
	 */
	public static String[] split(String line, int width, Paint p) {
		Vector v = new Vector();
		int len = line.length(), currentWidth = 0, l;
		char[] c = line.toCharArray();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			char chr = c[i];
			l = (int) p.measureText(c, i, 1);
			switch (chr) {
			case '|':
				// '|r' forces a new piece; a '|' followed by anything else is dropped together
				// with that character, since the loop's increment steps past it.
				if (++i < len && line.charAt(i) == 'r') {
					currentWidth = 0;
					v.addElement(sb.toString());
					sb = new StringBuffer();
				}
				break;
			default:
				// Starts a new piece when the next character would reach or pass the width.
				if (currentWidth + l >= width) {
					currentWidth = 0;
					v.addElement(sb.toString());
					sb = new StringBuffer();
				}
				sb.append(chr);
				currentWidth += l;
			}

		}
		// The last piece is added even when empty, so the result has at least one element.
		v.addElement(sb.toString());

		// 编译成一个字符串数组
		String[] resume = new String[v.size()];
		for (int i = 0; i < resume.length; i++) {
			resume[i] = (String) v.elementAt(i);
		}
		return resume;
	}

	private JMath() {
	}

	public static final int bps(int base, int percent, int limit) {
		int duration = base;
		if (percent == 0)
			return duration;
		if (percent > 0) {
			// A positive percent shortens: base 1000, percent 50 and limit 100 give 1000*100/150 =
			// 666, while percent -50 lengthens to 150*1000/100 = 1500.
			duration = duration * limit / (percent + limit);
		} else {
			duration = (-percent + limit) * duration / limit;
		}
		return duration;
	}

	public static final long bps(long base, long percent, long limit) {
		long duration = base;
		if (percent == 0)
			return duration;
		if (percent > 0) {
			duration = duration * limit / (percent + limit);
		} else {
			duration = (-percent + limit) * duration / limit;
		}
		return duration;
	}

	public static final int random(int begin, int end) {
		// Both ends are included: random(3, 5) draws from 3, 4 and 5.
		return random(end - begin + 1) + begin;
	}

	public static final int random(int range) {
		// Takes the remainder of a random int and makes it non-negative; a zero range returns 0.
		return range == 0 ? 0 : abs(random() % range);
	}

	public static final int random() {
		return random.nextInt();
	}

	public static final boolean inside(int value, int min, int max) {
		// Reversed bounds are swapped through sums: min=10, max=3 becomes min=13, max=10, then
		// min=3.
		if(min > max) {
			min += max;
			max = min - max;
			min -= max;
		}
		return value >= min && value <= max;
	}

	public static final int limit(int value, int min, int max) {
		if(min > max) {
			min += max;
			max = min - max;
			min -= max;
		}
		return value > max ? max : value >= min ? value : min;
	}

	public static final long max(long a, long b) {
		return a >= b ? a : b;
	}

	public static final int max(int a, int b) {
		return a >= b ? a : b;
	}

	public static final long min(long a, long b) {
		return a >= b ? b : a;
	}

	public static final int min(int a, int b) {
		return a >= b ? b : a;
	}

	public static final long abs(long a) {
		return a < 0 ? -a : a;
	}

	public static final int abs(int a) {
		return a < 0 ? -a : a;
	}

	public static final long percent(long value, long max, long length) {
		if (value == 0 || max == 0 || length == 0)
			return 0;
		// Scales value/max onto length with truncation and returns length exactly when value
		// equals max; percent(3, 10, 200) is 60.
		return value == max ? length : value * length / max;
	}

	public static final int percent(int value, int max, int length) {
		if (value == 0 || max == 0 || length == 0)
			return 0;
		return value == max ? length : value * length / max;
	}

	public static final int gray(int r, int g, int b) {
		// The three weights add up to 65536, so the shift gives a weighted average in 0 to 255 for
		// channel inputs in that range.
		return ((r * 19595) + (g * 38469) + (b * 7472)) >> 16;
	}

	public static final int gray(int rgb) {
		return gray((rgb & 0xff0000) >> 16, (rgb & 0xff00) >> 8,
				(rgb & 0xff) >> 0);
	}

	public static int [] shade(long c1, long c2, int len) {
		int [] shade = new int[len];
		long a1 = (c1 & 0xff000000L) >> 24,
		r1 = (c1 & 0xff0000) >> 16,
		g1 = (c1 & 0xff00) >> 8,
		b1 = (c1 & 0xff) >> 0,
		a2 = (c2 & 0xff000000L) >> 24,
		r2 = (c2 & 0xff0000) >> 16,
		g2 = (c2 & 0xff00) >> 8,
		b2 = (c2 & 0xff) >> 0,
		a3 = (a2 - a1),
		r3 = (r2 - r1),
		g3 = (g2 - g1),
		b3 = (b2 - b1);
		for(int i=0;i<len;i++) {
			// Entry i moves i/len of the way from c1 to c2, so the first entry is c1 and the last
			// stops one step short: red from 0 to 255 over 4 entries gives 0, 63, 127, 191.
			long a = a1 + percent(i, len, a3),
			r = r1 + percent(i, len, r3),
			g = g1 + percent(i, len, g3),
			b = b1 + percent(i, len, b3);
			shade[i] = (int)((a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff) << 0);
		}
		return shade;
	}
	
	public static final int power(int a, int b) {
		// A non-positive base gives 0 even for exponent 0; otherwise a non-positive exponent gives
		// 1 and larger ones multiply a by itself repeatedly.
		if (a <= 0)
			a = 0;
		else if (b <= 0)
			a = 1;
		else if (b == 1)
			return a;
		else {
			int c = a;
			for (int i = 1; i < b; i++)
				c *= a;
			a = c;
		}
		return a;
	}

	public static final int sin(int angle) {
		int loopAngle = loopAngle(angle);
		// Quadrant folding: 120 reads SIN[60], 200 reads -SIN[20] and 300 reads -SIN[60].
		return loopAngle <= 90 ? SIN[loopAngle]
				: loopAngle <= 180 ? SIN[180 - loopAngle]
						: loopAngle <= 270 ? -SIN[loopAngle - 180]
								: -SIN[360 - loopAngle];
	}

	public static final int cos(int angle) {
		// Shifting by 90 degrees reuses the sine table.
		return sin(angle + 90);
	}

	public static long sqr(long x) {
		long y = 0;
		// Integer square root by the bit-pair method, testing each power of four from high to low;
		// for non-negative x it yields the floor, so 10 gives 3.
		for (long b = 0x4000000000000000L; b > 0; b >>= 2)
			if (x >= y + b) {
				x -= y + b;
				y = (y >> 1) + b;
			} else
				y >>= 1;
		return y;
	}

	public static final long squ(long a) {
		return a * a;
	}

	public static final long distance(int x1, int y1, int x2, int y2) {
		int dx = x2 - x1, dy = y2 - y1;
		// Floor of the straight-line distance between the two points.
		return sqr(dx * dx + dy * dy);
	}

	public static final int loopAngle(int angle) {
		int i = angle % 360;
		// Java's remainder keeps the sign, so -30 stays -30 and is then shifted to 330.
		return i < 0 ? i + 360 : i;
	}

	/**
	 * 获取一个角度
	 */
	public static final int angle(int ox, int oy, int tx, int ty) {
		int ax = tx - ox, ay = ty - oy;
		// Picks a quadrant from the signs of the offsets, then adds or subtracts the tan lookup of
		// the smaller magnitude over the larger from the nearest axis. Equal magnitudes give 45,
		// 135, 225 or 315, and a zero offset gives 0. For offsets (10, 20), tan gives 26 and the
		// result is 64.
		return ax >= 0 && ay > 0 ? (ax < ay ? 90 - tan(ax, ay)
				: (ax > ay ? tan(ay, ax) : (ax == ay ? 45 : 90)))
				: (ax < 0 && ay >= 0 ? (abs(ax) < ay ? 90 + tan(ax, ay)
						: (abs(ax) > ay ? 180 - tan(ay, ax)
								: (abs(ax) == ay ? 135 : 180)))
						: (ax <= 0 && ay < 0 ? abs(ax) < abs(ay) ? 270
								- tan(ax, ay) : (abs(ax) > abs(ay) ? 180
								+ tan(ay, ax)
								: (abs(ax) == abs(ay) ? 225 : 270))
								: (ax > 0 && ay < 0 ? (ax < abs(ay) ? 270
										+ tan(ax, ay) : (ax > abs(ay) ? 360
										- tan(ay, ax) : 315)) : 0)));
	}

	/**
	 * 反正切函数，查表返回角度
	 */
	private static final int tan(int x, int y) {
		// Ratio of |x| to |y| shifted left by 10; returns 0 when the ratio is above every entry.
		int temp = (abs(x) << 10) / abs(y);
		for (int i = 0; i < TAN.length; i++) {
			if (temp <= TAN[i]) {
				return i;
			}
		}
		return 0;
	}
	
	
	/**
	 * 字节转变成整型
	 * @param a 高字节8位
	 */
	public static int byteToInt(byte a, byte b, byte c, byte d) {
	       // Big-endian: a becomes the top eight bits and d the lowest, and the masks stop
	       // negative bytes from sign-extending.
	       return (a << 24 & 0xff000000)
	        	 | (b << 16 & 0xff0000)
	            | (c << 8  & 0x00ff00)
	            |  (d << 0 & 0x0000ff);
	}
	/**
	 * 字节数组到int的转换.
	 */
	public static int byteArrayToInt(byte[] b, int i) {
		// Operands are evaluated left to right, so b[i] to b[i+3] are read in order.
		return byteToInt(b[i++], b[i++], b[i++], b[i++]);
	}
	/**
	 * byte[] 转int[]
	 */
	public static int[] byteArrayToIntArray(byte[] bytes) {
		int intcount=0;
		int[] ints=new int[bytes.length/4];
		for (int bytecount = 0; bytecount < bytes.length; bytecount=bytecount+4) {
			// Each four consecutive bytes form one int, with the first byte highest.
			ints[intcount] = bytes[bytecount+0] << 24 & 0xff000000
			               | bytes[bytecount+1] << 16 & 0x00ff0000
			               | bytes[bytecount+2] << 8  & 0x0000ff00
			               |  bytes[bytecount+3]&0x000000ff;
			intcount++;
		}
		return ints;
	}
}
