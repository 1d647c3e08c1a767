/*
 * Plays a blue-fire effect for a unit for four loops, dealing fire damage each time the animation
 * reaches sequence 1.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class AssassinFire extends UnitEffect {
	public AssassinFire(BattleUnit unit, int x, int y, int z, int damage) {
		super(unit, BOSS_BLUE_FIRE, x, y, z, damage);

		setLoopCount(4);
		refreshTarget();
	}

	public void onSequenceChanged(int oldSequence, int newSequence) {

		if (newSequence == 1) {
			// The box spans -24 to 24 on x, -64 to 0 on y, and 12 to 36 on z.
			fireAttackEvent(createAttackCollide(-24, -64, 12, 48, 64, 24), DAMAGE_ELEMENT_FIRE, getDamage(), 0,
					0);
		}
	}
}
