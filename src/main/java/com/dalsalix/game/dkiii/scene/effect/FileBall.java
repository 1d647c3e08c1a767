/*
 * A fire projectile that starts moving once its animation reaches sequence 2. It speeds up every
 * frame until its small collision box touches a target. Then blast spawns an explosion effect and
 * a wider fire attack, and the ball hides.
 */
package com.dalsalix.game.dkiii.scene.effect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleUnit;

import java.util.Vector;

public class FileBall extends UnitEffect {

    private int speed = 24;
    private int count = 1;

    public FileBall(BattleUnit unit, int x, int y, int z, int damage) {
        super(unit, BattleEffect.WIZARD_FIRE_BALL, x, y, z, damage);
        setPaintShandow(true);
        setBodySize(32, 12, 6);
        refreshTarget();
    }

    public void setSpeed(int s) {
        speed = s;
    }

    /**
     * On the first arrival at sequence 4 the animation jumps back to 2. count starts at 1, so this
     * happens once.
     */
    public void onSequenceChanged(int o, int n) {
        switch (n) {
            case 4:
                if (count > 0) {
                    count--;
                    setSequence(2);
                }
                break;
        }
    }

    public void blast() {
        int x = getX(), y = getY(), z = getZ();
        BattleEffect e = new BattleEffect(getManager(), BattleEffect.WIZARD_METEOR_RAIN, x, y , z, 1);
        getManager().addSprite(e);
        int x1 = -24, y1 = -32, z1 = -16;
        int width1 = 48, height1 = 64, depth1 = 32;
        // The area is 48x64x32, larger than the 32x16x16 box used to detect contact.
        fireAttackEvent(createAttackCollide(x1, y1, z1, width1, height1, depth1), DAMAGE_ELEMENT_FIRE, getDamage(), 0, 2);
        JDisplay.getCurrent().vibrate(1, 1);
    }

    public void updateSprite() {
        int s = getSequence();
        // Before sequence 2 the ball stays in place.
        if (s >= 2) {
            int x = -16, y = -8, z = -8;
            int width = 32, height = 16, depth = 16;
            Vector v = flitAttackTarget(createAttackCollide(x, y, z, width, height, depth));
            if (v.size() > 0) {
                blast();
                setVisible(false);
            }
            else {
                // Direction 2 moves it left and any other direction moves it right.
                moveLocation(getDirection()==2?-speed:speed, 0, 0);
            }
            // The speed grows even on the blast frame, so starting from 24 the ball covers 24, 27
            // and 30 pixels, 81 in total, over three frames.
            speed += 3;
        }
    }

}
