/*
 * Holds one dropped item and its ground position, shared between the scene data and its view.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.game.dkiii.util.GameItem;

/**
 * 掉落物品
 */
public class DropItem {

    public int x;

    public int z;

    /**
     * Set once the toss arc has landed, so a later view starts the item on the ground.
     */
    public boolean actived;

    public GameItem item;

    public DropItem(GameItem item, int x, int z) {
        super();
        this.item = item;
        this.x = x;
        this.z = z;
    }
}
