/*
 * Checks that a hero record and the depot survive a round trip through the app's files. After a
 * full activity setup, the test fills slot 1 with gold, level, a skill level and an item, and adds
 * an item to the depot. It saves both, wipes memory with `GameRecord.init`, loads them back and
 * compares each value.
 */
package com.dalsalix.game.dkiii.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalsalix.game.dkiii.DKIII;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A hero's record and the depot written to the app's files and read back after the memory is wiped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameRecordTest {
    private ActivityController<DKIII> game;

    @Before
    public void start() {
        // `setup` runs the activity through create, start and resume, and `stop` tears it down in
        // reverse order.
        game = Robolectric.buildActivity(DKIII.class).setup();
    }

    @After
    public void stop() {
        game.pause().stop().destroy();
    }

    @Test
    public void heroRecordSurvivesSaveAndLoad() {
        GameRecord.createRecord(1, 2);
        // The expected 1345 after loading is the start gold of 1000 plus the 345 added here.
        GameRecord.changeGold(1, 345);
        GameRecord.setLevel(1, 7);
        GameRecord.setSkillLevel(1, 3, 2);
        int id = GameRecord.getEquip(1)[0].getID();
        // The slots the items land in are kept, so the reads after loading look in the same
        // places.
        int slot = GameRecord.getPack(1).addItem(new EquipItem(id));
        int kept = GameRecord.getDepot().addItem(new EquipItem(id));
        GameRecord.saveHero();
        GameRecord.saveDepot();

        GameRecord.init();
        // After `init`, slot 1 reads as job -1, so the values checked after `load` must come from
        // the file.
        assertEquals(-1, GameRecord.getJob(1));

        assertTrue(GameRecord.load());
        assertEquals(2, GameRecord.getJob(1));
        assertEquals(1345, GameRecord.getGold(1));
        assertEquals(7, GameRecord.getLevel(1));
        assertEquals(2, GameRecord.getSkillLevel(1, 3));
        assertEquals(id, GameRecord.getPack(1).getItem(slot).getID());
        assertTrue(GameRecord.loadDepot());
        assertEquals(id, GameRecord.getDepot().getItem(kept).getID());
    }
}
