/*
 * A lich-boss projectile that flies in a straight line from its spawn point along a given angle
 * and tests a hit box on every update. It hides itself once a hit lands or is dodged.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class LichBall extends UnitEffect {

	private int angle;
	private int range;
	private int ox, oy, oz;

	public LichBall(BattleUnit unit, int x, int y, int z, int angle, int damage) {
		super(unit, BOSS_LICH_BALL, x, y, z, damage);
		
		ox = x;
		oy = y;
		oz = z;
		this.angle = angle;
		
		setLoopCount(4);

		setBodySize(24, 24, 12);
		
		setPaintShandow(true);
		
		refreshTarget();

	}

	public void updateSprite() {
		// Distance grows by 4 per update. The trig results are shifted right by 10, so they are
		// treated as fixed point scaled by 1024, and y stays at the spawn height.
		range += 4;
		
		setLocation(ox + (range * JMath.cos(angle) >> 10), oy, oz + (range * JMath
				.sin(angle) >> 10));
		
		fireAttackEvent(createAttackCollide(-12, -12, -6, 24, 24, 12),
				0, getDamage(), 1, 1);
	}
	
	
	public void onAttackDodged(BattleUnit dest) {
		super.onAttackDodged(dest);
		
		setVisible(false);
	}

	public void onAttackHited(BattleUnit dest, int damage, boolean strike) {
		super.onAttackHited(dest, damage, strike);

		setVisible(false);
	}

}
