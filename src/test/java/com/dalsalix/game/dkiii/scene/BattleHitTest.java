/*
 * Builds a battle directly, without the cover, places two stage-0 monsters side by side and has
 * one strike the other once. It then checks the target's health against the defence formula worked
 * out here, and checks that exactly one BattleDamage number was added to the foreground layer.
 */
package com.dalsalix.game.dkiii.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A monster's blow in a battle: the hit rule of SceneSprite through BattleNpc, and the number it leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleHitTest {
    private ActivityController<DKIII> game;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume before each test.
        game = Robolectric.buildActivity(DKIII.class).setup();
    }

    @After
    public void stop() {
        game.pause().stop().destroy();
    }

    @Test
    public void hitTakesTheDefenceOffTheAttackAndShowsTheNumber() throws Exception {
        // A record in slot 0 is created and started before the battle is made.
        GameRecord.createRecord(0, 0);
        GameRecord.startRecord(0);
        BattleManager battle = BattleManager.createAtStage(0);
        battle.onCreate();
        // Both monsters use the same arguments except the third, 400 and 440.
        MonsterUnit attacker = battle.createMonster(0, 20, 400, 0, 354);
        MonsterUnit target = battle.createMonster(0, 20, 440, 0, 354);

        int attack = attacker.getDamage(100);
        int defence = target.getDefence();
        // Integer percentages, worked example: with a defence of 50 and a factor of 150, resist is
        // 50*100/200 = 25, and an attack of 40 then leaves (100-25)*40/100 = 30. max keeps the
        // result at 1 or more.
        int resist = defence * 100 / (defence + SceneSprite.DEFENCE_FACTOR);
        int expected = Math.max(1, (100 - resist) * attack / 100);
        int shown = battle.getForegroundLayer().getCount();

        Vector targets = new Vector();
        targets.addElement(target);
        // A physical hit from attacker on the single target, using the attack value computed
        // above.
        attacker.fireAttackEvent(targets, -1, SceneSprite.DAMAGE_ELEMENT_PHYSICS, attack, 0, 0, true);

        // A defence above zero makes the reduction show, so the health check is not simply max
        // minus attack.
        assertTrue(defence > 0 && expected < attack);
        assertEquals(target.getMaxHelth() - expected, target.getCurrentHelth());
        // getPrevHelth still returns the max health after the hit.
        assertEquals(target.getMaxHelth(), target.getPrevHelth());
        assertEquals(shown + 1, battle.getForegroundLayer().getCount());
        assertTrue(battle.getForegroundLayer().get(shown) instanceof BattleDamage);
    }
}
