/*
 * Plays the game through StartRunner as a player would, by taps at fixed points on an 800x480
 * landscape screen. Each test launches the game and waits up to 30 s for the current display to be
 * the cover. The first test steps through the cover menu with the arrow at (544,372) and opens
 * each item with a tap at (400,372). It checks the pane, started activity or dialog that each item
 * brings. The second test selects each hero, creates a record, skips the story scenes and plays
 * the tutorial's first steps. The helper `until` retries an action until a condition holds, and
 * `last` reads a container's top child.
 */
package com.dalsalix.game.dkiii.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.GameAboutPane;
import com.dalsalix.game.dkiii.ui.GameHelpPane;
import com.dalsalix.game.dkiii.ui.GameSoundPane;
import com.dalsalix.game.dkiii.ui.RecordLoadPane;
import com.dalsalix.game.dkiii.ui.SelectHeroList;
import com.dalsalix.game.dkiii.ui.ChatDialog;
import com.dalsalix.game.dkiii.ui.PlayerPane;
import com.dalsalix.game.dkiii.ui.SelectHeroInfo;
import com.dalsalix.game.dkiii.ui.RecordCreatePane;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.scene.InterludeManager;
import com.dalsalix.game.dkiii.scene.TuitionManager;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.telvebex.gamebilling.view.GameExitView;
import cn.telvebex.gamecommunity.activity.GameNestingActivity;
import host.HostSurfaceView;
import host.StartRunner;

/** From the cover as a player: its menu, and a new game from the hero select to the tutorial. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = HostSurfaceView.class)
public class CoverJobsTest {
    /**
     * Owns the launched activity and performs the taps, holds and bounded waits. It is released in
     * `stop` after each test.
     */
    private final StartRunner host = new StartRunner();
    private CoverManager cover;
    private android.app.Activity game;

    @Before
    public void start() throws Exception {
        // Set before `host.launch()` so the flag is already false when the game starts.
        DKIII.HAS_RECORD = false; // no save in this test's files
        game = host.launch();
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof CoverManager, 30000));
        cover = (CoverManager) JDisplay.getCurrent();
    }

    @After
    public void stop() {
        host.finish();
    }

    /** Logo and cover show; each menu item (the arrows step through them) opens its screen. */
    @Test
    public void coverMenuItemsOpenTheirScreens() throws Exception {
        // the title fades in and the menu band grows before taps count
        assertTrue(until(() -> host.tap(400, 372), () -> last(cover) instanceof SelectHeroList));
        // A tap here must change nothing, so the hero list stays on top.
        host.tap(30, 445); // the bottom-left corner holds no back button
        assertTrue(last(cover) instanceof SelectHeroList);
        // The bottom-right tap closes the hero list and leaves the cover with no children at all.
        host.tap(768, 448);
        assertEquals(0, cover.getChildCount());

        // From here, one arrow tap moves on from the item opened last. The order is checked as
        // load, an ACTION_VIEW intent, a community activity, a nesting activity, sound, help,
        // about and exit.
        host.tap(544, 372);
        host.tap(400, 372);
        // The load pane is expected among the popups rather than among the cover's children.
        assertTrue(last(cover.getPopupComponent()) instanceof RecordLoadPane);
        host.tap(768, 448);
        assertTrue(cover.getPopupComponent().isEmpty());

        host.tap(544, 372);
        host.tap(400, 372);
        // This item leaves the game, so it is checked through the shadow's queue of started
        // activities rather than on screen.
        Intent more = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("http://127.0.0.1:18080/billing/"));

        host.tap(544, 372);
        host.tap(400, 372);
        Intent[] community = new Intent[1];
        // This activity may start later, so the test polls for up to 20 s. The one-element array
        // lets the lambda keep the intent it took from the queue.
        assertTrue(host.waitFor(() -> (community[0] = shadowOf(game).getNextStartedActivity()) != null, 20000));
        assertTrue(community[0].getComponent().getClassName().startsWith("cn.telvebex.gamecommunity.activity."));

        host.tap(544, 372);
        host.tap(400, 372);
        Intent recommend = shadowOf(game).getNextStartedActivity();
        assertEquals(GameNestingActivity.class.getName(), recommend.getComponent().getClassName());

        // These three open as children of the cover. Each is disposed before the next, so
        // `last(cover)` can only see the new one.
        Class<?>[] panes = { GameSoundPane.class, GameHelpPane.class, GameAboutPane.class };
        for (Class<?> pane : panes) {
            host.tap(544, 372);
            host.tap(400, 372);
            assertTrue(pane.isInstance(last(cover)));
            ((JComponent) cover.getLastChild()).dispose();
        }
        // The menu still rests on the about item where the loop left it, so key 16 opens the about
        // pane again.
        cover.onKeyPressed(16); // the confirm key opens the item shown, as the tap does
        assertTrue(last(cover) instanceof GameAboutPane);
        ((JComponent) cover.getLastChild()).dispose();

        // The last item opens an Android dialog rather than a pane. The test waits up to 10 s for
        // it to show, then checks that its content's first child is a GameExitView.
        host.tap(544, 372);
        host.tap(400, 372);
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertTrue(((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
                .getChildAt(0) instanceof GameExitView);
    }

    /** New game: each hero's info, a record slot (refused once, then taken), the story, the hero's story branch, the tutorial. */
    @Test
    public void newGameFromHeroSelectThroughTheTutorial() throws Exception {
        assertTrue(until(() -> host.tap(400, 372), () -> last(cover) instanceof SelectHeroList));
        SelectHeroList list = (SelectHeroList) last(cover);
        // A 2x2 grid of tap points, with columns at x 229 and 569 and rows at y 160 and 360.
        // Tapping cell i must select index i and open that hero's info.
        int[][] window = { { 229, 160 }, { 569, 160 }, { 229, 360 }, { 569, 360 } };
        for (int job = 0; job < 4; job++) {
            host.tap(window[job][0], window[job][1]);
            assertEquals(job, list.getIndex());
            assertTrue(last(cover) instanceof SelectHeroInfo);
            // The first three info panes are closed with the tap at (578,392), which returns to
            // the list. The fourth stays open, so the next tap acts on hero index 3.
            if (job < 3) {
                host.tap(578, 392);
                assertEquals(list, last(cover));
            }
        }
        host.tap(222, 392);
        assertTrue(last(cover) instanceof RecordCreatePane);
        // The same grid is reused on the create pane, where cell 1 is record slot 1.
        host.tap(window[1][0], window[1][1]);
        assertTrue(last(cover) instanceof GameDialog);
        host.tap(640, 284); // no: the slot stays empty
        assertTrue(last(cover) instanceof RecordCreatePane);
        // -1 marks an empty slot, which is what refusing the dialog must leave.
        assertEquals(-1, GameRecord.getJob(1));
        host.tap(window[1][0], window[1][1]);
        host.tap(160, 284); // yes
        // 3 is the job of the fourth hero, the one open when the slot was taken. Slot 1 also
        // becomes the current record and is marked as a first game.
        assertEquals(3, GameRecord.getJob(1));
        assertEquals(1, GameRecord.getCurrentRecord());
        assertTrue(GameRecord.isFirstGame());
        host.tap(400, 240); // "created" ok
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof StoryManager, 20000));

        // skip the opening story; the assassin's interludes go 1 -> 28 -> tutorial
        assertTrue(until(() -> host.tap(760, 16), () -> isInterlude(1)));
        // Each `until` taps the top-right corner every 300 ms until the next scene shows. Skipping
        // therefore takes as many taps as the scene needs.
        assertTrue(until(() -> host.tap(760, 16), () -> isInterlude(28)));
        assertTrue(until(() -> host.tap(760, 16), () -> JDisplay.getCurrent() instanceof TuitionManager));
        TuitionManager tuition = (TuitionManager) JDisplay.getCurrent();
        // Taps the centre until the tutorial's popups are all closed.
        assertTrue(until(() -> host.tap(400, 240), () -> tuition.getPopupComponent().isEmpty()));
        // Four points 64 px from (140,340): above, below, left and right of it. Each is held for 2
        // s.
        int[][] pad = { { 140, 276 }, { 140, 404 }, { 76, 340 }, { 204, 340 } };
        for (int[] p : pad) {
            host.hold(p[0], p[1], 2000);
        }
        host.tap(712, 395); // attack
        // Waits up to 10 s for the hero's action to return to 0 after the attack tap.
        assertTrue(host.waitFor(() -> tuition.getHero().getAction() == 0, 10000));
        host.tap(750, 284); // skill 1
        assertTrue(host.waitFor(() -> last(tuition) instanceof ChatDialog, 10000)); // level up
        assertEquals(2, GameRecord.getLevel());
        assertTrue(until(() -> host.tap(400, 240), () -> tuition.getChildCount() == 0));
        // Counted before the menu opens, so the final wait can tell when new sprites have been
        // added.
        int sprites = tuition.getSpriteLayer().getCount();
        host.tap(760, 40); // system menu
        assertTrue(last(tuition.getPopupComponent()) instanceof PlayerPane);
        host.tap(768, 32);
        assertTrue(tuition.getPopupComponent().isEmpty());
        assertTrue(until(() -> host.tap(400, 240), () -> tuition.getChildCount() == 0));
        // after the explanation the tutorial's monsters come in
        assertTrue(host.waitFor(() -> tuition.getSpriteLayer().getCount() > sprites, 10000));
    }

    /**
     * Compares the interlude's data by reference with the display's data for `id`. This tells
     * interludes 1 and 28 apart although both run in the same manager class.
     */
    private static boolean isInterlude(int id) {
        return JDisplay.getCurrent() instanceof InterludeManager
                && ((InterludeManager) JDisplay.getCurrent()).getData() == JDisplay.getInterludeData(id);
    }

    /**
     * Returns null for an empty container, so the `instanceof` checks simply fail instead of
     * throwing.
     */
    private static Object last(com.dalsalix.framework.ui.JContainer c) {
        return c.getChildCount() > 0 ? c.getLastChild() : null;
    }

    /**
     * Checks the condition first, so the action never runs if it already holds. Otherwise it runs
     * the action and waits 300 ms, at most 60 times, about 18 s of waiting. It returns the last
     * check of the condition.
     */
    private boolean until(Runnable action, BooleanSupplier done) {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            action.run();
            host.waitMs(300);
        }
        return done.getAsBoolean();
    }
}
