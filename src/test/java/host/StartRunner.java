package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import stub.StandInServer;

/**
 * The start: hosts the manifest's launcher activity under Robolectric and plays a script of
 * "tap X Y", "hold X Y MS", "drag X1 Y1 X2 Y2", "back", "type TEXT", "wait MS" and "shot FILE.png" lines
 * (-Dscript=FILE). While it plays, it is the phone's system too: the activities that the app starts open on
 * top of it, and touches, keys, typing and shots go to the top window (a showing dialog or popup first).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = HostSurfaceView.class)
public class StartRunner {
    /**
     * The launcher activity. While no script plays, input goes to its window.
     */
    protected Activity activity;
    protected ActivityController<? extends Activity> controller;
    /** The activities that the app started, the top last, and the requests that they were started with. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    /** While the script plays, input and shots go to the top window; a test's own calls go to the game's. */
    private boolean playing;

    /** Starts the stand-in server and the launcher activity, with its window focused. */
    public Activity launch() throws Exception {
        ShadowLog.stream = System.out;
        // Robolectric's MediaPlayer rejects a source that has no MediaInfo. This gives every
        // source an hour's length (3600000 ms) and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // Started before the activity, so the game's first requests find it.
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
        // The launcher is the bottom of the stack.
        stack.add(controller);
        return activity;
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The 100 ms between down and up and the 200 ms after let the game's frames see each step.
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
            // Five equal MOVE steps ending exactly on the target. From x 0 to 100 they fall at 20,
            // 40, 60, 80, 100.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
            waitMs(60);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        waitMs(200);
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        View window = window();
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        // Script coordinates are on the screen. A window's own location is subtracted: a dialog at
        // (200, 100) gets a tap at (300, 200) as (100, 100).
        MotionEvent event = MotionEvent.obtain(now, now, action, x - at[0], y - at[1], 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The back key, pressed and released. */
    public void back() {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            window().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        waitMs(200);
    }

    /** Types into the field that has the focus in the top window. */
    public void type(String text) {
        View focus = window().findFocus();
        if (focus instanceof EditText) {
            ((EditText) focus).append(text);
        } else {
            System.out.println("no field has the focus");
        }
        waitMs(200);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The top window: a showing popup or dialog of the top activity, else the top activity's own. */
    private View window() {
        // Not playing: always the launcher's window, even when a dialog shows.
        if (!playing) {
            return activity.getWindow().getDecorView();
        }
        // Only the latest popup is looked at. It counts only while it shows and belongs to the top
        // activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == top()) {
            return popup.getContentView().getRootView();
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest dialog first. A dialog whose context leads to no activity counts for any top.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Activity owner = owner(dialogs.get(i).getContext());
            if (dialogs.get(i).isShowing() && (owner == null || owner == top())) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return top().getWindow().getDecorView();
    }

    private static Activity owner(Context context) {
        // Unwraps ContextWrappers until an Activity or a context that is no wrapper. The result is
        // null for the latter.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * The system's part, while the script plays: each activity that the app started is launched on top, the one
     * under it stopped; one that finished leaves, and the one under it, on top again, gets its result and resumes.
     */
    private void settle() {
        ShadowActivity.IntentForResult next;
        // Repeats while the current top has a start pending, so an activity that starts another at
        // once is handled in the same pass.
        while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            ActivityInfo info = next.intent.resolveActivityInfo(activity.getPackageManager(), 0);
            // An intent that no activity of the app resolves is only logged. The caller gets no
            // result.
            if (info == null) {
                System.out.println("started outside the app: " + next.intent);
                continue;
            }
            // Follows Android's order: the one under is paused before the new one is set up, and
            // stopped only after it is shown.
            ActivityController<? extends Activity> under = stack.get(stack.size() - 1).pause();
            Class<? extends Activity> type = ReflectionHelpers.loadClass(getClass().getClassLoader(), info.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next.intent).setup();
            started.windowFocusChanged(true);
            under.stop();
            stack.add(started);
            requests.put(started.get(), next);
        }
        // Goes from the top down, so removing index i does not shift the entries still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity gone = stack.get(i).get();
            if (!gone.isFinishing()) {
                continue;
            }
            boolean onTop = i == stack.size() - 1;
            ActivityController<? extends Activity> left = stack.remove(i);
            (onTop ? left.pause().stop() : left).destroy();
            ShadowActivity.IntentForResult request = requests.remove(gone);
            // When the launcher itself finishes, the stack is left empty and play() stops.
            if (onTop && i > 0) {
                ActivityController<? extends Activity> under = stack.get(i - 1).restart();
                // Plain startActivity records a request code of -1, so only starts for a result
                // get one back. The result arrives before resume, as on Android.
                if (request != null && request.requestCode >= 0) {
                    shadowOf(under.get()).receiveResult(request.intent, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                }
                under.resume().windowFocusChanged(true);
            }
        }
    }

    /** Lets the render thread run and the main looper work for ms. */
    public void waitMs(long ms) {
        // Goes by wall time, so waitMs(0) does nothing. Each turn moves the looper 20 ms and
        // sleeps 20 ms.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (playing) {
                settle();
                draw();
            }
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
            // The condition is checked at least once. The result can be late by up to one 50 ms
            // wait.
            if (System.currentTimeMillis() > end) return false;
            waitMs(50);
        }
        return true;
    }

    /** Ends the activities (and so the game's render thread) and the stand-in server. */
    public void finish() {
        if (!stack.isEmpty()) {
            // Only the top activity is resumed. The others were already stopped by settle.
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.forEach(ActivityController::destroy);
        stack.clear();
        StandInServer.stop();
    }

    /** The screen, as the phone's system draws it each frame: the top window, over the game's surface. */
    private Bitmap draw() {
        // Overlays go on the copy, never on SCREEN, which the render thread keeps drawing onto.
        Bitmap screen = HostSurfaceView.copy();
        if (playing && !stack.isEmpty()) {
            Canvas canvas = new Canvas(screen);
            View own = top().getWindow().getDecorView();
            // The launcher's window is the game's surface itself. Any other activity's window is
            // drawn fully over it.
            if (top() != activity) {
                own.draw(canvas);
            }
            View window = window();
            // A dialog or popup is drawn at its own screen location, over the activity.
            if (window != own) {
                int[] at = new int[2];
                window.getLocationOnScreen(at);
                canvas.translate(at[0], at[1]);
                window.draw(canvas);
            }
        }
        return screen;
    }

    public void shot(String file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored.
            draw().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void play() throws Exception {
        launch();
        // Set after launch, so settle and draw only start once the stack holds the launcher.
        playing = true;
        // Gives the game one second to show its first window before the script runs.
        waitMs(1000);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            if (stack.isEmpty()) {
                break;
            }
            // A blank line gives an empty first word, and like an unknown command it is skipped.
            String[] w = line.trim().split("\\s+");
            System.out.println("> " + line);
            switch (w[0]) {
                case "tap": tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                case "drag": drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])); break;
                case "hold": hold(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Long.parseLong(w[3])); break;
                case "back": back(); break;
                // The text keeps its own inner spacing, which splitting into words would lose.
                case "type": type(line.trim().substring(w[0].length()).trim()); break;
                case "wait": waitMs(Long.parseLong(w[1])); break;
                case "shot": shot(w[1]); break;
                default: break;
            }
        }
        finish();
    }
}
