/*
 * Drives the first challenge from the town to its won state through screen taps, using a shared
 * `BattleJobsTest` game for town entry, walking, waiting, room clearing and screenshots. The hero
 * walks to the challenge guard, talks through the guard's dialog to the menu, opens the challenge
 * pane and starts the challenge. The test then clears the first room, goes through the right door
 * into the boss room and zeroes the boss's health. It finally checks that the win view shows, that
 * the challenge is marked completed and that the gold grew by at least the bonus.
 */
package com.dalsalix.game.dkiii.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleJobsTest;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.util.GameRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.HostSurfaceView;

/** Job 8: the challenge guard's menu, the challenge fought to its boss, the win view and its bonus. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = HostSurfaceView.class)
public class ChallengeJobTest {
    final BattleJobsTest game = new BattleJobsTest();

    @After
    public void finish() {
        game.finish();
    }

    @Test
    public void challengeFromTheGuardToTheWinView() throws Exception {
        // The town is entered at the level held in the first row of the challenge level table, so
        // the first challenge can be entered.
        TownManager town = game.toTown(ChallengeManager.USE_LEVEL[0][0]);
        // the challenge guard (npc 5) stands right of the start
        game.walk(town, 204, 340, () -> town.getHero().getX() >= 900);
        game.host.tap(700, 380);
        game.await(() -> BattleJobsTest.last(town) instanceof NpcDialog, town);
        // Each tap in the middle of the screen advances the guard's dialog; the loop stops once
        // the menu is the last child, or when the `WAIT` deadline passes.
        long end = System.currentTimeMillis() + BattleJobsTest.WAIT;
        while (!(BattleJobsTest.last(town) instanceof NpcMenu) && System.currentTimeMillis() < end) {
            game.host.tap(400, 240);
        }
        // Picks the menu item at y 192, which opens the challenge pane.
        game.host.tap(400, 192);
        ChallengeMainPane pane = (ChallengeMainPane) game.await(() -> BattleJobsTest.last(town) instanceof ChallengeMainPane, town);
        game.shot("job8-challenge-pane");
        // The tap lands 4 pixels inside the pane's bottom-left corner, where the start button
        // sits.
        game.host.tap(pane.getX() + 4, pane.getY() + pane.getHeight() - 4);
        assertTrue(game.host.waitFor(() -> JDisplay.getCurrent() instanceof ChallengeManager, BattleJobsTest.WAIT));
        ChallengeManager challenge = (ChallengeManager) JDisplay.getCurrent();
        // Gives the new scene time to finish its entry before the stage index is read.
        game.host.waitMs(2500);
        assertEquals(0, challenge.getStageIndex());
        game.shot("job8-challenge-battle");

        // The gold is read before any room is cleared, so the last check counts both the bonus and
        // any gold picked up on the way.
        int gold = GameRecord.getGold();
        game.clearRoom(challenge);
        game.throughRightDoor(challenge, 1);
        game.host.waitMs(2500);
        // Room type 2 is the room that holds the boss, so the boss is awaited only after this
        // check.
        assertEquals(2, challenge.getRoomType());
        assertTrue(game.host.waitFor(() -> challenge.getBoss() != null, BattleJobsTest.WAIT));
        // Zeroing the boss's health ends the fight without playing it, which should bring up the
        // win view in the popup layer.
        challenge.getBoss().setCurrentHelth(0);
        game.await(() -> BattleJobsTest.last(challenge.getPopupComponent()) instanceof ChallengeWinView, challenge.getPopupComponent());
        game.shot("job8-win-view");
        assertTrue(GameRecord.checkChallengeCompleted(0));
        assertTrue(GameRecord.getGold() >= gold + ChallengeManager.BONUS_GOLD[0]); // and the gold picked up on the way
    }
}
