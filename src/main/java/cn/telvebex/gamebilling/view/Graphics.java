/*
 * Draws onto an Android Canvas through one shared Paint, either on a given Canvas or on one
 * created for a Bitmap. Color, text alignment and text size all live on that paint, so setColor,
 * setAlign and setFont affect every later draw. drawImage shifts the target point by anchor flags,
 * so the point can name the image's centre or far edge instead of its top-left corner.
 */
package cn.telvebex.gamebilling.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

/**
 * 对Canvas和Paint的简单绘图封装
 */
public class Graphics {
    private Canvas canvas;
    private Paint paint;
    private Bitmap bitmap;
    Paint outlinePaint;

    public Graphics(Bitmap bitmap) {
        this(new Canvas(bitmap), bitmap);
    }

    /**
     * setFont must run first because it creates paint, which outlinePaint then copies.
     * outlinePaint is a separate copy and does not follow later changes to paint.
     */
    public Graphics(Canvas canvas, Bitmap bitmap) {
        setFont();
        this.canvas = canvas;
        this.bitmap = bitmap;
        canvas.save();
        outlinePaint = new Paint(paint);
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setColor(int color) {
        // The alpha byte is forced to 0xFF, so 0x00FF00 draws as opaque green and any alpha in the
        // argument is ignored.
        paint.setColor(0xFF000000 | color);
    }

    public void fillRect(int x, int y, int width, int height) {
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void setFont() {
        // Replaces paint with a new default Paint, which discards any color, text alignment and
        // text size set earlier.
        paint = new Paint();
    }

    public void setClip(int x, int y, int width, int height) {
        // Region.Op.REPLACE makes this rectangle the whole clip instead of narrowing the current
        // one.
        canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
    }

    public final static int SOLID = 2;

    public final static int DOTTED = 1;

    public void drawImage(Bitmap image, int x, int y, int align) {
        // HCENTER takes precedence over RIGHT, and VCENTER over BOTTOM. A 100x40 image at (200,
        // 50) with HCENTER|VCENTER is drawn from (150, 30). Calling setAlign may also change the
        // text alignment as a side effect.
        setAlign(align);
        if ((align & HCENTER) != 0) {
            x -= image.getWidth() / 2;
        } else if ((align & RIGHT) != 0) {
            x -= image.getWidth();
        }
        if ((align & VCENTER) != 0) {
            y -= image.getHeight() / 2;
        } else if ((align & BOTTOM) != 0) {
            y -= image.getHeight();
        }
        drawImage(image, x, y);
    }

    public void drawImage(Image image, int x, int y, int align) {
        // Returns silently when the image or its bitmap is null, as after Image.recycle. The image
        // records the anchor point it was given, not the top-left corner actually drawn.
        if ((image == null) || (image.getBitmap() == null)) {
            return;
        }
        setAlign(align);
        image.setX(x);
        image.setY(y);
        drawImage(image.getBitmap(), x, y, align);
    }

    public void drawImage(Bitmap image, int x, int y) {
        canvas.drawBitmap(image, x, y, paint);
    }

    public final static int HCENTER = 1 << 6;

    public final static int VCENTER = 1 << 5;

    public final static int LEFT = 1 << 2;

    public final static int RIGHT = 1 << 3;

    public final static int BASELINE = 1 << 0;

    public final static int BOTTOM = 1 << 1;

    public final static int TOP = 1 << 4;

    // 根据锚点设置文字的水平对齐方式，其他锚点组合保持不变
    public void setAlign(int align) {
        // Only the exact values listed match. HCENTER|VCENTER (96) or RIGHT|BOTTOM (10) leave the
        // alignment and size as paint already held them.
        if (LEFT == align || (LEFT | TOP) == align || (LEFT | BOTTOM) == align) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(22);
        } else if (HCENTER == align || (HCENTER | TOP) == align) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(22);
        } else if (RIGHT == align || (RIGHT | TOP) == align) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(22);
        }
    }
}
