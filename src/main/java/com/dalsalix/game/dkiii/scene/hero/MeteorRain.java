/*
 * Meteor that falls diagonally onto its spawn point and then explodes for fire damage. It starts
 * rang units to the side and four times rang above that point. Each update rang shrinks by a
 * growing step while a smoke trail is left behind. When rang reaches zero the meteor switches to
 * its impact action, deals area damage and may add a shock effect.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class MeteorRain extends UnitEffect {
	/**
	 * rang is the distance still to fall; ox and oy are the impact point.
	 */
	private int rang, ox, oy;
	private int speed;
	
	public MeteorRain(BattleUnit unit, int x, int y, int z, int damage) {
		super(unit, BattleEffect.WIZARD_METEOR_RAIN, x, y, z, damage);
		
		setLoopCount(-1);
		rang = JMath.random(100, 150);
		ox = x;
		oy = y;
		setPaintShandow(true);
		setBodySize(24, 10, 12);
		refreshTarget();
	}
	
	/**
	 * Facing sets the side the meteor falls from: 2 starts at −rang in x and any other facing at
	 * +rang. With rang 120 it starts 480 above oy.
	 */
	public void setDirection(int direction) {
		super.setDirection(direction);
		setLocation(ox + (direction == 2 ? -rang : rang), oy - (rang << 2), getZ());
	}

	public void updateSprite() {
		switch (getAction()) {
		case 0:
			if (rang > 0) {
				if (rang > 32) {
					int ex = getX();
					ex += getDirection() == 2 ? -8 : 8;
					BattleEffect e = new BattleEffect(getManager(), BattleEffect.WIZARD_METEOR_SMOCK, 
						ex, getY(), getZ());
					e.setUpdateDelay(1);
					e.setVisibleDelay(1);
					getManager().addSprite(e);
				}
				// The step grows by one per update starting from 0, so rang 120 reaches 0 after 16
				// updates (0 + 1 + … + 15 = 120).
				rang = JMath.max(0, rang - speed);
				setLocation(ox + (getDirection() == 2 ? -rang : rang), oy - (rang << 2), getZ());
				speed++;
			} else {
				// Switching to action 1 leaves this branch, so the impact fires once; no damage is
				// dealt when the damage value is zero or less.
				setLoopCount(0);
				setAction(1);
				if (getDamage() > 0) {
					fireAttackEvent(createAttackCollide(-120, -40, -40, 240, 40, 80), DAMAGE_ELEMENT_FIRE, getDamage(), 0, 2);
					JDisplay.getCurrent().vibrate(4, 4);
					if (JMath.random(2) == 0) {
						getManager().addSprite(new BattleEffect(
							getManager(), BattleEffect.COMMON_SHOCK_SMOCK, 
							getX(), 0, getZ(), 0, getDirection()));
					}
				}
			}
			break;
		}
	}
}
