/*
 * Moves an arrow owned by a battle unit in a straight line from where it spawns, and hides it when
 * its duration runs out. Each update it recomputes its position from the origin and fires an
 * attack box. Before each contact it rolls against priceChance, and the result decides whether a
 * hit or dodge stops the arrow. It rolls again after every contact.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneEntityView;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class ArcherArrow extends UnitEffect {

	/**
	 * range is the total distance travelled and grows by speed on each update. Ten updates at
	 * speed 40 give a range of 400.
	 */
	private int angle, speed, range, duration;

	/**
	 * The spawn point is kept so that each position is computed from the origin and not stepped,
	 * so rounding error does not build up.
	 */
	private int ox, oz;

	private int priceChance;

	private boolean priceNext;

	public ArcherArrow(BattleUnit unit, byte id, int x, int y, int z, int duration, int damage, int priceChance) {
		super(unit, id, x, y, z, damage);
		ox = x;
		oz = z;
		range = 0;

		setLoopCount(-1);
		setDirection(unit.getDirection());
		this.duration = duration;
		this.priceChance = priceChance;
		refreshTarget();
		setPaintShandow(true);

		setBodySize(24, 12, 8);

		// This must run after priceChance is assigned, since the roll reads it.
		checkPrice();

		if (id == ARCHOR_ARROW_SMALL) {
			setAction(JMath.random(3));
		}
	}

	public int calculateAdditionDamage(SceneSprite dest, int originalDamage) {
		int damage = super.calculateAdditionDamage(dest, originalDamage);

		damage += getUnit().getElementDamage(dest);

		return damage;
	}

	private void checkPrice() {
		priceNext = JMath.random(100) < priceChance;
	}

	public void setDirection(int direction) {
		super.setDirection(direction);

		speed = 40;

		if (direction == 0) {
			angle = 0;
		} else
			angle = 180;

		if (getID() == ARCHOR_ARROW_SMALL) {
			angle += JMath.random(-5, 5);
		}
	}

	public boolean isRemoveHitTarget() {
		return true;
	}

	public void updateSprite() {
		if (duration > 0) {
			range += speed;

			// The product is shifted right by 10, which divides it by 1024, to turn the
			// fixed-point cos and sin into a distance along each axis.
			int ax = ox + (range * JMath.cos(angle) >> 10);
			int az = oz + (range * JMath.sin(angle) >> 10);

			setLocation(ax, getY(), az);

			duration--;

			// The box runs from -16 to 16 on x and from -8 to 8 on y and z around the arrow, and
			// it fires once per update while the duration lasts.
			fireAttackEvent(createAttackCollide(-16, -8, -8, 32, 16, 16), 0, 0, getDamage(), 0, 1, true);
		} else {
			setVisible(false);
		}
	}

	public void onAttackDodged(BattleUnit dest) {
		super.onAttackDodged(dest);

		// If the roll made before this contact failed, the arrow stops here; either way a fresh
		// roll follows for the next contact.
		if (!priceNext) {
			setVisible(false);
		}

		checkPrice();

	}

	public void onAttackHited(BattleUnit dest, int damage, boolean critical) {
		super.onAttackHited(dest, damage, critical);

		if (!priceNext) {
			setVisible(false);
		}

		checkPrice();
	}

	public void onAttackHited(SceneEntityView entity) {
		if (!priceNext) {
			setVisible(false);
		}

		checkPrice();
	}

}
