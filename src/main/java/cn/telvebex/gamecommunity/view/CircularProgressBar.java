/*
 * Draws a ring-shaped progress view. init sizes the ring from the given width and height. setMax
 * and setProgress store values and request a redraw. onDraw paints a full light-gray ring, then a
 * colored arc for the fraction done. init must run before anything shows, because the oval starts
 * empty.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条（经验值）：灰色圆环上按进度画出一段弧
 */
public class CircularProgressBar extends View {

    private int mMax = 100;
    private int mProgress = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mStrokeWidth = 4;

    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按控件的宽高确定圆环的位置和粗细
     */
    public void init(int width, int height) {
        int size = Math.min(width, height);
        // Takes one tenth of the shorter side, at least 2. Size 45 gives 4 through integer
        // division, and size 100 gives 10.
        mStrokeWidth = Math.max(2, size / 10);
        float half = mStrokeWidth / 2;
        // Inset by half the stroke so the ring stays inside the square: size 100 with stroke 10
        // spans 5 to 95.
        mOval.set(half, half, size - half, size - half);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        invalidate();
    }

    public synchronized void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shared paint's color is reset on each draw, because the arc below changes it.
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        // A max of 0 or less skips the arc, which also avoids dividing by zero.
        if (mMax > 0) {
            mPaint.setColor(Color.rgb(0x49, 0x96, 0xC8));
            // Starts at the top (-90°) and sweeps clockwise. Progress above max is clamped to a
            // full circle, and 25 of 100 sweeps 90°.
            canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mPaint);
        }
    }
}
