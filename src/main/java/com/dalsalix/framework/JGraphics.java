/*
 * Wraps one Canvas with drawing calls in the J2ME Graphics style. Positions are given by an anchor
 * point whose bit flags pick which edge or center of the text or image sits at (x, y). Text
 * anchors become a baseline position taken from the paint's font metrics, and image anchors become
 * a top-left corner. Drawing a region with a transform builds an affine matrix that maps the
 * source region into place. The src, dst and matrix fields are reused scratch values, so calls on
 * one instance must not overlap.
 */
package com.dalsalix.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.dalsalix.framework.geom.JAlignment;
import com.dalsalix.framework.util.JTrans;

/**
 * 绘图工具, 在 Canvas 上以 J2ME 的方式绘制 (锚点、裁剪、平移、图片变换)
 */
public class JGraphics {
	/**
	 * Anchor flags are tested bitwise. With none of them set, drawing is left- and top-aligned.
	 */
	public static final int HCENTER = JAlignment.HCENTER;
	public static final int VCENTER = JAlignment.VCENTER;
	public static final int LEFT = JAlignment.LEFT;
	public static final int RIGHT = JAlignment.RIGHT;
	public static final int TOP = JAlignment.TOP;
	public static final int BOTTOM = JAlignment.BOTTOM;

	/** 文字默认大小 */
	private static final float TEXT_SIZE = 20;
	/** 描边默认宽度 */
	private static final int STOCKE_WIDTH = 2;

	/** 绘制图片共用的画笔 */
	private static final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public static Paint getImagePaint() {
		return imagePaint;
	}

	public static Paint createTextPaint() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(TEXT_SIZE);
		return p;
	}

	private final Canvas canvas;
	private final Rect src = new Rect();
	private final Rect dst = new Rect();
	private final Matrix matrix = new Matrix();

	public JGraphics(Canvas canvas) {
		this.canvas = canvas;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	/******************************************STATE*****************************************/

	public void save() {
		canvas.save();
	}

	public void restore() {
		canvas.restore();
	}

	public void translate(int x, int y) {
		canvas.translate(x, y);
	}

	/**
	 * 设置裁剪区, 替换原有裁剪区 (J2ME setClip)
	 */
	public void setClip(int x, int y, int w, int h) {
		// REPLACE discards the current clip instead of intersecting with it, so any earlier clip
		// is lost.
		canvas.clipRect(x, y, x + w, y + h, Region.Op.REPLACE);
	}

	public void setClip(Rect r) {
		canvas.clipRect(r, Region.Op.REPLACE);
	}

	public Rect getClipBounds() {
		return canvas.getClipBounds();
	}

	/**
	 * 清屏 (黑色)
	 */
	public void clearWindow() {
		canvas.drawColor(0xff000000);
	}

	/******************************************SHAPE*****************************************/

	public void drawRect(int x, int y, int w, int h, Paint p) {
		canvas.drawRect(x, y, x + w, y + h, p);
	}

	public void drawRect(Rect r, Paint p) {
		canvas.drawRect(r, p);
	}

	public void drawLine(int x1, int y1, int x2, int y2, Paint p) {
		canvas.drawLine(x1, y1, x2, y2, p);
	}

	/**
	 * 画弧, 角度从3点钟方向起逆时针 (J2ME drawArc/fillArc)
	 */
	public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle, Paint p) {
		// Canvas angles run clockwise, so both angles are negated. useCenter true closes the arc
		// at the center, so a fill paint draws a pie slice.
		canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, true, p);
	}

	/******************************************TEXT*****************************************/

	/**
	 * 文字锚点转换为 drawText 的基线坐标
	 */
	private static float textX(float w, int x, int anchor) {
		if ((anchor & HCENTER) != 0) {
			// drawText takes the left edge of the text, so the measured width is subtracted. Text
			// 100 wide at x 200 starts at 150 when centered and at 100 when right-aligned.
			return x - w / 2;
		} else if ((anchor & RIGHT) != 0) {
			return x - w;
		}
		return x;
	}

	private static float textY(Paint p, int y, int anchor) {
		Paint.FontMetrics fm = p.getFontMetrics();
		if ((anchor & VCENTER) != 0) {
			// ascent is negative and descent positive. With ascent -16 and descent 4, VCENTER puts
			// the baseline at y + 6, BOTTOM at y - 4, and the top default at y + 16.
			return y - (fm.ascent + fm.descent) / 2;
		} else if ((anchor & BOTTOM) != 0) {
			return y - fm.descent;
		}
		return y - fm.ascent;
	}

	public void drawString(String text, int x, int y, int anchor, Paint p) {
		canvas.drawText(text, textX(p.measureText(text), x, anchor), textY(p, y, anchor), p);
	}

	/**
	 * 绘制字符数组中的一个字符
	 */
	public void drawChar(char[] text, int index, int x, int y, int anchor, Paint p) {
		// Measures and draws only the character at index, so the anchor applies to that
		// character's own width.
		canvas.drawText(text, index, 1, textX(p.measureText(text, index, 1), x, anchor), textY(p, y, anchor), p);
	}

	/**
	 * 绘制描边文字
	 * 
	 * @param stocke 描边颜色
	 * @param color 文字颜色
	 */
	public void drawStockeString(String text, int stocke, int color, int x, int y, int anchor, Paint p, int width) {
		Paint.Style style = p.getStyle();
		float strokeWidth = p.getStrokeWidth();
		// The outline is drawn first with the stroke style, then the fill is drawn over it in the
		// same place, so only the outer part of the stroke stays visible.
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(width);
		p.setColor(stocke);
		drawString(text, x, y, anchor, p);
		p.setStyle(Paint.Style.FILL);
		p.setColor(color);
		drawString(text, x, y, anchor, p);
		// Style and stroke width are restored, but the paint keeps the fill color.
		p.setStyle(style);
		p.setStrokeWidth(strokeWidth);
	}

	public void drawStockeString(String text, int stocke, int color, int x, int y, int anchor, Paint p) {
		drawStockeString(text, stocke, color, x, y, anchor, p, STOCKE_WIDTH);
	}

	public void drawStockeString(String text, int stocke, int color, int x, int y, int anchor) {
		// Creates a new anti-aliased paint of size 20 for each call.
		drawStockeString(text, stocke, color, x, y, anchor, createTextPaint());
	}

	/******************************************IMAGE*****************************************/

	/**
	 * 锚点转换为左上角坐标
	 */
	private static int anchorX(int x, int w, int anchor) {
		if ((anchor & HCENTER) != 0) {
			// The shift halves the size rounding down, so a 9 px wide image centered at 100 starts
			// at 96.
			return x - (w >> 1);
		} else if ((anchor & RIGHT) != 0) {
			return x - w;
		}
		return x;
	}

	private static int anchorY(int y, int h, int anchor) {
		if ((anchor & VCENTER) != 0) {
			return y - (h >> 1);
		} else if ((anchor & BOTTOM) != 0) {
			return y - h;
		}
		return y;
	}

	public void drawImage(Bitmap img, int x, int y, int anchor) {
		drawImage(img, x, y, anchor, imagePaint);
	}

	public void drawImage(Bitmap img, int x, int y, int anchor, Paint p) {
		canvas.drawBitmap(img, anchorX(x, img.getWidth(), anchor), anchorY(y, img.getHeight(), anchor), p);
	}

	/**
	 * 按比例缩放绘制整张图片
	 */
	public void drawImage(Bitmap img, int x, int y, int anchor, float scale) {
		// Casting truncates, so a 15 px image at scale 0.5 is drawn 7 px wide.
		int w = (int) (img.getWidth() * scale);
		int h = (int) (img.getHeight() * scale);
		drawImage(img, x, y, w, h, anchor);
	}

	/**
	 * 拉伸到指定大小绘制整张图片
	 */
	public void drawImage(Bitmap img, int x, int y, int w, int h, int anchor) {
		x = anchorX(x, w, anchor);
		y = anchorY(y, h, anchor);
		dst.set(x, y, x + w, y + h);
		// A null source rectangle stretches the whole bitmap into dst.
		canvas.drawBitmap(img, null, dst, imagePaint);
	}

	public void drawImage(Bitmap img, Rect src, Rect dst) {
		canvas.drawBitmap(img, src, dst, imagePaint);
	}

	/**
	 * 变换后绘制整张图片
	 */
	public void drawImage(Bitmap img, int trans, int x, int y, int anchor) {
		drawImage(img, 0, 0, img.getWidth(), img.getHeight(), trans, x, y, anchor);
	}

	/**
	 * 绘制图片区域 (J2ME drawRegion)
	 * 
	 * @param trans 变换, 见 JTrans
	 */
	public void drawImage(Bitmap img, int sx, int sy, int sw, int sh, int trans, int x, int y, int anchor) {
		// When the transform swaps axes, the drawn width and height are the region's height and
		// width, and the anchor is applied to those swapped sizes.
		boolean rotated = JTrans.isRateted(trans);
		int w = rotated ? sh : sw;
		int h = rotated ? sw : sh;
		x = anchorX(x, w, anchor);
		y = anchorY(y, h, anchor);
		// 区域内一点 (u, v) 变换后的位置
		float a = 0, b = 0, c = 0, d = 0, e = 0, f = 0;
		// Each case sets the matrix so a region point (u, v) lands at (a*u + b*v + c, d*u + e*v +
		// f) relative to the anchored corner. In each listed case the result stays inside w by h.
		// With ROT90 and a 10 by 20 region, (0, 0) goes to (20, 0) and (10, 20) goes to (0, 10).
		switch (trans) {
		case JTrans.MIRROR:
			a = -1; c = sw; e = 1;
			break;
		case JTrans.MIRROR_ROT180:
			a = 1; e = -1; f = sh;
			break;
		case JTrans.ROT180:
			a = -1; c = sw; e = -1; f = sh;
			break;
		case JTrans.ROT90:
			b = -1; c = sh; d = 1;
			break;
		case JTrans.ROT270:
			b = 1; d = -1; f = sw;
			break;
		case JTrans.MIRROR_ROT90:
			b = -1; c = sh; d = -1; f = sw;
			break;
		case JTrans.MIRROR_ROT270:
			b = 1; d = 1;
			break;
		default:
			a = 1; e = 1;
			break;
		}
		// Row-major affine values, with the anchored position added to the translation.
		matrix.setValues(new float[] { a, b, c + x, d, e, f + y, 0, 0, 1 });
		// The matrix is concatenated inside save and restore, so the transform affects only this
		// bitmap.
		canvas.save();
		canvas.concat(matrix);
		src.set(sx, sy, sx + sw, sy + sh);
		// The region is drawn at the origin of the transformed canvas, so the matrix alone places
		// it.
		dst.set(0, 0, sw, sh);
		canvas.drawBitmap(img, src, dst, imagePaint);
		canvas.restore();
	}

	/**
	 * 缩放绘制图片区域, 坐标与大小一起按原点缩放
	 */
	public void drawImage(Bitmap img, int sx, int sy, int sw, int sh, int trans, int x, int y, float scaleX, float scaleY) {
		canvas.save();
		// Scaling the whole canvas scales the position as well as the size, so x 10 with scaleX 2
		// lands at 20. Anchor 0 makes (x, y) the top-left corner.
		canvas.scale(scaleX, scaleY);
		drawImage(img, sx, sy, sw, sh, trans, x, y, 0);
		canvas.restore();
	}
}
