/*
 * Holds the saved state of one act: its drops, gold, breakable entities and monsters in Vectors,
 * plus boss and treasure flags. Its grid position comes from GameData through the act index. init
 * replaces the lists with empty ones, and dispose empties them and releases the references.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.game.dkiii.util.GameData;

import java.util.Vector;

/**
 * 场景信息
 */
public class SceneData {

    public int act;

    public int state;

    public Vector dropData = new Vector(8);

    public Vector goldData = new Vector(8);

    public Vector entityData = new Vector(8);

    public Vector monsterData = new Vector(10);

    public boolean entityCreated;

    public int bossCount;

    public int eilteCount;

    public boolean hasTreasure;

    public boolean win;

    public SceneData(int act) {
        super();
        this.act = act;
        state = 0;
    }

    /**
     * Replaces the lists with new, empty ones rather than clearing the old ones.
     */
    public void init() {
        dropData = new Vector(8);
        goldData = new Vector(8);
        entityData = new Vector(8);
        monsterData = new Vector(10);
    }

    /**
     * Compares against the act's column and row in GameData.instance, indexed by act.
     */
    public boolean isCurrentAct(int c, int r) {
        return c == getViewColumn() && r == getViewRow();
    }

    public int getViewColumn() {
        return GameData.instance.actViewColumn[act];
    }

    public int getViewRow() {
        return GameData.instance.actViewRow[act];
    }

    /**
     * After this call the lists are null, so init must run before they are used again.
     */
    public void dispose() {
        if (dropData != null) {
            dropData.removeAllElements();
        }
        dropData = null;

        if (goldData != null) {
            goldData.removeAllElements();
        }
        goldData = null;

        if (entityData != null) {
            entityData.removeAllElements();
            entityData = null;
        }

        if (monsterData != null) {
            monsterData.removeAllElements();
        }
        monsterData = null;
    }
}
