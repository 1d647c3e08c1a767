/*
 * Ground trap that plays for nine loops. At sequence 2 it deals fire-adjusted damage to every
 * target in a flat 120×16×64 box around it and slows each BattleUnit among them for one game-speed
 * span. Attack hits reported back through onAttackHited also slow their target.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

import java.util.Vector;

public class SacrificeTrap extends UnitEffect {
	private JRectangle3D collide;
	
	public SacrificeTrap(BattleUnit unit, int x, int y, int z, int damage) {
		super(unit, ARCHOR_SACRIFICE_TRAP, x, y, z, damage);
		setLoopCount(9);
		collide = createAttackCollide(-60, -10, -32, 120, 16, 64);
		refreshTarget();
	}

	/**
	 * Damage passes through each target's calculateFireDamage and is credited to the owning unit.
	 */
	public void onSequenceChanged(int prev, int current) {
		if (current == 2) {
			Vector targets = flitAttackTarget(collide);
			for (int i = 0; i < targets.size(); i++) {
				SceneSprite target = (SceneSprite) targets.elementAt(i);
				int damage = target.calculateFireDamage(getUnit(), getDamage());
				target.onSpriteHited(getUnit(), -1, damage, false);
				if (target instanceof BattleUnit) {
					((BattleUnit) target).fireUnitControlDebuff(
						BattleUnit.CONTROL_SLOW, JDisplay.getGameSpeed());
				}
			}
		}
	}

	public void onAttackHited(BattleUnit target, int damage, boolean strike) {
		target.fireUnitControlDebuff(BattleUnit.CONTROL_SLOW, JDisplay.getGameSpeed());
	}
}
