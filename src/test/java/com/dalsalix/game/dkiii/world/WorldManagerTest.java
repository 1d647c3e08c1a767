/*
 * Checks that, with every stage of world index 2 unlocked but GamePay.FULL_STAGE not active,
 * calling checkIndex for world 2 on a fresh WorldManager adds nothing to it and puts a GameDialog
 * on its popup component. Each test builds the DKIII activity under Robolectric and ends its
 * lifecycle afterwards. The test first waits for the game's first window and for the cover to
 * finish fading in, then makes the WorldManager current. All waiting polls JDisplay through
 * idle(), which alternates main-looper time with real sleeps.
 */
package com.dalsalix.game.dkiii.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import host.HostSurfaceView;

/** The purchase check: past the trial worlds the map asks for the purchase instead of opening the stages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = HostSurfaceView.class)
public class WorldManagerTest {
    private ActivityController<DKIII> game;

    @Before
    public void start() {
        game = Robolectric.buildActivity(DKIII.class).setup();
        game.windowFocusChanged(true);
    }

    @After
    public void stop() {
        // Takes the activity through pause, stop and destroy, in that order.
        game.pause().stop().destroy();
    }

    @Test
    public void worldPastTheTrialAsksForThePurchase() throws Exception {
        GameRecord.createRecord(0, 0);
        GameRecord.startRecord(0);
        // Unlocks each stage whose world index is 2, so the purchase is the only thing left that
        // can block that world.
        for (int i = 0; i < GameData.instance.stageWorldIndex.length; i++) {
            if (GameData.instance.stageWorldIndex[i] == 2) {
                GameRecord.getQuest().unlockStage(i);
            }
        }
        waitForCurrent(null);
        // the cover fades in (17 frames) before another window may be set
        int frame = JDisplay.FRAME;
        // Waits until 40 frames past the current count have passed, well beyond the fade, and
        // gives up after 1500 idle steps.
        for (int t = 0; t < 1500 && JDisplay.FRAME < frame + 40; t++) {
            idle();
        }
        WorldManager world = new WorldManager();
        JDisplay.setCurrent(world);
        waitForCurrent(world);
        // Precondition: if the full-stage purchase were active, checkIndex would have no purchase
        // to ask for.
        assertFalse(GamePay.isActived(GamePay.FULL_STAGE));

        world.checkIndex(GameData.instance.worldStage[2][0], GameData.instance.worldStage[2][1]);

        // Zero children means checkIndex opened nothing inside the world manager itself; the
        // dialog is on the popup component instead.
        assertEquals(0, world.getChildCount());
        assertTrue(world.getPopupComponent().getLastChild() instanceof GameDialog);
    }

    /** Lets the render thread switch windows: until the given one (or, for null, the cover) is current. */
    private void waitForCurrent(Object window) throws InterruptedException {
        for (int t = 0; t < 1500; t++) {
            Object current = JDisplay.getCurrent();
            // For null, any non-null current window is accepted; otherwise it must be this same
            // instance.
            if (window == null ? current != null : current == window) {
                return;
            }
            idle();
        }
        throw new AssertionError("window not shown: " + window);
    }

    private void idle() throws InterruptedException {
        // Advances the main looper's virtual clock by 20 ms and runs the tasks due by then. The
        // real sleep that follows gives the render thread time to run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }
}
