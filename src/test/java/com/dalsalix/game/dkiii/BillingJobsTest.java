/*
 * Drives the running game through Robolectric to each billing entry point and checks what a
 * confirmed charge does. Every test starts on the cover. continueToTown writes a save into slot 0
 * and taps through the load pane, the yes dialog and the difficulty menu into the town.
 * confirmBilling opens the billing dialog, checks its message, confirms it and reads back the
 * charged code with the toast. BillingStandIn decides whether a charge succeeds, so one test sets
 * "002" to paid, and stop() turns it off again and reloads GamePay with no purchases.
 */
package com.dalsalix.game.dkiii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.ui.BattleLostPane;
import com.dalsalix.game.dkiii.ui.DiffMenu;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.GameMenu;
import com.dalsalix.game.dkiii.ui.NpcMenu;
import com.dalsalix.game.dkiii.ui.PayMenu;
import com.dalsalix.game.dkiii.ui.RecordLoadPane;
import com.dalsalix.game.dkiii.ui.pane.ShopPowerPane;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.HostSurfaceView;
import host.StartRunner;
import stub.BillingStandIn;

/** Billing reached from the game: more games from the cover; PayMenu, BattleLostPane and ShopPowerPane. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = HostSurfaceView.class)
public class BillingJobsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own runner and pairs one
     * launch with one finish.
     */
    private final StartRunner host = new StartRunner();
    /**
     * Kept from launch() so the tests can read the intents it started through its shadow.
     */
    private Activity game;

    @Before
    public void start() throws Exception {
        game = host.launch();
        // Every test's first tap lands on a cover that has already drawn 45 frames.
        waitForCover();
    }

    @After
    public void stop() throws Exception {
        // Reset before finish, so a paid "002" set by one test cannot carry into the next.
        BillingStandIn.setPaid("002", false);
        host.finish();
        GamePay.load(new DataInputStream(new ByteArrayInputStream(new byte[GamePay.SIZE + 1]))); // nothing bought
    }

    private void waitForCover() {
        // Waits up to 30 s for the cover scene, then 45 more frames before any tap.
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof CoverManager, 30000));
        waitFrames(45);
    }

    private void waitFrames(int frames) {
        // FRAME is read once here, and the wait passes only after it has moved on by more than
        // frames. For example, from 100 with 45 it needs 146 or later.
        int frame = JDisplay.FRAME;
        assertTrue(host.waitFor(() -> JDisplay.FRAME > frame + frames, 30000));
    }

    private JComponent waitForPopup(Class<?> type) {
        // Gives the last popup child, or null while the popup layer is empty, so the instanceof
        // check below stays false instead of failing.
        Supplier<JComponent> last = () -> JDisplay.getCurrent().getPopupComponent().isEmpty() ? null
                : JDisplay.getCurrent().getPopupComponent().getLastChild();
        // The type's name is the failure message. After a match the child is read again and
        // returned.
        assertTrue(type.getName(), host.waitFor(() -> type.isInstance(last.get()), 15000));
        return last.get();
    }

    /** Continues a saved game from the cover: slot 0, yes, difficulty 0 -> the town. */
    private TownManager continueToTown() {
        // The save exists before the first tap, so the load pane opened below has a record in slot
        // 0 at (229, 160) to choose.
        GameRecord.createRecord(0, 0);
        GameRecord.finishFirstGame(0);
        host.tap(544, 372); // continue
        // Opens the item the arrow moved to, the load pane.
        host.tap(400, 372);
        waitForPopup(RecordLoadPane.class);
        host.tap(229, 160);
        GameDialog yesNo = (GameDialog) waitForPopup(GameDialog.class);
        host.tap(yesNo.getX(), yesNo.getY() + yesNo.getHeight()); // YES, its bottom-left corner
        waitForPopup(DiffMenu.class);
        // Picks the difficulty at (400, 168). The switch to TownManager is allowed up to 20 s.
        host.tap(400, 168);
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof TownManager, 20000));
        // A further 40 frames let the town settle before its buttons are tapped.
        waitFrames(40);
        return (TownManager) JDisplay.getCurrent();
    }

    /** Taps, waits for the billing SDK's dialog, checks name and price, presses confirm; returns the code charged and the toast. */
    private String confirmBilling(int x, int y, String message) {
        // Remembered so the wait below accepts only a dialog opened by this tap, not one left over
        // from an earlier charge.
        AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
        host.tap(x, y);
        assertTrue(host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != old
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // Counted before the click, so the wait can tell that this confirm sent a new charge.
        int charges = BillingStandIn.charges().size();
        // Cleared so that a non-null toast text below can only come from this charge.
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.waitFor(() -> BillingStandIn.charges().size() > charges
                && ShadowToast.getTextOfLatestToast() != null, 15000));
        // Extra time for the game to act on the billing result before the caller checks its state.
        host.waitMs(300);
        List<String> sent = BillingStandIn.charges();
        // Pairs the last charged code with the toast. For example, "002" and the success toast
        // give "002 购买成功".
        return sent.get(sent.size() - 1) + " " + ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void moreGamesFromTheCover() {
        // Two arrow taps from the first item reach the more-games entry, which the tap at (400,
        // 372) opens.
        host.tap(544, 372);
        host.tap(544, 372);
        host.tap(400, 372);
        // peek leaves the intent in place, and getNext then takes it.
        assertTrue(host.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null, 10000));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:18080/billing/more_games", intent.getDataString());
    }

    @Test
    public void payMenuStaysLockedUnpaidAndUnlocksPaid() {
        TownManager town = continueToTown();
        host.tap(660, 40); // RMB
        waitForPopup(PayMenu.class);
        // three times gold and exp
        assertEquals("002 购买失败", confirmBilling(400, 160, "开启三倍金钱经验，资费4元，确认购买吗？"));
        // The failed charge leaves the exp bonus off and its modifier at 0.
        assertFalse(GamePay.isActived(GamePay.DOUBLE_EXP));
        assertEquals(0, GamePay.getExpModify());

        // From here BillingStandIn answers "002" as paid, so the same dialog now succeeds.
        BillingStandIn.setPaid("002", true);
        assertEquals("002 购买成功", confirmBilling(400, 160, "开启三倍金钱经验，资费4元，确认购买吗？"));
        assertTrue(host.waitFor(() -> GamePay.isActived(GamePay.DOUBLE_EXP), 5000));
        // Once active, the modifier reads 100 and the town is still the current scene.
        assertEquals(100, GamePay.getExpModify());
        assertEquals(town, JDisplay.getCurrent());
    }

    @Test
    public void powerLimitAndReviveAskToPayAndStayUnpaid() {
        TownManager town = continueToTown();
        // A fresh item goes into pack slot 0, which the power pane has selected. Its power is read
        // before the charge so it can be compared afterwards.
        EquipItem item = new EquipItem(0);
        GameRecord.getPack().setItem(0, item);
        NpcMenu.showNext(GameMenu.EQUIP_POWER); // the equipment NPC's power shop
        assertTrue(host.waitFor(() -> town.getLastChild() instanceof ShopPowerPane, 10000));
        int power = item.getPower();
        // limit (mithril power) button, pack slot 0 selected
        assertEquals("005 购买失败", confirmBilling(700, 410, "秘银强化，资费2元，确认购买吗？"));
        assertEquals(power, item.getPower());
        // Closes the power pane before a battle replaces the town.
        town.getLastChild().dispose();

        // Stage 0's battle is set directly instead of being reached through the world map.
        JDisplay.setCurrent(BattleManager.createAtStage(0));
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof BattleManager, 20000));
        waitFrames(40);
        BattleManager battle = (BattleManager) JDisplay.getCurrent();
        // Damage equal to max health brings the hero to zero, which opens BattleLostPane.
        battle.getHero().damageHelth(battle.getHero().getMaxHelth()); // the monsters' last blow
        BattleLostPane lost = (BattleLostPane) waitForPopup(BattleLostPane.class);
        // The revive button is the pane's bottom-left corner. "001" is left unpaid, so this charge
        // fails.
        assertEquals("001 购买失败", confirmBilling(lost.getX(), lost.getY() + lost.getHeight(), "原地复活，资费2元，确认购买吗？"));
        // After the failed revive the hero stays dead, the lost pane stays on top and the battle
        // stays current.
        assertTrue(battle.getHero().getCurrentHelth() <= 0);
        assertEquals(lost, battle.getPopupComponent().getLastChild());
        assertEquals(battle, JDisplay.getCurrent());
    }
}
