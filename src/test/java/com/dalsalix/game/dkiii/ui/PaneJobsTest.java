/*
 * Tests the cover screen's menu by taps. A `StartRunner` launches the game before each test and
 * finishes it after. `waitForCover` holds off until the cover has been current for 45 frames,
 * because earlier taps are dropped. The first test steps the menu to the sound, help and about
 * panes in turn and closes each one. The second test opens the exit dialog, cancels it and checks
 * that the game runs on. It then opens the dialog again with the back key and confirms, which must
 * finish the activity.
 */
package com.dalsalix.game.dkiii.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.dkiii.cover.CoverManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import host.HostSurfaceView;
import host.StartRunner;

/** Cover jobs by touch: the sound, help and about panes; exit through the billing SDK's exit dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = HostSurfaceView.class)
public class PaneJobsTest {
    /**
     * The x of the cover menu's left arrow, right arrow and accept spot, and the y of the menu
     * band they share.
     */
    static final int LEFT = 256, RIGHT = 544, ACCEPT = 400, MENU_Y = 372;

    private final StartRunner host = new StartRunner();
    private Activity game;
    private JWindow cover;

    @Before
    public void start() throws Exception {
        // The activity is kept so the exit test can ask whether it is finishing; `cover` is the
        // window the panes open in as children.
        game = host.launch();
        cover = waitForCover(host);
    }

    @After
    public void stop() {
        host.finish();
    }

    /** Waits for the cover and its menu band (taps are dropped while it fades and grows). */
    static JWindow waitForCover(StartRunner host) {
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof CoverManager, 30000));
        int frame = JDisplay.FRAME;
        // Waits 45 frames past the moment the cover first became current, for at most 30 seconds.
        assertTrue(host.waitFor(() -> JDisplay.FRAME > frame + 45, 30000));
        return JDisplay.getCurrent();
    }

    /** Moves the cover menu by its right arrow and opens the item. */
    private void open(int rights) {
        // Each right-arrow tap moves the menu one item from where it stands now, so repeated calls
        // build on each other.
        for (int i = 0; i < rights; i++) {
            host.tap(RIGHT, MENU_Y);
        }
        host.tap(ACCEPT, MENU_Y);
    }

    @Test
    public void soundHelpAndAboutPanes() {
        // Five steps from the start item reach sound. The later `open(1)` calls reach help and
        // then about, so the menu keeps its place after a pane closes.
        open(5);
        assertTrue(host.waitFor(() -> cover.getLastChild() instanceof GameSoundPane, 10000));
        assertTrue(JMusic.isOn());
        host.tap(400, 270); // "关"
        // The pane closes by itself after the choice, which leaves the cover with no children.
        assertTrue(host.waitFor(() -> cover.getChildCount() == 0, 10000));
        assertFalse(JMusic.isOn());

        open(1);
        assertTrue(host.waitFor(() -> cover.getLastChild() instanceof GameHelpPane, 10000));
        GameHelpPane help = (GameHelpPane) cover.getLastChild();
        host.tap(help.getX() + help.getWidth(), help.getY() + help.getHeight()); // close, bottom-right corner
        assertTrue(host.waitFor(() -> cover.getChildCount() == 0, 10000));

        open(1);
        assertTrue(host.waitFor(() -> cover.getLastChild() instanceof GameAboutPane, 10000));
        // A tap at (640, 400) closes the about pane.
        host.tap(640, 400);
        assertTrue(host.waitFor(() -> cover.getChildCount() == 0, 10000));
    }

    @Test
    public void exitDialogCancelGoesOnAndConfirmEnds() {
        host.tap(LEFT, MENU_Y); // the menu wraps to its last item, exit
        host.tap(ACCEPT, MENU_Y);
        // Passing null accepts any showing dialog as the first one.
        Dialog dialog = waitForDialog(null);
        button(dialog, "取消").performClick();
        host.waitMs(300);
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        // Frames still advancing and the cover still being current show that cancelling left the
        // game running.
        int frame = JDisplay.FRAME;
        assertTrue(host.waitFor(() -> JDisplay.FRAME > frame + 5, 10000));
        assertEquals(cover, JDisplay.getCurrent());

        host.back();
        // The first dialog is passed in, so the wait ends only on a new dialog instance, not on
        // the one already dismissed.
        Dialog again = waitForDialog(dialog);
        button(again, "确定").performClick();
        assertTrue(host.waitFor(() -> game.isFinishing(), 10000));
    }

    private Dialog waitForDialog(Dialog old) {
        // The wait ends when the latest dialog exists, is not `old` and is showing.
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return ShadowDialog.getLatestDialog();
    }

    static Button button(Dialog dialog, String text) {
        Button b = button(dialog.getWindow().getDecorView(), text);
        // The button text doubles as the failure message when no button matches.
        assertNotNull(text, b);
        return b;
    }

    private static Button button(View view, String text) {
        // Depth-first search in child order that returns the first button whose text equals the
        // given text, or null when the tree has none.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }
}
