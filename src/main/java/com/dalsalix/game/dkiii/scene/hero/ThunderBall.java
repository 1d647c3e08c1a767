/*
 * Thunder ball that spirals outward around its owner and then bursts. During action 0 it
 * re-centres on the owner every update, with its depth offset halved (>> 11) so the path is a flat
 * ellipse. Each update its range widens and its angle turns by a shrinking speed. When the speed
 * runs out it switches to action 1, whose sequence 2 fires the larger blast.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class ThunderBall extends UnitEffect {
	private int ox, oz;
	private int range, angle, speed;
	
	private int blastDamage;
	
	public ThunderBall(BattleUnit unit, int x, int y, int z, int angle,
			int collideDamage, int blastDamage) {
		super(unit, WIZARD_THUNDER_BALL, x, y, z, collideDamage);
		
		setLoopCount(-1);
		
		ox = x;
		oz = z;
		range = 48;
		this.angle = angle;
		speed = 28;
		
		this.blastDamage = blastDamage;
		refreshTarget();
	}

	public void updateSprite() {
		switch (getAction()) {
		case 0:
			ox = getUnit().getX();
			oz = getUnit().getZ();
			// As speed falls from 28 to 1 the ball turns 406 degrees in total, and range grows
			// from 48 to 87 because speed >> 3 adds 3, then 2, then 1, then 0 per update.
			int x = ox + ((range * JMath.cos(angle)) >> 10);
			int y = getY();
			int z = oz + ((range * JMath.sin(angle)) >> 11);
			setLocation(x, y, z);
			
			if (speed > 0) {
				range += (speed >> 3);
				angle += speed;
				speed--;
			} else {
				setAction(1);
				setLoopCount(0);
			}
			break;
		}
	}

	public void onSequenceChanged(int prev, int current) {
		switch (getAction()) {
		case 0:
			// Contact damage fires on sequence 1 of the looping action, in a cube 24 units wide.
			if (current == 1) {
				fireAttackEvent(createAttackCollide(-12, -12, -12, 24, 24, 24), DAMAGE_ELEMENT_THUNDER, getDamage(), 0, 4);
			}
			break;
			
		case 1:
			if (current == 2) {
				fireAttackEvent(createAttackCollide(-16, -16, -16, 32, 32, 32), DAMAGE_ELEMENT_THUNDER, blastDamage, 0, 4);
			}
			break;
		}
	}
}
