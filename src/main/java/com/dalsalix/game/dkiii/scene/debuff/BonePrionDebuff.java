/*
 * Attaches a one-shot bone effect to a unit and marks it as unable to move. Unlike the other
 * debuffs it does not extend UnitDebuff, so it has no tick, damage or count, and only dispose ends
 * its effect.
 */
package com.dalsalix.game.dkiii.scene.debuff;

import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class BonePrionDebuff {

    private BattleEffect effect;

    public BonePrionDebuff(BattleUnit dest, int duration) {
        // The effect keeps loopCount 0, so BattleEffect hides it after its first completed action
        // even if dispose is never called.
        effect = new BattleEffect(dest.getManager(), BattleEffect.BOSS_LICH_BONE_PRITON, 0, 0, 0);
        dest.putEffect(effect);
    }

    public void dispose() {
        effect.setVisible(false);
    }

    public boolean isUnmoveable() {
        return true;
    }

}
