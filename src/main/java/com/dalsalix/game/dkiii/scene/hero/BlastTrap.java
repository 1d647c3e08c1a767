/*
 * Creates a trap that arms after 16 ticks and then checks its small box every tick. The first unit
 * found in the box triggers it: the animation restarts, two loops are set and the owner is told
 * this subordinate is gone. After that, each time the animation reaches frame 1, it spawns a ring
 * of meteor effects and fires a fire hit whose size grows with the loop level.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

import java.util.Vector;

public class BlastTrap extends UnitEffect {
	public BlastTrap(BattleUnit unit, int x, int y, int z, int damage) {
		super(unit, BattleEffect.ARCHOR_BLAST_TRAP, x, y, z, damage);
		setLoopCount(-1);
		duration = 16;
		collide = createAttackCollide(-24, -8, -10, 48, 16, 20);
		refreshTarget();
	}

	public boolean isRemoveHitTarget() {
		return true;
	}

	public void onSequenceChanged(int oldSequence, int newSequence) {
		if (newSequence == 1 && actived) {
			// each loop the blast ring grows wider
			int level = 3 - getLoopCount();
			int count = level * 2 + 6;
			int range = level * 24;
			int angle = 0;
			int angleStep = 360 / count;
			for (int i = 0; i < count; i++) {
				int xx = getX() + (JMath.cos(angle) * range >> 10);
				// Shifting z by 11 instead of 10 makes the ring half as deep as it is wide.
				int zz = getZ() + (JMath.sin(angle) * range >> 11);
				BattleEffect e = new BattleEffect(getManager(),
						BattleEffect.WIZARD_METEOR_RAIN, xx, 0, zz, 1);
				e.setVisibleDelay(newSequence);
				e.setUpdateDelay(newSequence);
				getManager().addSprite(e);
				angle += angleStep;
			}
			// The hit box is centred on x, twice the ring range wide and one range deep.
			fireAttackEvent(createAttackCollide(-range, -range >> 1, -20,
					range * 2, 48, range), DAMAGE_ELEMENT_FIRE, getDamage(), 1, 4);
		}
	}

	public void updateSprite() {
		if (!actived) {
			if (duration > 0) {
				duration--;
			} else {
				Vector v = flitAttackTarget(collide);
				if (v.size() > 0) {
					actived = true;
					setSequence(0);
					setLoopCount(2);
					getUnit().onSubordinateRemoved(this);
				}
			}
		}
	}

	private int duration;
	private boolean actived;
	private JRectangle3D collide;
}
