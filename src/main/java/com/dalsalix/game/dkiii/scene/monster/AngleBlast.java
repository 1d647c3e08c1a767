/*
 * A single delayed fire blast spawned by a boss. On frame 3 it shakes the screen lightly,
 * refreshes its targets and strikes a column 40 wide, 80 tall and 20 deep, centred on its point,
 * with the damage given at creation.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class AngleBlast extends UnitEffect {
    public AngleBlast(BattleUnit u, int x, int y, int z, int damage) {
        super(u, BOSS_FIRE_BLAST, x, y, z, damage);
    }

    public void onSequenceChanged(int last, int seq) {
        if (seq == 3) {
            JDisplay.getCurrent().vibrate(2, 2);
            refreshTarget();
            int x, y, z, w, h, d;
            x = -20;
            y = -80;
            z = -10;
            w = 40;
            h = 80;
            d = 20;
            fireAttackEvent(createAttackCollide(x, y, z, w, h, d),
                            0, getDamage(), 1, 4);
        }
    }
}
