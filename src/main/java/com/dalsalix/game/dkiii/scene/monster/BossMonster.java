/*
 * A shared base for bosses: it raises movement speed, sets search range equal to skill range,
 * lengthens death and scatters effects over the body while dying, and routes attacks to
 * onBossAttack, which subclasses override to choose among their skills.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class BossMonster extends MonsterUnit {

    public BossMonster(SceneManager manager, int id, int lv, int x, int y, int z) {
        super(manager, id, lv, x, y, z);
        setXSpeed(6);
        setZSpeed(4);
    }

    public void onBossAttack() {
        refreshDirectionToTarget();
        setAction(ACTION_ATTACK);
    }

    public int getSearchRangeX() {
        return getSkillRangX();
    }

    public int getSearchRangeZ() {
        return getSkillRangZ();
    }

    protected void updateDeath() {
        int aw = getBodyWidth() >> 1;
        // Each death update adds one effect at a random spot within half the body width either
        // side and up to the body height above the ground.
        int ah = getBodyHeight();
        getManager().addSprite(new BattleEffect(getManager(), BattleEffect.WIZARD_METEOR_RAIN,
                                                getX() +
                                                JMath.random(-aw, aw),
                                                -JMath.random(ah), getZ() + 1,
                                                1));
        super.updateDeath();
    }

    public int getDeathDuration() {
        return JDisplay.getGameSpeed() * 5;
    }

    public void fireActionAttack() {
        // AI type 2 keeps the ordinary monster attack; other types use the boss chooser, and only
        // while the unit can attack.
        if (getAIType() == 2) {
            super.fireActionAttack();
        } else if (isUnitAttackable()) {
            onBossAttack();
        }
    }
}
