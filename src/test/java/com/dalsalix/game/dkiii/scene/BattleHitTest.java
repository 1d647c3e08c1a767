/*
 * Starts the game activity per test and builds battles directly on the test thread, without a
 * render thread. The helper `battle` creates and starts record 0 for a given job, opens stage 0
 * and makes it the current display. It then draws one frame into an offscreen bitmap. On top of
 * that, the tests check the damage formula and its floating number, the abyss lord's choice when
 * the hero is out of attack range but within skill range, and how many fire balls a wizard's cast
 * makes.
 */
package com.dalsalix.game.dkiii.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.effect.FileBall;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.scene.hero.WizardHero;
import com.dalsalix.game.dkiii.scene.monster.AbyssLordBoss;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A battle's rules: a monster's blow and the number it leaves, a boss's choice by range, a wizard's fire balls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleHitTest {
    private ActivityController<DKIII> game;

    @Before
    public void start() {
        game = Robolectric.buildActivity(DKIII.class).setup();
    }

    @After
    public void stop() {
        game.pause().stop().destroy();
    }

    @Test
    public void hitTakesTheDefenceOffTheAttackAndShowsTheNumber() throws Exception {
        BattleManager battle = battle(PlayerStatus.FIGHTER);
        MonsterUnit attacker = battle.createMonster(0, 20, 400, 0, 354);
        MonsterUnit target = battle.createMonster(0, 20, 440, 0, 354);

        int attack = attacker.getDamage(100);
        int defence = target.getDefence();
        // The defence gives a percentage taken off the attack, using integer division. For
        // example, if DEFENCE_FACTOR were 100, a defence of 50 would give 5000/150 = 33, so an
        // attack of 90 would deal 67*90/100 = 60. The damage is never below 1.
        int resist = defence * 100 / (defence + SceneSprite.DEFENCE_FACTOR);
        int expected = Math.max(1, (100 - resist) * attack / 100);
        // The foreground count before the hit is also the index the damage number must take.
        int shown = battle.getForegroundLayer().getCount();

        Vector targets = new Vector();
        targets.addElement(target);
        attacker.fireAttackEvent(targets, -1, SceneSprite.DAMAGE_ELEMENT_PHYSICS, attack, 0, 0, true);

        // A positive defence with a reduced result shows that the formula was actually applied.
        assertTrue(defence > 0 && expected < attack);
        assertEquals(target.getMaxHelth() - expected, target.getCurrentHelth());
        // The previous health must still hold the full value from before the hit.
        assertEquals(target.getMaxHelth(), target.getPrevHelth());
        assertEquals(shown + 1, battle.getForegroundLayer().getCount());
        assertTrue(battle.getForegroundLayer().get(shown) instanceof BattleDamage);
    }

    /** A stage opened as the display opens a window (its blows shake it), with no render thread drawing. */
    private BattleManager battle(int job) throws Exception {
        GameRecord.createRecord(0, job);
        GameRecord.startRecord(0);
        BattleManager battle = BattleManager.createAtStage(0);
        JDisplay.setCurrent(battle);
        // The 800x480 bitmap matches the screen size in the test's qualifiers.
        game.get().flushGraphics(new JGraphics(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888))));
        return battle;
    }

    @Test
    public void abyssLordAssaultsAHeroBeyondItsReach() throws Exception {
        BattleManager battle = battle(PlayerStatus.FIGHTER);
        HeroUnit hero = battle.getHero();
        // The boss is placed 120 to the right of the hero at the same z. The next assertion
        // confirms that this is beyond attack range but within skill range.
        AbyssLordBoss boss = (AbyssLordBoss) battle.createMonster(MonsterUnit.ABYSS_LORD, 20, hero.getX() + 120, 0, hero.getZ());
        boss.refreshNearTarget();
        assertTrue(!boss.isInAttackRang(hero) && boss.isInSkillRang(hero));
        // Repeated twenty times, so assault must be chosen on every call, not just once.
        for (int i = 0; i < 20; i++) {
            boss.onBossAttack();
            assertEquals(AbyssLordBoss.SKILL_ASSAULT, boss.getAction());
        }
    }

    @Test
    public void wizardFireBallCastsItsCountOfBalls() throws Exception {
        BattleManager battle = battle(PlayerStatus.WIZARD);
        HeroUnit hero = battle.getHero();
        hero.setAction(WizardHero.ACTION_FIRE_BALL);
        // An identity set counts each ball once, although the same sprite is seen on many updates.
        Set<Object> balls = Collections.newSetFromMap(new IdentityHashMap<>());
        // Runs at most 300 updates and stops as soon as the hero leaves the fire ball action. The
        // assertion after the loop needs the action to have ended.
        for (int i = 0; i < 300 && hero.getAction() == WizardHero.ACTION_FIRE_BALL; i++) {
            battle.update();
            for (int n = 0; n < battle.getSpriteLayer().getCount(); n++) {
                if (battle.getSpriteLayer().get(n) instanceof FileBall) balls.add(battle.getSpriteLayer().get(n));
            }
        }
        assertTrue(hero.getAction() != WizardHero.ACTION_FIRE_BALL);
        // The expected number of balls comes from row 20, column 0 of the skill table.
        assertEquals(GameData.instance.skillTempValue[20][0], balls.size());
    }
}
