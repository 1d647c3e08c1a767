/*
 * Plays a one-shot effect animation at a point and hides it when the action ends; by default it
 * uses "FS_anyingzhuzou" action 0.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.ext.JAnimationView;

/**
 * 出现特效
 */
public class InterludeSpriteShow extends JAnimationView {

    public InterludeSpriteShow(int x, int y, int z) {
        this("FS_anyingzhuzou", x, y, z, 0);
    }

    public InterludeSpriteShow(String file, int x, int y, int z, int action) {
        super(file, x, y, z);
        setAction(action);
    }

    /**
     * Every finished action hides the effect, so it plays only once.
     */
    public void updateActionCompleted(int action) {
        setVisible(false);
    }
}
