/*
 * Shows a breakable scene object that takes 3 hits. Each hit plays action 1 and a blade-hit
 * effect. When action 1 ends, the object returns to idle or, at zero helth, plays action 2, after
 * which it hides and tells the manager. The entity's id selects its animation file and its rows in
 * the parallel drop tables.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

/**
 * 场景实体展示
 */
public class SceneEntityView extends SceneSprite {

    public static final byte VAT = 0;

    public static final String[] FILE = { "GY_mutong", "GY_baoxiang", };

    /**
     * Each row pairs position by position with the DROP_ID row of the same entity id.
     */
    public static final byte[][] DROP_CHANCE = { { 10, 10, 80, 80 }, { 60, 60, 20, 10 } };

    public static final byte[][] DROP_ID = { { 0, 0, 1, 2 }, { 0, 0, 1, 2 } };

    public static final byte[] Q = { 0, 2 };

    public SceneEntity e;

    private int helth;

    public SceneEntityView(SceneManager manager, SceneEntity e) {
        super(manager, FILE[e.id], e.x, 0, e.z);
        this.e = e;
        helth = getMaxHelth();
    }

    /**
     * A dropable entity offers every entry in its row (4 here); a non-dropable one offers none.
     */
    public int getDropCount() {
        return e.dropable ? DROP_CHANCE[e.id].length : 0;
    }

    public int getDropChance(int i) {
        return DROP_CHANCE[e.id][i];
    }

    public int getDropID(int i) {
        return DROP_ID[e.id][i];
    }

    public int getID() {
        return e.id;
    }

    public int getQ() {
        return Q[e.id];
    }

    public boolean collideBody(JRectangle3D area) {

        if (helth <= 0) {
            return false;
        }
        // Once helth reaches 0 the object is no longer hit; the box is 48 wide, 80 high and 24
        // deep, centred on x and z.
        return area.intersects3D(getX() - 24, -80, getZ() - 12, 48, 80, 24);
    }

    public void updateActionCompleted(int action) {
        switch (action) {
            // After a hit animation the object goes idle; with helth at 0 it plays action 2
            // instead, so the third hit starts destruction.
            case 1:
                if (helth > 0) {
                    setAction(0);
                }
                else {
                    setAction(2);
                }
                break;
            case 2:
                setVisible(false);
                getManager().onEntityDestroy(this);
                break;
        }
    }

    public void fireEntityHit() {
        helth--;

        setAction(1);

        getManager().addSprite(
            new BattleEffect(getManager(), BattleEffect.COMMON_BLADE_HIT, getX(), -24, getZ() + 1));
    }

    public int getMaxHelth() {
        return 3;
    }

    public int getCurrentHelth() {
        return helth;
    }
}
