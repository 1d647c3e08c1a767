/*
 * A computer-controlled unit that keeps its own level, health, damage and defence, and runs an AI
 * counted in frames. While the unit is alive and not dying, each updateSprite call counts the AI
 * delay down. When the delay reaches zero, the unit picks a new delay and reacquires the
 * horizontally nearest target if the old one is lost. It then attacks when the target is in range,
 * or otherwise walks toward the target or to a random road point. The range and chance getters are
 * overridable, and updateAI reads them at each decision.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.util.JMath;

import java.util.Vector;

/**
 * 电脑控制的战斗单位（怪物、宠物）：自身属性与AI
 */
public class BattleNpc extends BattleUnit {

	private int level;
	private int maxHelth;
	private int currentHelth;
	private int damage;
	private int defence;
	private int physicsResist;

	/** 距下次AI判断的帧数 */
	private int ai;
	/**
	 * updateAI replaces this only when it is null, has no health, is dying or is invisible, and
	 * sets it to null when no valid replacement is found.
	 */
	private BattleUnit target;

	public BattleNpc(SceneManager manager, String file, int x, int y, int z) {
		super(manager, file, x, y, z);
	}

	/*
	 * data
	 */
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getMaxHelth() {
		return maxHelth;
	}

	public void setMaxHelth(int helth) {
		this.maxHelth = helth;
	}

	public int getCurrentHelth() {
		return currentHelth;
	}

	public void setCurrentHelth(int helth) {
		this.currentHelth = helth;
	}

	public int getDamage() {
		return damage;
	}

	public void setDamage(int damage) {
		this.damage = damage;
	}

	public int getDefence() {
		return defence;
	}

	public void setDefence(int defence) {
		this.defence = defence;
	}

	public int getPhysicsResist() {
		return physicsResist;
	}

	public void refreshPhysicsResist() {
		// setDefence does not recompute this, so call it after changing defence; the integer
		// division truncates the result.
		physicsResist = defence * 100 / (defence + DEFENCE_FACTOR);
	}

	/*
	 * AI
	 */
	public void setAI(int delay) {
		this.ai = delay;
	}

	public BattleUnit getTarget() {
		return target;
	}

	public int getAttackRangX() {
		return 48;
	}

	public int getAttackRangZ() {
		return 12;
	}

	public int getSkillRangX() {
		return getAttackRangX();
	}

	public int getSkillRangZ() {
		return getAttackRangZ();
	}

	public int getSearchRangeX() {
		return getAttackRangX();
	}

	public int getSearchRangeZ() {
		return getAttackRangZ();
	}

	public int calculateAIDelay() {
		return JMath.random(16, 32);
	}

	public int getSearchChance() {
		return 100;
	}

	public int getAttackChance() {
		return 100;
	}

	public boolean isInAttackRang(BattleUnit unit) {
		return isInRang(unit, getAttackRangX(), getAttackRangZ());
	}

	public boolean isInSkillRang(BattleUnit unit) {
		return isInRang(unit, getSkillRangX(), getSkillRangZ());
	}

	public boolean isInSearchRang(BattleUnit unit) {
		return isInRang(unit, getSearchRangeX(), getSearchRangeZ());
	}

	private boolean isInRang(BattleUnit unit, int rx, int rz) {
		// An inclusive box test on x and depth z only, ignoring height y; a null unit is never in
		// range.
		return unit != null && JMath.abs(unit.getX() - getX()) <= rx && JMath.abs(unit.getZ() - getZ()) <= rz;
	}

	protected BattleUnit flitNearTarget() {
		Vector targets = copyUnitTarget();
		BattleUnit near = null;
		for (int i = 0; i < targets.size(); i++) {
			BattleUnit unit = (BattleUnit) targets.elementAt(i);
			// Compares horizontal distance only, and the strict less-than keeps the earlier unit
			// on ties; an empty list yields null.
			if (near == null || JMath.abs(getX() - unit.getX()) < JMath.abs(getX() - near.getX())) {
				near = unit;
			}
		}
		return near;
	}

	protected BattleUnit flitRandomTarget() {
		Vector targets = copyUnitTarget();
		return targets.size() > 0 ? (BattleUnit) targets.elementAt(JMath.random(targets.size())) : null;
	}

	public void refreshNearTarget() {
		target = flitNearTarget();
	}

	public void refreshRandomTarget() {
		target = flitRandomTarget();
	}

	public void refreshDirectionToTarget() {
		// Equal x leaves the direction unchanged; otherwise 2 is chosen toward smaller x and 0
		// toward larger x.
		if (target != null && target.getX() != getX()) {
			setDirection(target.getX() < getX() ? 2 : 0);
		}
	}

	public JPoint getSearchLocationAtNoTarget() {
		// updateAI passes this point's y field as the second argument of setDestLocation, the slot
		// that otherwise receives the target's z.
		return new JPoint(getManager().getRandomXInRoad(48), getManager().getRandomYInRoad(24));
	}

	private boolean isTargetLost() {
		return target == null || target.getCurrentHelth() <= 0 || target.isDeathing() || !target.isVisible();
	}

	public void updateSprite() {
		super.updateSprite();
		if (!isDeathing() && getCurrentHelth() > 0) {
			updateAI();
		}
	}

	protected void updateAI() {
		if (ai > 0) {
			ai--;
			return;
		}
		// The delay is reset before acting, so the next decision waits that many frames no matter
		// which branch runs now.
		ai = calculateAIDelay();
		if (isTargetLost()) {
			refreshNearTarget();
			if (isTargetLost()) {
				target = null;
			}
		}
		if (target != null && isInAttackRang(target) && JMath.random(100) < getAttackChance()) {
			refreshDirectionToTarget();
			fireActionAttack();
		} else if (isUnitMoveable()) {
			if (target != null && JMath.random(100) < getSearchChance()) {
				// 走到目标身边（同一行，攻击距离之内）
				int rx = getSearchRangeX() >> 1;
				setDestLocation(target.getX() + (target.getX() < getX() ? rx : -rx), target.getZ());
			} else {
				JPoint p = getSearchLocationAtNoTarget();
				setDestLocation(p.x, p.y);
			}
		}
	}
}
