/*
 * Plays the launched game end to end through StartRunner, by taps and holds at fixed points on an
 * 800x480 screen. Each test first continues a prepared fighter record from the cover into the
 * town, then walks to the world map. From there it tries a paid world, plays stage 1 through to
 * the boss and home, or loses a battle. The helpers steer with the soft d-pad around (140,340) and
 * strike with the button at (712,395). Every wait is bounded by WAIT and polls the game's state.
 * Billing and community dialogs are answered through Robolectric shadows. The tests accept game
 * dialogs by tapping 8 px inside their bottom-left corner.
 */
package com.dalsalix.game.dkiii.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.ui.JContainer;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.ui.BattleLostPane;
import com.dalsalix.game.dkiii.ui.DiffMenu;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.RecordLoadPane;
import com.dalsalix.game.dkiii.ui.SelectActPane;
import com.dalsalix.game.dkiii.ui.SelectStagePane;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.world.WorldManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import host.HostSurfaceView;
import host.StartRunner;
import stub.BillingStandIn;

/** Jobs 5 and 6: the world map into stage 1, its purchase check, and a battle played by touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = HostSurfaceView.class)
public class BattleJobsTest {
    /**
     * Timeout in milliseconds for each wait. `fight` allows twice this.
     */
    public static final int WAIT = 30000;
    /**
     * Shared by every helper, and released in `finish` after each test.
     */
    public final StartRunner host = new StartRunner();

    @After
    public void finish() {
        host.finish();
    }

    @Test
    public void worldMapOpensStageOneAndTheTrialEndStaysClosedUnpaid() throws Exception {
        toWorldMap();
        WorldManager world = (WorldManager) JDisplay.getCurrent();

        // a world past the trial asks to pay; billing answers unpaid and it stays closed
        short[] paid = GameData.instance.worldStage[2];
        // The entry for world 2 holds the screen point to tap for that world.
        host.tap(paid[0], paid[1]);
        GameDialog ask = (GameDialog) await(() -> last(world.getPopupComponent()) instanceof GameDialog, world.getPopupComponent());
        shot("job5-pay-dialog");
        // The charges are counted first, so the wait below can see the new one being added.
        int charges = BillingStandIn.charges().size();
        host.tap(ask.getX() + 8, ask.getY() + ask.getHeight() - 8);
        pressBillingDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.waitFor(() -> BillingStandIn.charges().size() > charges, WAIT));
        // A short pause lets the unpaid answer reach the game before its state is checked.
        host.waitMs(500);
        assertFalse(GamePay.isActived(GamePay.FULL_STAGE));
        assertEquals(0, world.getChildCount());
        shot("job5-unpaid-closed");

        openStageOne(world);
        assertEquals(0, ((BattleManager) JDisplay.getCurrent()).getStageIndex());
        shot("job5-stage1");
    }

    @Test
    public void battleByTouchThroughTheRoomsToTheBossAndHome() throws Exception {
        toWorldMap();
        // the player is logged in to the community (automatic registration through its stand-in)
        GameCommunityMain.getInstance().getLoginControllor().setRedirectToMain(false);
        GameCommunityMain.getInstance().getLoginControllor().loginByCmwap();
        assertTrue(host.waitFor(() -> GameCommunityMain.getInstance().getLoginControllor().isUserLoggedIn(), WAIT));
        openStageOne((WorldManager) JDisplay.getCurrent());
        BattleManager battle = (BattleManager) JDisplay.getCurrent();
        SceneSprite hero = battle.getHero();

        // move and attack by touch, a skill from its shortcut
        int x = hero.getX();
        walk(battle, 76, 340, () -> hero.getX() < x);
        // The first skill is learned and put on shortcut 0, so the tap at (750,284) casts it. A
        // drop in mana proves that the cast happened.
        GameRecord.getStatus().getSkill(0).learn();
        GameRecord.setShortcutIndex(0, 0);
        battle.getHero().resetMana(); // the fighter's rage, full
        int mana = GameRecord.getStatus().getCurrentMana();
        host.tap(750, 284);
        assertTrue(host.waitFor(() -> GameRecord.getStatus().getCurrentMana() < mana, WAIT));

        // the monsters come; hit until one falls, then pick up what it dropped
        int left = battle.getCurrentActData().monsterData.size();
        fight(battle, () -> battle.getCurrentActData().monsterData.size() < left);
        shot("job6-monster-down");
        host.waitMs(1500);
        // Pauses 1.5 s so a drop can appear. The hero then walks to within 10 px of the first
        // drop, and it counts as picked up once it leaves the list.
        if (!battle.getCurrentData().dropData.isEmpty()) {
            DropItem drop = (DropItem) battle.getCurrentData().dropData.elementAt(0);
            walkTo(battle, drop.x, drop.z, 10);
            assertTrue(host.waitFor(() -> !battle.getCurrentData().dropData.contains(drop), WAIT));
        }

        // the rooms: clear, walk to the door on the right, go through
        clearRoom(battle);
        throughRightDoor(battle, 1);
        clearRoom(battle);
        throughRightDoor(battle, 2);
        // the boss room opens with its interlude
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof InterludeManager, WAIT));
        shot("job6-interlude");
        // Taps the centre with no pause until a battle scene is current again, or until WAIT runs
        // out.
        long end = System.currentTimeMillis() + WAIT;
        while (!(JDisplay.getCurrent() instanceof BattleManager) && System.currentTimeMillis() < end) {
            host.tap(400, 240);
        }
        BattleManager boss = (BattleManager) JDisplay.getCurrent();
        // The boss room's type must be 2.
        assertEquals(2, boss.getRoomType());
        assertTrue(host.waitFor(() -> boss.getBoss() != null, WAIT));
        host.waitMs(2500);
        // After the boss appears and 2.5 s pass, its health is set to 0 to end the fight at once.
        boss.getBoss().setCurrentHelth(0);

        // the boss falls: the score goes to the community, which answers with its rank
        GameDialog upload = (GameDialog) await(() -> last(boss.getPopupComponent()) instanceof GameDialog, boss.getPopupComponent());
        shot("job6-boss-score-dialog");
        host.tap(upload.getX() + 8, upload.getY() + upload.getHeight() - 8);
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("gcTvMyScore")) != null, WAIT));
        TextView rank = ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("gcTvMyScore"));
        // The rank text must hold the hero's level times 100 between a full-width colon and a
        // full-width comma. For example, level 1 gives 100.
        assertTrue(rank.getText().toString().contains("：" + GameRecord.getLevel(0) * 100 + "，")); // the hero's level x 100
        ShadowDialog.getLatestDialog().dismiss();

        // the gate home opens where the boss fell
        end = System.currentTimeMillis() + WAIT;
        // Keeps accepting whatever popup is on top, every 300 ms, until a gate exists. If the time
        // runs out, `gate` below may be null.
        while (BattleManager.getGate() == null && System.currentTimeMillis() < end) {
            JComponent ok = last(boss.getPopupComponent());
            if (ok != null) host.tap(ok.getX() + 8, ok.getY() + ok.getHeight() - 8);
            host.waitMs(300);
        }
        SceneGate gate = BattleManager.getGate();
        shot("job6-gate");
        // Walks to within 16 px of the gate, then taps the strike button until the town becomes
        // current.
        walkTo(boss, gate.x, gate.z, 16);
        end = System.currentTimeMillis() + WAIT;
        while (!(JDisplay.getCurrent() instanceof TownManager) && System.currentTimeMillis() < end) {
            host.tap(712, 395);
            host.waitMs(500);
        }
        assertTrue(JDisplay.getCurrent() instanceof TownManager);
    }

    @Test
    public void losingABattleShowsBattleLostPane() throws Exception {
        toWorldMap();
        openStageOne((WorldManager) JDisplay.getCurrent());
        BattleManager battle = (BattleManager) JDisplay.getCurrent();
        // the hero's health runs out (the monsters here swing from too far to land a blow, see the report)
        battle.getHero().setCurrentHelth(0);
        assertTrue(host.waitFor(() -> last(battle.getPopupComponent()) instanceof BattleLostPane, WAIT));
        BattleLostPane lost = (BattleLostPane) last(battle.getPopupComponent());
        shot("job6-lost");
        // revival is paid: billing answers unpaid and the pane stays
        host.tap(lost.getX() + 8, lost.getY() + lost.getHeight() - 8);
        pressBillingDialog(DialogInterface.BUTTON_POSITIVE);
        host.waitMs(2000);
        assertTrue(last(battle.getPopupComponent()) instanceof BattleLostPane);
        host.tap(lost.getX() + lost.getWidth() - 8, lost.getY() + lost.getHeight() - 8);
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof TownManager, WAIT));
    }

    private void toWorldMap() throws Exception {
        TownManager town = toTown(1);
        // walk to the town's exit to the world map
        walk(town, 204, 340, () -> town.getHero().getX() >= 1140);
        walk(town, 140, 276, () -> town.getHero().getZ() <= 370);
        host.tap(700, 380);
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof WorldManager, WAIT));
        // Waits 2.5 s for the map to settle before it is used or shot.
        host.waitMs(2500);
        shot("job5-world");
    }

    /** A fighter's record (at the given level, the king spoken to), continued from the cover into the town. */
    public TownManager toTown(int level) throws Exception {
        host.launch();
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof CoverManager, WAIT));
        CoverManager cover = (CoverManager) JDisplay.getCurrent();
        // The record is prepared before the continue menu is used: slot 0, job 0, first game
        // finished, the given level and the quest advanced. Every stage of world 2 is also
        // unlocked.
        GameRecord.createRecord(0, 0);
        GameRecord.startRecord(0);
        GameRecord.finishFirstGame(0);
        GameRecord.setLevel(level);
        GameRecord.getQuest().fireNextIndex(); // the king was spoken to: stage 1 opens
        for (int i = 0; i < GameData.instance.stageWorldIndex.length; i++) {
            if (GameData.instance.stageWorldIndex[i] == 2) GameRecord.getQuest().unlockStage(i);
        }
        // the cover takes taps once its menu band is full
        java.lang.reflect.Field band = CoverManager.class.getDeclaredField("menuh");
        band.setAccessible(true);
        assertTrue(host.waitFor(() -> { try { return band.getInt(cover) >= 32; } catch (Exception e) { return false; } }, WAIT));
        host.tap(544, 372); // continue
        host.tap(400, 372);
        await(() -> last(cover.getPopupComponent()) instanceof RecordLoadPane, cover.getPopupComponent());
        // The tap point for slot 0 on the load pane.
        host.tap(229, 160);
        GameDialog load = (GameDialog) await(() -> last(cover.getPopupComponent()) instanceof GameDialog, cover.getPopupComponent());
        host.tap(load.getX() + 8, load.getY() + load.getHeight() - 8);
        assertTrue(host.waitFor(() -> last(cover.getPopupComponent()) instanceof DiffMenu, WAIT));
        shot("job5-diff");
        // Picks the difficulty at (400,168), which leads to the town.
        host.tap(400, 168);
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof TownManager, WAIT));
        host.waitMs(2500);
        return (TownManager) JDisplay.getCurrent();
    }

    /** World 1 -> its stage pane -> the act cards -> stage 1, through its interlude. */
    private void openStageOne(WorldManager world) {
        short[] w = GameData.instance.worldStage[1];
        host.tap(w[0], w[1]);
        JComponent stage = await(() -> last(world) instanceof SelectStagePane, world);
        shot("job5-stage-pane");
        // Taps 4 px inside the bottom-left corner of the stage pane.
        host.tap(stage.getX() + 4, stage.getY() + stage.getHeight() - 4);
        await(() -> last(world) instanceof SelectActPane, world);
        shot("job5-act-pane");
        // The first act card sits at (158,240). The centre is then tapped until the interlude
        // gives way to the battle.
        host.tap(158, 240);
        long end = System.currentTimeMillis() + WAIT;
        while (!(JDisplay.getCurrent() instanceof BattleManager) && System.currentTimeMillis() < end) {
            host.tap(400, 240);
        }
        assertTrue(JDisplay.getCurrent() instanceof BattleManager);
        host.waitMs(2500);
    }

    /** Walks up to the nearest monster, in line with it, and attacks by touch until the condition holds. */
    public void fight(BattleManager battle, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 2 * WAIT;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            SceneSprite hero = battle.getHero();
            MonsterUnit near = nearest(battle);
            if (near == null) {
                host.waitMs(200);
                continue;
            }
            int dx = near.getX() - hero.getX();
            int dz = near.getZ() - hero.getZ();
            // The hero first lines up in z within 6, holding up or down for 80 ms. It then closes
            // in x to within 60, holding left or right for 120 ms. It strikes only when both hold.
            // For example, a dz of -10 holds the up point (140,276).
            if (Math.abs(dz) > 6) {
                host.hold(140, dz < 0 ? 276 : 404, 80);
            } else if (Math.abs(dx) > 60) {
                host.hold(dx < 0 ? 76 : 204, 340, 120);
            } else {
                host.tap(712, 395);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Chooses the living monster closest in x alone, ignoring z. It returns null when none is
     * alive, and `fight` then just waits 200 ms.
     */
    private MonsterUnit nearest(BattleManager battle) {
        MonsterUnit near = null;
        int x = battle.getHero().getX();
        for (Object o : battle.getMonsters()) {
            MonsterUnit m = (MonsterUnit) o;
            if (m.getCurrentHelth() > 0 && (near == null || Math.abs(m.getX() - x) < Math.abs(near.getX() - x))) near = m;
        }
        return near;
    }

    /** Walks by the soft d-pad until within tol of x and 8 of z; when a step does not move, steps aside. */
    public void walkTo(SceneManager scene, int x, int z, int tol) {
        long end = System.currentTimeMillis() + WAIT;
        SceneSprite hero = scene.getHero();
        // The sidestep alternates between up (276) and down (404) each time a step is blocked.
        int aside = 276;
        // Also stops once the scene changes, for example when the hero passes through a door.
        while (System.currentTimeMillis() < end && JDisplay.getCurrent() == scene) {
            int dx = x - hero.getX();
            int dz = z - hero.getZ();
            if (Math.abs(dx) <= tol && Math.abs(dz) <= 8) break;
            int px = hero.getX();
            int pz = hero.getZ();
            if (Math.abs(dz) > 8) {
                host.hold(140, dz < 0 ? 276 : 404, 100);
            } else {
                host.hold(dx < 0 ? 76 : 204, 340, 150);
            }
            // A step that moved neither x nor z counts as blocked.
            if (px == hero.getX() && pz == hero.getZ()) {
                // something stands in the way (a barrel, a chest): strike it, step aside
                host.tap(712, 395);
                host.tap(712, 395);
                host.hold(140, aside, 600);
                host.hold(dx < 0 ? 76 : 204, 340, 300);
                aside = aside == 276 ? 404 : 276;
            }
        }
        // Prints where the hero ended but asserts nothing. The caller's later checks show whether
        // the target was reached.
        System.out.println("hero at " + hero.getX() + "," + hero.getZ() + " for " + x + "," + z);
    }

    public void clearRoom(BattleManager battle) {
        long end = System.currentTimeMillis() + WAIT;
        // Kills every monster again every 300 ms until the act counts as completed. It fails after
        // WAIT.
        while (!battle.isCurrentActCompleted() && System.currentTimeMillis() < end) {
            battle.killAllMonster();
            host.waitMs(300);
        }
        assertTrue(battle.isCurrentActCompleted());
    }

    public void throughRightDoor(BattleManager battle, int next) {
        // Aims 64 px short of the stage's right edge at z 354, within 24.
        walkTo(battle, battle.getStageWidth() - 64, 354, 24);
        long end = System.currentTimeMillis() + WAIT;
        // Ends when the act index reaches `next`, when the scene changes or when time runs out.
        // There is no assertion here, so the callers' next steps must catch a failure.
        while (battle.getActIndex() != next && JDisplay.getCurrent() == battle && System.currentTimeMillis() < end) {
            JComponent ask = last(battle.getPopupComponent());
            // A game dialog is accepted. With no popup, the strike button is tapped. Any other
            // popup is just waited on.
            if (ask instanceof GameDialog) {
                host.tap(ask.getX() + 8, ask.getY() + ask.getHeight() - 8);
            } else if (ask == null) {
                host.tap(712, 395);
            }
            host.waitMs(500);
        }
    }

    public void walk(SceneManager scene, int x, int y, BooleanSupplier there) {
        long end = System.currentTimeMillis() + WAIT;
        while (!there.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each step holds the given point for 300 ms, then checks the condition again.
            host.hold(x, y, 300);
        }
        System.out.println("hero at " + scene.getHero().getX() + "," + scene.getHero().getZ());
        assertTrue(there.getAsBoolean());
    }

    public void pressBillingDialog(int button) {
        // Waits for a showing alert, then clicks the requested button on the latest one.
        assertTrue(host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), WAIT));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
    }

    /** With -Dshots=DIR, keeps the host's screen as DIR/name.png to look at. */
    public void shot(String name) {
        try {
            // Does nothing unless the shots property is set. Any error while saving becomes an
            // AssertionError, so the test fails.
            if (System.getProperty("shots") != null) host.shot(System.getProperty("shots") + "/" + name + ".png");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public JComponent await(BooleanSupplier condition, JContainer in) {
        // Fails if the condition never holds within WAIT. Otherwise it returns the container's top
        // child, which the callers' conditions have already checked.
        assertTrue(host.waitFor(condition, WAIT));
        return last(in);
    }

    public static JComponent last(JContainer in) {
        // Returns null for an empty container, so it is safe to call inside the polling
        // conditions.
        return in.getChildCount() == 0 ? null : in.getLastChild();
    }
}
