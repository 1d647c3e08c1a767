package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.StandInServer;

/**
 * The start: hosts the manifest's launcher activity under Robolectric and plays a script of
 * "tap X Y", "hold X Y MS", "drag X1 Y1 X2 Y2", "back", "wait MS" and "shot FILE.png" lines (-Dscript=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = HostSurfaceView.class)
public class StartRunner {
    protected Activity activity;
    protected ActivityController<? extends Activity> controller;

    /** Starts the stand-in server and the launcher activity, with its window focused. */
    public Activity launch() throws Exception {
        ShadowLog.stream = System.out;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
        return activity;
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        waitMs(100);
        touch(MotionEvent.ACTION_UP, x, y);
        waitMs(200);
    }

    /** Presses X Y for ms, as a held soft key. */
    public void hold(int x, int y, long ms) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        waitMs(ms);
        touch(MotionEvent.ACTION_UP, x, y);
        waitMs(200);
    }

    public void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
            waitMs(60);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        waitMs(200);
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    public void back() {
        activity.onBackPressed();
        waitMs(200);
    }

    /** Lets the render thread run and the main looper work for ms. */
    public void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Waits (at most ms) until the condition holds; true if it did. */
    public boolean waitFor(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            waitMs(50);
        }
        return true;
    }

    /** Ends the activity (and so its render thread) and the stand-in server. */
    public void finish() {
        controller.pause().stop().destroy();
        StandInServer.stop();
    }

    public void shot(String file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            HostSurfaceView.copy().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void play() throws Exception {
        launch();
        waitMs(1000);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            String[] w = line.trim().split("\\s+");
            System.out.println("> " + line);
            switch (w[0]) {
                case "tap": tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                case "drag": drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])); break;
                case "hold": hold(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Long.parseLong(w[3])); break;
                case "back": back(); break;
                case "wait": waitMs(Long.parseLong(w[1])); break;
                case "shot": shot(w[1]); break;
                default: break;
            }
        }
        finish();
    }
}
