/*
 * Walks one record through the in-game player menu by taps and checks each change in `GameRecord`.
 * It spends a status point, learns a skill and puts it on a shortcut, and swaps an equipped item
 * for a better copy from the pack. It also turns sound off and saves to the hero file. The test
 * then plays the king's story so stage 1 opens, enters that stage from the world map and views the
 * battle map. Last, it leaves the battle from the system page back to the cover. The steps must
 * run in this order, since each one starts from the pane the one before left open.
 */
package com.dalsalix.game.dkiii.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.ui.JContainer;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.ui.pane.ShopJobsTest;
import static com.dalsalix.game.dkiii.ui.pane.ShopJobsTest.last;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.world.WorldManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.HostSurfaceView;
import host.StartRunner;

/** The in-game menu: status, skills and shortcuts, pack and equip change, the battle map, system (sound, save, back to cover). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = HostSurfaceView.class)
public class MenuJobsTest {
    /**
     * Uses the runner from `ShopJobsTest`, whose long media info stops looping music from stalling
     * the main looper.
     */
    private final StartRunner host = ShopJobsTest.host();

    @After
    public void stop() {
        host.finish();
    }

    @Test
    public void playerMenuPagesChangeTheRecord() throws Exception {
        TownManager town = ShopJobsTest.enterTown(host);
        // A copy of the first equipped item raised to quality 1 goes into the pack, so the swap
        // can be checked by quality: after it, the equip slot holds 1 and the pack holds the old
        // 0.
        EquipItem better = new EquipItem(GameRecord.getEquip()[0].getID());
        better.changeQuality((byte) 1);
        GameRecord.getPack().addItem(better);
        JContainer popups = town.getPopupComponent();

        // The top-right tap opens the player pane; its page tabs sit along the top at x 320, 480,
        // 640 and 760.
        host.tap(760, 40);
        assertTrue(host.waitFor(() -> last(popups) instanceof PlayerPane, 10000));

        // The status points are read first, so the check after accepting is relative: one `+`
        // press costs exactly one point.
        int points = GameRecord.getStatus().getStatusPoint();
        host.tap(406, 358); // status: + on the first attribute, then accept
        host.tap(669, 444);
        assertEquals(1, GameRecord.getGrowStatus()[0]);
        assertEquals(points - 1, GameRecord.getStatus().getStatusPoint());

        host.tap(320, 40); // skills: the first skill, learn, put on the first shortcut
        host.tap(208, 98);
        host.tap(657, 354);
        assertEquals(1, GameRecord.getSkillLevel(0));
        host.tap(657, 424);
        assertTrue(host.waitFor(() -> last(popups) instanceof SkillShortcutPane, 10000));
        host.tap(256, 240);
        assertEquals(0, GameRecord.getShortcutIndex(0));
        host.tap(600, 300);
        assertTrue(host.waitFor(() -> last(popups) instanceof PlayerPane, 10000));

        host.tap(480, 40); // pack: the item (its detail shows), equip it
        host.tap(66, 370);
        host.tap(560, 420);
        assertTrue(host.waitFor(() -> last(popups) instanceof EquipChangPane, 10000));
        // The change pane is confirmed by tapping its bottom-left corner.
        JComponent change = popups.getLastChild();
        host.tap(change.getX(), change.getY() + change.getHeight());
        assertTrue(host.waitFor(() -> last(popups) instanceof PlayerPane, 10000));
        assertEquals(1, ((EquipItem) GameRecord.getEquip()[0]).getQuality());
        assertEquals(0, ((EquipItem) GameRecord.getPack().getItem(0)).getQuality());

        host.tap(640, 40); // system: sound off, save, back to the cover
        host.tap(400, 216);
        assertTrue(host.waitFor(() -> last(popups) instanceof GameSoundPane, 10000));
        host.tap(400, 280);
        assertFalse(JMusic.isOn());
        assertTrue(host.waitFor(() -> last(popups) instanceof PlayerPane, 10000));

        // The hero file is deleted first, so finding it after the save tap proves that the save
        // wrote it.
        File hero = new File(RuntimeEnvironment.getApplication().getFilesDir(), GameRecord.FILE_HERO);
        hero.delete();
        host.tap(400, 135);
        assertTrue(host.waitFor(() -> last(popups) instanceof GameDialog, 10000));
        assertTrue(hero.exists());
        // Closes the save message.
        host.tap(400, 240);

        // The tap at the top right closes the player pane; the town must have no popups left
        // before the hero can walk.
        host.tap(768, 32); // the king's story opens stage 1; its map in battle
        assertTrue(host.waitFor(popups::isEmpty, 10000));
        ShopJobsTest.walkTo(host, town, 360, 320);
        host.tap(700, 380);
        assertTrue(host.waitFor(() -> last(town) instanceof StoryDialog, 10000));
        // The king's story runs one tap per page, with at most 40 taps; quest index 1 afterwards
        // shows that stage 1 has opened.
        for (int i = 0; i < 40 && last(town) instanceof StoryDialog; i++) {
            host.tap(400, 240);
        }
        assertEquals(1, GameRecord.getQuest().getIndex());
        ShopJobsTest.walkTo(host, town, 1160, 360);
        host.tap(700, 380);
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof WorldManager, 60000));
        WorldManager world = (WorldManager) JDisplay.getCurrent();
        // The world map fades in, and taps during a fade are dropped.
        frames(40);
        // Row 1 of the world stage table holds the stage's x and y on the map, and the test taps
        // there.
        short[] at = GameData.instance.worldStage[1];
        host.tap(at[0], at[1]);
        assertTrue(host.waitFor(() -> last(world) instanceof SelectStagePane, 10000));
        JComponent stage = world.getLastChild();
        host.tap(stage.getX() + 4, stage.getY() + stage.getHeight() - 4);
        assertTrue(host.waitFor(() -> last(world) instanceof SelectActPane, 10000));
        host.tap(158, 240);
        // At most 200 taps go through the interlude until a battle scene is current.
        for (int i = 0; i < 200 && !(JDisplay.getCurrent() instanceof BattleManager); i++) {
            host.tap(400, 240); // through the stage's interlude
        }
        BattleManager battle = (BattleManager) JDisplay.getCurrent();
        frames(40);
        // This tap opens the scene map pane; tapping the map's bottom-right corner closes it
        // again.
        host.tap(355, 431);
        JContainer battlePopups = battle.getPopupComponent();
        assertTrue(host.waitFor(() -> last(battlePopups) instanceof SceneMapPane, 10000));
        JComponent map = battlePopups.getLastChild();
        host.tap(map.getX() + map.getWidth(), map.getY() + map.getHeight());
        assertTrue(host.waitFor(battlePopups::isEmpty, 10000));

        host.tap(760, 40);
        assertTrue(host.waitFor(() -> last(battlePopups) instanceof PlayerPane, 10000));
        // On the system page, the item at y 378 asks to leave the battle; the bottom-left corner
        // of that dialog confirms, which returns to the cover.
        host.tap(640, 40);
        host.tap(400, 378);
        assertTrue(host.waitFor(() -> last(battlePopups) instanceof GameDialog, 10000));
        GameDialog leave = (GameDialog) battlePopups.getLastChild();
        host.tap(leave.getX(), leave.getY() + leave.getHeight());
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof CoverManager, 60000));
    }

    /** Lets the window fade in: taps during a fade are dropped. */
    private void frames(int n) {
        // The frame counter is captured, then the test waits until n more frames have passed. For
        // example, with FRAME at 100 and n 40, it waits until FRAME reaches 141, for at most 60
        // seconds.
        int frame = JDisplay.FRAME;
        assertTrue(host.waitFor(() -> JDisplay.FRAME > frame + n, 60000));
    }
}
