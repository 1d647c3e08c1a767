package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** The host's screen: a SurfaceView whose holder locks a Canvas over one 800x480 bitmap. */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {
    /**
     * One shared bitmap, so each frame is drawn over the one before it.
     */
    public static final Bitmap SCREEN = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
    private static final Object LOCK = new Object();

    /**
     * Robolectric's FakeSurfaceHolder gives no Canvas from lockCanvas. This one gives a new Canvas
     * on SCREEN each time.
     */
    private final SurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            synchronized (LOCK) {
                return new Canvas(SCREEN);
            }
        }
    };

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** A copy of what the game's render thread last drew. */
    public static Bitmap copy() {
        synchronized (LOCK) {
            // The copy is mutable, so StartRunner.draw can paint windows over it without touching
            // SCREEN.
            return SCREEN.copy(Bitmap.Config.ARGB_8888, true);
        }
    }
}
