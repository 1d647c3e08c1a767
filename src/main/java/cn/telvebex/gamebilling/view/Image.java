/*
 * Loads bitmaps from the app's assets or from a stream and keeps them scaled, together with a
 * position recorded when drawn. The factory methods strip a leading slash from asset names, decode
 * the data and return null when decoding yields no bitmap. The one-argument constructor scales by
 * OpeningAnimation.sRatio, while the float overload uses the caller's factor.
 */
package cn.telvebex.gamebilling.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片封装，从assets加载并按比例缩放
 */
public class Image {
    /**
     * Must be set before createImage(String) is called, or that method throws
     * NullPointerException; the Context overloads do not use it.
     */
    public static Context context = null;
    private Bitmap mBitmap;
    private int mX;
    private int mY;

    public static Image createImage(InputStream is) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (bitmap != null)
            return new Image(bitmap);
        else
            return null;
    }

    public static Image createImage(String name) throws IOException {
        String temp = name;
        // Asset paths are relative, so "/img/a.png" becomes "img/a.png"; other names pass through
        // unchanged.
        if (name.startsWith("/")) {
            temp = name.substring(1, name.length());
        }
        return createImage(context.getAssets().open(temp));
    }

    public static Image createImage(Context context, String name) throws IOException {
        String temp = name;
        if (name.startsWith("/")) {
            temp = name.substring(1, name.length());
        }
        return createImage(context.getAssets().open(temp));
    }

    public static Image createImage(Context context, String name, float imageScale) throws IOException {
        String temp = name;
        if (name.startsWith("/")) {
            temp = name.substring(1, name.length());
        }
        Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open(temp));
        if (bitmap != null)
            return new Image(bitmap, imageScale);
        else
            return null;
    }

    protected Image(Bitmap bitmap) {
        create(bitmap);
    }

    // 按指定的缩放比例生成位图
    private Image(Bitmap bitmap, float scale) {
        int w = (int) (bitmap.getWidth() * scale);
        int h = (int) (bitmap.getHeight() * scale);
        mBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    // 按开场动画的缩放比例生成位图
    private void create(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The ratio is read at construction, so images made before it changes keep the old scale.
        // A 200x100 bitmap with ratio 0.75 becomes 150x75, with fractions truncated; a side that
        // truncates to 0 makes createScaledBitmap throw IllegalArgumentException.
        w = (int) (w * OpeningAnimation.sRatio);
        h = (int) (h * OpeningAnimation.sRatio);
        mBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public void recycle() {
        // Afterwards getBitmap returns null and getWidth/getHeight throw NullPointerException; a
        // second call only sets the field to null again.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mBitmap = null;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getWidth() {
        return mBitmap.getWidth();
    }

    public int getHeight() {
        return mBitmap.getHeight();
    }

    public Bitmap getScaledBitmap() {
        int w = getWidth();
        int h = getHeight();
        w = w * 1;
        h = h * 1;
        return Bitmap.createScaledBitmap(mBitmap, w, h, true);
    }

    public void setX(int x) {
        this.mX = x;
    }

    public int getX() {
        return mX;
    }

    public void setY(int y) {
        this.mY = y;
    }

    public int getY() {
        return mY;
    }
}
