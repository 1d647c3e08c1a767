/*
 * An effect owned by a battle unit. It keeps a snapshot of the unit's targets for collision checks
 * and sends damage calculation, level and chance queries back to the owner. Subclasses call
 * refreshTarget first, then use flitAttackTarget to find contacts. Hit and dodge callbacks are
 * forwarded to the owner and, if isRemoveHitTarget returns true, also remove that unit from the
 * snapshot.
 */
package com.dalsalix.game.dkiii.scene.effect;

import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneSprite;

import java.util.Vector;

public class UnitEffect extends BattleEffect {

    private Vector targets;
    private BattleUnit unit;
    private int damage;

    public UnitEffect(BattleUnit unit, byte type, int x, int y, int z, int damage) {
        super(unit.getManager(), type, x, y, z);
        this.unit = unit;
        this.damage = damage;
    }

    public BattleUnit getUnit() {
        return unit;
    }

    public int getDamage() {
        return damage;
    }

    public void refreshTarget() {
        // Until this runs targets is null, and flitAttackTarget returns an empty result.
        targets = unit.copyUnitTarget();
    }

    /**
     * Builds a new vector each call. It scans from the end, so matches come out in reverse order
     * of the snapshot.
     */
    public Vector flitAttackTarget(JRectangle3D collide) {
        Vector v = new Vector(10);
        if (targets != null) {
            for (int i = targets.size(); --i>=0; ) {
                SceneSprite m = (SceneSprite)targets.elementAt(i);
                if (m.collideBody(collide)) {
                    v.addElement(m);
                }
            }
            return v;
        }
        return v;
    }

    public boolean isRemoveHitTarget() {
        return false;
    }

    public int calculateBaseDamage(SceneSprite dest, int type, int attack) {
        return unit.calculateBaseDamage(dest, type, attack);
    }

    public int calculateAdditionDamage(SceneSprite src, int damage) {
        return unit.calculateAdditionDamage(src, damage);
    }

    public int getLevel() {
        return unit.getLevel();
    }

    public int getHitChance() {
        return unit.getHitChance();
    }

    public int getStrikeChance() {
        return unit.getStrikeChance();
    }

    public int getStrikeDamage() {
        return unit.getStrikeDamage();
    }

    /**
     * The owner is told first and then the snapshot is pruned, so with pruning a unit that dodged
     * is not tested again by this effect.
     */
    public void onAttackDodged(BattleUnit dest) {
        if (unit != null) {
            unit.onEffectAttackDodged(this, dest);
        }
        if (isRemoveHitTarget()) {
            targets.removeElement(dest);
        }
    }

    /**
     * The damage and strike flag are passed to the owner unchanged.
     */
    public void onAttackHited(BattleUnit dest, int damage, boolean strike) {
        if (unit != null) {
            unit.onEffectAttackHited(this, dest, damage, strike);
        }
        if (isRemoveHitTarget()) {
            targets.removeElement(dest);
        }
    }

}
