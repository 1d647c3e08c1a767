/*
 * Plain record of a breakable scene object: an id used as an index into SceneEntityView's tables,
 * a ground position, and whether it can drop loot.
 */
package com.dalsalix.game.dkiii.scene;

/**
 * 实体类
 */
public class SceneEntity {

    public int id;

    public int x;

    public int z;

    public boolean dropable;

    public SceneEntity(int id, int x, int z, boolean dropable) {
        super();
        this.id = id;
        this.x = x;
        this.z = z;
        this.dropable = dropable;
    }
}
