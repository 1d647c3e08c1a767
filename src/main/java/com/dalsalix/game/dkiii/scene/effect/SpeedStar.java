/*
 * A short-lived star that rises one pixel per frame and hides after a random 12 to 16 frames.
 */
package com.dalsalix.game.dkiii.scene.effect;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.SceneManager;

public class SpeedStar extends BattleEffect {

    private int duration;

    public SpeedStar(SceneManager manager, int x, int y, int z) {
        super(manager, COMMON_SPEED_STAR, x, y, z);
        // It loops until the countdown hides it.
        setLoopCount(-1);
        duration = JMath.random(12, 16);
    }

    public void updateSprite() {
        // The move happens before the countdown check, so the star also rises on the frame it
        // hides.
        moveLocation(0, -1, 0);
        if (duration > 0) {
            duration--;
        }
        else {
            setVisible(false);
        }
    }

}
