/*
 * Applies a damage-over-time curse that shows a looping effect on the target until the curse runs
 * out. It uses the UnitDebuff tick cycle with the game-speed interval and five hits, and it keeps
 * the effect's facing in step with the target each update.
 */
package com.dalsalix.game.dkiii.scene.debuff;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class DarkCurseDebuff extends UnitDebuff {

    private BattleEffect effect;

    public DarkCurseDebuff(BattleUnit src, BattleUnit dest, int damage) {
        super(DARK_DURSE, src, dest, damage, JDisplay.getGameSpeed(), 5);
        // The effect is placed at y equal to the negated body height of the target.
        effect = new BattleEffect(dest.getManager(), BattleEffect.COMMON_CREATE_MONSTER, 0, -dest.getBodyHeight(), 0);
        // A loop count of -1 makes BattleEffect restart the sequence forever, so the effect only
        // disappears through dispose.
        effect.setLoopCount(-1);
        effect.setAction(1);
        dest.putEffect(effect);
    }

    public int getDamageEffect() {
        return BattleEffect.COMMON_BLOOD;
    }

    public void dispose() {
        effect.setVisible(false);
    }

    /**
     * The direction is copied every frame before the tick, so the effect turns with the target
     * even on frames with no damage.
     */
    public boolean update() {
        effect.setDirection(getDest().getDirection());
        return super.update();
    }

}
