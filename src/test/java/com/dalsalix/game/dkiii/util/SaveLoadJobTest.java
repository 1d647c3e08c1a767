/*
 * Checks that a save from one game session is found by the next one, can be continued into the
 * town, and can be saved again from the system menu. The first runner creates and saves a record
 * in slot 2, then finishes. A second runner launches the game, loads the record from the cover and
 * enters the town at the first difficulty. It then saves from the player pane's system page.
 * Reloading after `GameRecord.init` shows the same job and a later save time.
 */
package com.dalsalix.game.dkiii.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.ui.JContainer;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.ui.DiffMenu;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.PlayerPane;
import com.dalsalix.game.dkiii.ui.RecordLoadPane;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.HostSurfaceView;
import host.StartRunner;

/** A save of an earlier session loaded from the cover into the town, and saved again from the system menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = HostSurfaceView.class)
public class SaveLoadJobTest {
    /**
     * Not final, because the test replaces the runner with a second one to act as a later session.
     */
    private StartRunner host;

    @After
    public void stop() {
        host.finish();
    }

    @Test
    public void continueLoadsASaveIntoTownAndTheSystemMenuSavesIt() throws Exception {
        // an earlier session left a ranger in slot 2, past the first game
        host = new StartRunner();
        host.launch();
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof CoverManager, 30000));
        // Slot 2 is created with job 1 and marked past the first game, so continuing goes straight
        // to the town.
        GameRecord.createRecord(2, 1);
        GameRecord.finishFirstGame(2);
        GameRecord.setCurrentRecord(2);
        GameRecord.saveHero();
        // The first save time is kept, so the last check can show that the second save wrote
        // again.
        long saved = GameRecord.getSaveTime(2);
        host.finish();

        // The flag is reset before the second launch, so its being true afterwards shows that the
        // launch found the save file.
        DKIII.HAS_RECORD = false;
        host = new StartRunner();
        host.launch();
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof CoverManager, 30000));
        assertTrue(DKIII.HAS_RECORD);
        assertEquals(1, GameRecord.getJob(2));
        CoverManager cover = (CoverManager) JDisplay.getCurrent();
        // with a save the cover's item is "continue"
        assertTrue(until(() -> host.tap(400, 372), () -> last(cover.getPopupComponent()) instanceof RecordLoadPane));
        // Picks the slot 2 row of the load pane.
        host.tap(229, 360);
        // No wait comes before this cast; the check relies on the tap having already put the
        // dialog in the popup layer.
        GameDialog ask = (GameDialog) last(cover.getPopupComponent());
        host.tap(ask.getX(), ask.getY() + ask.getHeight()); // yes
        assertTrue(last(cover.getPopupComponent()) instanceof DiffMenu);
        host.tap(400, 168); // the first difficulty
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof TownManager, 20000));
        TownManager town = (TownManager) JDisplay.getCurrent();
        assertEquals(2, GameRecord.getCurrentRecord());
        assertEquals(0, GameRecord.getCurrentDiff());

        assertTrue(until(() -> host.tap(760, 40), () -> last(town.getPopupComponent()) instanceof PlayerPane));
        host.tap(640, 40); // the system page
        // The second of waiting lets the system page settle before the save tap.
        host.waitMs(1000);
        host.tap(400, 135); // save
        assertTrue(last(town.getPopupComponent()) instanceof GameDialog);
        // Memory is wiped and the file is read back, so the job and newer save time are checked
        // against what is on disk.
        GameRecord.init();
        assertTrue(GameRecord.load());
        assertEquals(1, GameRecord.getJob(2));
        assertTrue(GameRecord.getSaveTime(2) > saved);
    }

    private static Object last(JContainer c) {
        return c.getChildCount() > 0 ? c.getLastChild() : null;
    }

    private boolean until(Runnable action, BooleanSupplier done) {
        // Runs the action and waits 300 ms, at most 60 times (about 18 seconds), stopping early
        // once `done` holds; it returns the final check so the caller can assert it.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            action.run();
            host.waitMs(300);
        }
        return done.getAsBoolean();
    }
}
