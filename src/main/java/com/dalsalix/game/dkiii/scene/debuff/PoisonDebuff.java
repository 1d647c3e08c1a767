/*
 * Poison damage over time: five hits spaced by the game-speed interval, each hit reported with
 * damage effect 28.
 */
package com.dalsalix.game.dkiii.scene.debuff;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleUnit;

public class PoisonDebuff extends UnitDebuff {

    public PoisonDebuff(BattleUnit src, BattleUnit dest, int damage) {
        super(POISON, src, dest, damage, JDisplay.getGameSpeed(), 5);
    }

    public int getDamageEffect() {
        // The same value as BattleEffect.COMMON_POISON.
        return 28;
    }

}
