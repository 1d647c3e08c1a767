/*
 * Pages its children horizontally. Each child is measured and laid out to the full size of the
 * container, side by side, and the current screen is shown by scrolling to index times width. A
 * drag that passes the touch slop moves the content with the finger. On release, the fling
 * velocity or the nearest page picks the target, and snapToScreen animates there through the
 * Scroller, which computeScroll advances frame by frame. setToScreen jumps with no animation and
 * no notification, while snapToScreen notifies the listener whenever the screen index changes.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏容器：每个子View占一屏，左右滑动切换，切换后通知监听器
 */
public class FlipLayout extends ViewGroup {

    /**
     * Fling speed in pixels per second (velocity is computed per 1000 ms). A release faster than
     * this turns one page, no matter how far the content was dragged.
     */
    private static final int SNAP_VELOCITY = 600;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Index of the screen being shown or animated to. onLayout scrolls back to it after a size
     * change when no animation is running.
     */
    private int mCurScreen = 0;
    /**
     * REST lets touches go to the children. SCROLLING makes onInterceptTouchEvent take the
     * gesture.
     */
    private int mTouchState = TOUCH_STATE_REST;
    private int mTouchSlop;
    private float mLastMotionX;
    private OnFlingChangedListener mOnFlingChangedListener;

    /**
     * 滑动切换屏幕的监听器
     */
    public interface OnFlingChangedListener {
        void onFlingChanged(View view, int which);
    }

    public FlipLayout(Context context) {
        this(context, null);
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnFlingChangedListener(OnFlingChangedListener listener) {
        mOnFlingChangedListener = listener;
    }

    public int getCurScreen() {
        return mCurScreen;
    }

    /**
     * 直接显示第whichScreen屏（不通知监听器）
     */
    public void setToScreen(int whichScreen) {
        // Clamps the index into the child range. With no children, min gives -1 and max brings it
        // back to 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mCurScreen = whichScreen;
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // Before the first layout getWidth() is 0, so this scrolls to 0. onLayout later scrolls to
        // mCurScreen * width.
        scrollTo(whichScreen * getWidth(), 0);
    }

    /**
     * 滚动到第whichScreen屏，屏幕改变时通知监听器
     */
    public void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        if (delta != 0) {
            // Duration equals the distance in pixels, so a 540 px move takes 540 ms.
            mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
            invalidate();
        }
        // The listener fires as soon as the target changes, before the animation ends. It does not
        // fire when the release lands back on the same screen.
        if (whichScreen != mCurScreen) {
            mCurScreen = whichScreen;
            if (mOnFlingChangedListener != null) {
                mOnFlingChangedListener.onFlingChanged(getChildAt(whichScreen), whichScreen);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is forced to exactly the container's measured size, so each one fills one
        // screen.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(left, 0, left + width, b - t);
                left += width;
            }
        }
        // Skipped while animating, so a relayout does not cut the running scroll short.
        if (mScroller.isFinished()) {
            scrollTo(mCurScreen * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        // Returns true while the animation runs. postInvalidate schedules the next frame, which
        // calls this method again.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Once a drag has started, further moves go straight to onTouchEvent.
        if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
            return true;
        }
        float x = ev.getX();
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            // mLastMotionX is not updated here, so the slop is measured from the down position.
            if (Math.abs(mLastMotionX - x) > mTouchSlop) {
                mTouchState = TOUCH_STATE_SCROLLING;
            }
            break;
        case MotionEvent.ACTION_DOWN:
            mLastMotionX = x;
            // A touch that lands while the page is still animating is taken at once, so the moving
            // page can be caught.
            mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            mTouchState = TOUCH_STATE_REST;
            break;
        }
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mLastMotionX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            // A finger moving left gives a positive delta and scrolls toward the next screen.
            int deltaX = (int) (mLastMotionX - x);
            mLastMotionX = x;
            scrollBy(deltaX, 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mVelocityTracker.computeCurrentVelocity(1000);
            int velocityX = (int) mVelocityTracker.getXVelocity();
            // Positive velocity means the finger moved right, which goes back one screen. The
            // bounds checks stop a fling past the first or last screen.
            if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                snapToScreen(mCurScreen - 1);
            } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                snapToScreen(mCurScreen + 1);
            } else {
                int width = getWidth();
                // Otherwise rounds to the nearest page. With width 1080, scrollX 1700 gives (1700
                // + 540) / 1080 = 2, and scrollX 1500 gives 1.
                snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : mCurScreen);
            }
            // The tracker is recycled at the end of each gesture and obtained again on the next
            // event.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            mTouchState = TOUCH_STATE_REST;
            break;
        }
        return true;
    }
}
