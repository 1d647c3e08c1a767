/*
 * Bleeding damage over time with a fixed interval of 8 frames and 3 hits, each of which also
 * shakes the display.
 */
package com.dalsalix.game.dkiii.scene.debuff;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleUnit;

public class SlitDebuff extends UnitDebuff {

    public SlitDebuff(BattleUnit src, BattleUnit dest, int damage) {
        // With FRAME at 100 when created and one frame per update, ticks land at 100, 108 and 116.
        super(SLIT, src, dest, damage, 8, 3);
    }

    public void onDamaged() {
        super.onDamaged();
        // Runs after the hit so the shake comes with every damage tick.
        JDisplay.getCurrent().vibrate(2, 2);
    }

    public int getDamageEffect() {
        return 21;
    }

}
