/*
 * Runs a boss that chooses between a melee swing, a ground-shaking seism and a repeated charge.
 * onBossAttack turns toward the target, then picks at random when the target is within attack
 * range, or always charges when the target is only within skill range. onSequenceChanged fires the
 * hitboxes on set frames, and assaultCount loops the charge frames.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class AbyssLordBoss extends BossMonster {

	public static final int SKILL_ASSAULT = 5;

	public static final int SKILL_SEISM = 4;

	public AbyssLordBoss(SceneManager manager, int lv, int x, int y, int z) {
		super(manager, ABYSS_LORD, lv, x, y, z);
	}

	public void onBossAttack(int a) {
		switch (a) {
		case 0:
			setAction(ACTION_ATTACK);
			break;
		case 1:
			setAction(SKILL_SEISM);
			break;
		case 2:
			setAction(SKILL_ASSAULT);
			break;
		}
	}

	public void onBossAttack() {
		refreshDirectionToTarget();
		if (isInAttackRang(getTarget())) {
			// The drawn value selects a case of onBossAttack(int); any value without a case leaves
			// the action unchanged.
			onBossAttack(JMath.random(0, 2));
		} else if (isInSkillRang(getTarget())) {
			onBossAttack(2);
		}
	}

	public void onAttackHited(BattleUnit dest, int damage, boolean strike) {
		int a = 0, sequence = getSequence();
		switch (getAction()) {
		case ACTION_ATTACK:
			// Melee and charge hits push along angle 0 when facing direction 0 and along 180
			// otherwise, while seism pushes outward from the boss.
			dest.fireHitSlide(4, getDirection() != 0 ? 180 : a);
			break;
		case SKILL_ASSAULT:
			dest.fireHitSlide(16, getDirection() != 0 ? 180 : a);
			break;
		case SKILL_SEISM:
			a = JMath.angle(getX(), getZ(), dest.getX(), dest.getZ());
			dest.fireHitSlide(12, a);
			break;
		}
	}

	public void onSequenceChanged(int last, int seq) {
		int x, y, z, w, h, d;
		switch (getAction()) {

		case ACTION_ATTACK:
			if (seq == 1) {
				ready(-7, -110);
			} else if (seq == 2) {
				x = 0;
				y = -117;
				z = -8;
				w = 128;
				h = 118;
				d = 16;
				fireAttackEvent(createAttackCollide(x, y, z, w, h, d), 0, getDamage(100), 1, 4);
			}
			break;

		case SKILL_SEISM:
			if (seq == 1) {
				ready(-8, -80);
			} else if (seq == 2) {
				JDisplay.getCurrent().vibrate(6, 6);
				// The shake effect is placed one unit in front of the boss in z.
				getManager().addSprite(new BattleEffect(getManager(), BattleEffect.BOSS_EARTH_SHAKE, getX(), 0, getZ() + 1));
				x = -44;
				y = -70;
				z = -24;
				w = 88;
				h = 70;
				d = 48;
				// The seism hitbox spans 88 by 48 around the boss and deals 300, against 100 for
				// the other moves.
				fireAttackEvent(createAttackCollide(x, y, z, w, h, d), 0, getDamage(300), 1, 4);
			}
			break;
		case SKILL_ASSAULT:
			if (seq == 1) {
				ready(-8, -80);
				// With a start of 3, frame 5 decrements to 2 and loops, then to 1 and loops, then
				// to 0 and stops, giving three charges.
				assaultCount = 3;
			} else if (seq == 2) {
				fireUnitSlide(12, changeDirectionToAngle());
			} else if (seq == 3) {
				x = -54;
				y = -77;
				z = -16;
				w = 131;
				h = 89;
				d = 32;
				fireAttackEvent(createAttackCollide(x, y, z, w, h, d), 0, getDamage(100), 1, 4);
			} else if (seq == 5) {
				// repeat the charge until all assaults are used
				if (--assaultCount > 0) {
					setSequence(2);
				}
			}

			break;
		}
	}

	/**
	 * Holds the charges left in the current assault; it is set on frame 1 and read on frame 5.
	 */
	private int assaultCount;

}
