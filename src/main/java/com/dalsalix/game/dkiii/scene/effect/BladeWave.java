/*
 * A boss blade wave that travels sideways for a fixed number of frames and attacks on each frame.
 * updateSprite moves it, fires a box attack and leaves smoke behind it, then hides it when the
 * frame budget runs out.
 */
package com.dalsalix.game.dkiii.scene.effect;

import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.game.dkiii.scene.BattleUnit;

public class BladeWave extends UnitEffect {

    private int duration;

    public BladeWave(BattleUnit unit, int x, int y, int z, int duration, int damage) {
        super(unit, BattleEffect.BOSS_BLADE_WAVE, x, y, z, damage);
        // The animation loops endlessly, so only the duration countdown hides the wave.
        setLoopCount(-1);
        setDirection(unit.getDirection());
        this.duration = duration;
        // Takes a snapshot of the owner's targets at creation. Units added later are not in this
        // list.
        refreshTarget();
    }

    /**
     * Each unit that is hit or dodges is taken out of the target list.
     */
    public boolean isRemoveHitTarget() {
        return true;
    }

    public void updateSprite() {
        if (duration > 0) {
            duration--;
            int direction = getDirection();
            if (direction == 0) {
                moveLocation(24, 0, 0);
            }
            else {
                moveLocation(-24, 0, 0);
            }
            int x = -32, y=-80, z=-8;
            int width = 64, height = 80, depth = 16;
            JRectangle3D collide = createAttackCollide(x, y, z, width, height, depth);
            fireAttackEvent(collide, 0, 0, getDamage(), 0, 4, true);
            // The count drops before this test, so a duration of 10 gives smoke at 8, 4 and 0 and
            // moves the wave 240 pixels.
            if (duration%4 == 0) {
                getManager().addSprite(new BattleEffect(getManager(), BattleEffect.COMMON_SHOCK_SMOCK, getX(), 0, getZ(), 0, getDirection()));
            }
        }
        else {
            setVisible(false);
        }
    }

}
