/*
 * Records a gold drop's amount and a ground position, clamped into the walkable area when the drop
 * is created.
 */
package com.dalsalix.game.dkiii.scene;

/**
 * 掉落金钱
 */
public class DropGold {

    public int gold;

    public int x;

    public int z;

    public DropGold(SceneManager manager, int gold, int x, int z) {
        super();
        this.gold = gold;

        // Clamps x to [8, stageWidth - 8] and z to [278, 430]; for example, a drop at x 3, z 500
        // is stored at 8, 430.
        if (x < 8) {
            x = 8;
        }
        if (z < 278) {
            z = 278;
        }
        x = x > manager.getStageWidth() - 8 ? manager.getStageWidth() - 8 : x;
        z = z > 430 ? 430 : z;
        this.x = x;
        this.z = z;
    }
}
