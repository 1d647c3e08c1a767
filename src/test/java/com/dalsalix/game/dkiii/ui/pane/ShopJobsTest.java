/*
 * Tests the town's NPCs and shops through taps, starting from a record saved and continued from
 * the cover by `enterTown`. `walkTo` moves the hero beside each NPC, `openShop` talks to the NPC
 * and picks a shop from its menu, and `ok` and `dialogText` close or read the message a trade
 * opens. The pack changes step by step, and each shop relies on the state the one before left. The
 * smith's buy leaves one item for the power shop and the depot round trip. The treasure and gamble
 * buys take the pack to three items, which the exchange check then expects unchanged. The static
 * helpers are shared with the other menu tests.
 */
package com.dalsalix.game.dkiii.ui.pane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.ui.JContainer;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.ui.DiffMenu;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.NpcDialog;
import com.dalsalix.game.dkiii.ui.NpcMenu;
import com.dalsalix.game.dkiii.ui.RecordLoadPane;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.ItemPack;
import com.dalsalix.game.dkiii.util.PropsItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import host.HostSurfaceView;
import host.StartRunner;

/** Town: the NPCs talk, and each shop trades gold for items (and refuses when the gold is short). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = HostSurfaceView.class)
public class ShopJobsTest {
    /**
     * A fresh runner for each test instance; `stop` finishes it.
     */
    private final StartRunner host = host();

    @After
    public void stop() {
        host.finish();
    }

    @Test
    public void npcsTalkAndShopsTradeGoldForItems() throws Exception {
        TownManager town = enterTown(host);

        walkTo(host, town, 470, 390); // the elder only talks
        host.tap(700, 380);
        assertTrue(host.waitFor(() -> last(town) instanceof NpcDialog, 10000));
        host.tap(400, 240);
        // The elder's dialog closes on one tap and opens no menu, so the town is left with no
        // children.
        assertTrue(host.waitFor(() -> town.getChildCount() == 0, 10000));

        walkTo(host, town, 690, 390); // the smith: equipment, power
        ShopBasePane shop = openShop(town, 168, ShopEquipPane.class);
        // (58, 90) selects the first item of the shop's stock list at the top, and (58, 364) the
        // first item of the pack list below it.
        host.tap(58, 90);
        int gold = GameRecord.getGold();
        int price = shop.getSelectItem().getBuyPrice();
        // The buy confirms with a message, and `ok` closes it before the gold and pack are
        // checked.
        ok(town, () -> host.tap(620, 418));
        assertEquals(gold - price, GameRecord.getGold());
        assertEquals(1, count(GameRecord.getPack()));
        host.tap(58, 364);
        int sell = shop.getSelectItem().getSellPrice();
        ok(town, () -> host.tap(620, 418));
        // Selling gives back the sell price, so gold ends at start minus buy price plus sell
        // price.
        assertEquals(gold - price + sell, GameRecord.getGold());
        assertEquals(0, count(GameRecord.getPack()));
        // The item is bought again so the power shop and the depot have something to work on.
        host.tap(58, 90);
        ok(town, () -> host.tap(620, 418));
        assertEquals(1, count(GameRecord.getPack()));
        close(town);

        shop = openShop(town, 216, ShopPowerPane.class);
        host.tap(58, 364);
        gold = GameRecord.getGold();
        // The power cost belongs to the pack item being powered, not to the shop.
        int cost = GameRecord.getPack().getItem(0).getPowerPrice();
        ok(town, () -> host.tap(540, 410)); // success or failure, the gold is spent
        assertEquals(gold - cost, GameRecord.getGold());
        ((EquipItem) GameRecord.getPack().getItem(0)).powerfull();
        gold = GameRecord.getGold();
        host.tap(540, 410); // at full power the button is gone and takes nothing
        assertEquals(gold, GameRecord.getGold());
        close(town);

        walkTo(host, town, 580, 320); // the keeper: props, depot
        shop = openShop(town, 168, ShopPropsPane.class);
        host.tap(58, 90);
        gold = GameRecord.getGold();
        int potions = GameRecord.getPropsCount(0);
        ok(town, () -> host.tap(620, 418));
        // Props have fixed prices in `PROPS_PRICE`; index 0 is the item counted by
        // `getPropsCount(0)`.
        assertEquals(gold - PropsItem.PROPS_PRICE[0], GameRecord.getGold());
        assertEquals(potions + 1, GameRecord.getPropsCount(0));
        close(town);

        shop = openShop(town, 216, ShopDepotPane.class);
        host.tap(58, 364);
        // Moving to and from the depot opens no message, so there is no `ok` wrapper here.
        host.tap(620, 418);
        assertEquals(0, count(GameRecord.getPack()));
        assertEquals(1, count(GameRecord.getDepot()));
        host.tap(58, 90);
        host.tap(620, 418);
        assertEquals(1, count(GameRecord.getPack()));
        assertEquals(0, count(GameRecord.getDepot()));
        close(town);

        walkTo(host, town, 800, 320); // the merchant: treasure, gamble, exchange
        shop = openShop(town, 144, ShopTreasurePane.class);
        host.tap(58, 90);
        gold = GameRecord.getGold();
        price = shop.getSelectItem().getBuyPrice();
        // The first treasure costs more than the gold on hand, so the first buy must be refused
        // and leave gold and pack unchanged.
        assertTrue(gold < price);
        ok(town, () -> assertEquals(DKIII.messageGoldLack(), dialogText(town, () -> host.tap(620, 418))));
        assertEquals(gold, GameRecord.getGold());
        assertEquals(1, count(GameRecord.getPack()));
        GameRecord.changeGold(price); // gold won in battles
        gold = GameRecord.getGold();
        ok(town, () -> host.tap(620, 418));
        assertEquals(gold - price, GameRecord.getGold());
        assertEquals(2, count(GameRecord.getPack()));
        close(town);

        shop = openShop(town, 192, ShopGamblePane.class);
        host.tap(58, 90);
        // The gamble price is added to gold first, so the buy cannot be refused.
        price = shop.getSelectItem().getGamblePrice();
        GameRecord.changeGold(price);
        gold = GameRecord.getGold();
        ok(town, () -> host.tap(620, 418));
        assertEquals(gold - price, GameRecord.getGold());
        assertEquals(3, count(GameRecord.getPack()));
        close(town);

        shop = openShop(town, 240, ShopExchangePane.class);
        host.tap(58, 90);
        // With nothing fit to merge, the exchange answers with a failure message and the pack
        // keeps its three items.
        ok(town, () -> assertTrue(dialogText(town, () -> host.tap(620, 418)).startsWith("融合失败")));
        assertEquals(3, count(GameRecord.getPack()));
        close(town);
    }

    /**
     * The start runner, with the music's media info long: looped every second under ShadowMediaPlayer, the music piles up
     * main looper messages until the run stalls.
     */
    public static StartRunner host() {
        return new StartRunner() {
            @Override
            public Activity launch() throws Exception {
                Activity game = super.launch();
                // The provider is set after launch, and the runner's controller is paused and
                // resumed so that the activity's resume work runs again with the one-hour duration
                // in force.
                ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
                controller.pause().resume();
                return game;
            }
        };
    }

    /** Continues a record saved through GameRecord from the cover, to the town. */
    public static TownManager enterTown(StartRunner host) throws Exception {
        DKIII.HAS_RECORD = false; // the cover's menu starts at "new game"
        host.launch();
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof CoverManager, 60000));
        JWindow cover = JDisplay.getCurrent();
        // Slot 0 is created with job 0, past the first game, and saved while the cover is up, so
        // the continue item finds a record.
        GameRecord.createRecord(0, 0);
        GameRecord.finishFirstGame(0);
        GameRecord.saveHero();
        // the menu band grows before taps count; the right arrow steps to "continue"
        for (int i = 0; i < 50 && !(last(cover.getPopupComponent()) instanceof RecordLoadPane); i++) {
            // Right arrow then accept on the menu band, repeated until the record load pane is the
            // last popup, for at most 50 rounds.
            host.tap(544, 372);
            host.tap(400, 372);
            if (cover.getChildCount() > 0) {
                ((JComponent) cover.getLastChild()).dispose();
            }
        }
        // Picks the slot 0 row of the load pane.
        host.tap(229, 160);
        assertTrue(host.waitFor(() -> last(cover.getPopupComponent()) instanceof GameDialog, 10000));
        JComponent yes = cover.getPopupComponent().getLastChild();
        // The bottom-left corner of the dialog is its yes button; then (400, 168) picks the first
        // difficulty.
        host.tap(yes.getX(), yes.getY() + yes.getHeight());
        assertTrue(host.waitFor(() -> last(cover.getPopupComponent()) instanceof DiffMenu, 10000));
        host.tap(400, 168);
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof TownManager, 60000));
        int frame = JDisplay.FRAME;
        assertTrue(host.waitFor(() -> JDisplay.FRAME > frame + 40, 60000)); // fade-in drops taps
        return (TownManager) JDisplay.getCurrent();
    }

    /** Holds the soft d-pad until the hero stands at (x, z). */
    public static void walkTo(StartRunner host, TownManager town, int x, int z) {
        HeroUnit hero = town.getHero();
        // X is matched first, to within 10 units, with at most 20 holds. A hold lasts 3 ms per
        // unit of distance, with 50 ms as the least. For example, from x 300 to 470, the right pad
        // at x 204 is held for 510 ms.
        for (int i = 0; i < 20 && Math.abs(hero.getX() - x) > 10; i++) {
            host.hold(hero.getX() < x ? 204 : 76, 340, Math.max(50, Math.abs(hero.getX() - x) * 3));
        }
        // Z is matched next, to within 5 units, at 5 ms per unit. The upper pad at y 276 is held
        // when the hero is past the target, and the lower one at y 404 otherwise.
        for (int i = 0; i < 20 && Math.abs(hero.getZ() - z) > 5; i++) {
            host.hold(140, hero.getZ() > z ? 276 : 404, Math.max(50, Math.abs(hero.getZ() - z) * 5));
        }
    }

    /** Talks to the NPC the hero stands by and picks the menu item at y. */
    private ShopBasePane openShop(TownManager town, int y, Class<?> type) {
        // Talk tap, then one tap through the NPC's dialog, then the menu item at y; each step
        // waits for the pane it should open.
        host.tap(700, 380);
        assertTrue(host.waitFor(() -> last(town) instanceof NpcDialog, 10000));
        host.tap(400, 240);
        assertTrue(host.waitFor(() -> last(town) instanceof NpcMenu, 10000));
        host.tap(400, y);
        assertTrue(host.waitFor(() -> type.isInstance(last(town)), 10000));
        return (ShopBasePane) town.getLastChild();
    }

    private void close(TownManager town) {
        // The top-right tap closes the shop, and the wait holds until the town has no children.
        host.tap(768, 32);
        assertTrue(host.waitFor(() -> town.getChildCount() == 0, 10000));
    }

    /** Runs the tap that opens a message, then closes the message. */
    private void ok(TownManager town, Runnable tap) {
        tap.run();
        // The message lives in the popup layer; a tap in the middle closes it, and the wait holds
        // until that layer is empty.
        assertTrue(host.waitFor(() -> last(town.getPopupComponent()) instanceof GameDialog, 10000));
        host.tap(400, 240);
        assertTrue(host.waitFor(() -> town.getPopupComponent().isEmpty(), 10000));
    }

    /** Runs the tap and reads the text of the message it opens. */
    public String dialogText(JWindow window, Runnable tap) {
        tap.run();
        assertTrue(host.waitFor(() -> last(window.getPopupComponent()) instanceof GameDialog, 10000));
        // The dialog's `text` field holds an object whose own `text` field is an array of rows of
        // chars. The rows are joined with no separator, so a message wrapped over lines reads as
        // one string.
        Object doc = ReflectionHelpers.getField(window.getPopupComponent().getLastChild(), "text");
        StringBuilder b = new StringBuilder();
        for (char[] row : (char[][]) ReflectionHelpers.getField(doc, "text")) {
            b.append(row);
        }
        return b.toString();
    }

    /** The last child of a container, or null. */
    public static Object last(JContainer container) {
        // Returns null for an empty container, so `instanceof` checks in waits stay false instead
        // of failing.
        return container.isEmpty() ? null : container.getLastChild();
    }

    static int count(ItemPack pack) {
        int n = 0;
        // Counts only the non-empty slots, since the pack reports all of its slots in `getCount`.
        for (int i = 0; i < pack.getCount(); i++) {
            if (!pack.getItem(i).isEmpty()) {
                n++;
            }
        }
        return n;
    }
}
