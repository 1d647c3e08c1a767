/*
 * Drives a boss with three attacks: a ground-shaking melee blow, a repeated lightning strike and a
 * meteor barrage. onBossAttack chooses an attack from how far away the target is and sets the
 * matching action. onSequenceChanged then acts on animation frame numbers of that action, spawning
 * effects and hit boxes. The hit callbacks push struck units away from the boss. thunderCount is
 * the only state carried between frames.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class HellMasterBoss extends BossMonster {

	/**
	 * Action ids for the two skills, passed to setAction alongside ACTION_ATTACK and matched again
	 * in onSequenceChanged and onAttackHited.
	 */
	public static final int SKILL_THUNDER = 4;
	public static final int SKILL_METEOR = 5;

	/**
	 * Thunder strikes left in the current cast; set to 4 at frame 1 and spent one per visit to
	 * frame 4.
	 */
	private int thunderCount;

	public HellMasterBoss(SceneManager manager, int lv, int x, int y, int z) {
		super(manager, HELL_MASTER, lv, x, y, z);

	}

	/**
	 * Maps an attack index to an action: 0 melee, 1 thunder, 2 meteor; any other value leaves the
	 * action unchanged.
	 */
	public void onBossAttack(int attack) {
		switch (attack) {
		case 0:
			setAction(ACTION_ATTACK);
			break;
		case 1:
			setAction(SKILL_THUNDER);
			break;
		case 2:
			setAction(SKILL_METEOR);
			break;
		}
	}

	public void onBossAttack() {
		refreshDirectionToTarget();

		// A target in melee range can get any of the three attacks; one only in skill range gets a
		// pick starting from 1, so never the melee; otherwise nothing starts.
		if (isInAttackRang(getTarget())) {
			onBossAttack(JMath.random(0, 2));
		} else if (isInSkillRang(getTarget())) {
			onBossAttack(JMath.random(1, 2));
		}
	}

	/**
	 * The knockback angle runs from the boss to the struck unit in the x-z plane, so units are
	 * pushed away; the melee hit also lifts them, while meteor hits get no extra reaction here.
	 */
	public void onAttackHited(BattleUnit dest, int damage, boolean strike) {
		switch (getAction()) {
		case ACTION_ATTACK:
			dest.fireHitSlide(12, JMath.angle(getX(), getZ(), dest.getX(), dest
					.getZ()));
			dest.fireHitJump(3);
			break;
		case SKILL_THUNDER:
			dest.fireHitSlide(8, JMath.angle(getX(), getZ(), dest.getX(), dest
					.getZ()));
			break;
		}
	}

	public void onEffectAttackHited(BattleEffect effect, BattleUnit dest,
			int damage, boolean strike) {
		switch (effect.getID()) {
		case BattleEffect.BOSS_THUNDER_LIGHTING:
			dest.fireHitSlide(4, JMath.angle(getX(), getZ(), dest.getX(), dest
					.getZ()));
			break;
		}
	}

	public void onSequenceChanged(int oldSequence, int newSequence) {
		switch (getAction()) {
		case ACTION_ATTACK:
			if (newSequence == 1) {
				ready(15, -128);
			}
			// Frame 4 is the impact: a shake effect one unit further along z, screen vibration,
			// then the hit box.
			if (newSequence == 4) {
				getManager().addSprite(new BattleEffect(getManager(), BattleEffect.BOSS_EARTH_SHAKE,
						getX(), 0, getZ() + 1));

				DKIII.getCurrent().vibrate(4, 4);

				fireAttackEvent(createAttackCollide(-44, -70, -24, 88, 70, 48),
						0, getDamage(200), 1, 4);
			}
			break;
		case SKILL_THUNDER:
			if (newSequence == 1) {
				ready(0, -72);
				thunderCount = 4;
			} else if (newSequence == 4) {

				BattleUnit unit = flitNearTarget();

				// Trace: the count is 4 at frame 1, so successive passes leave 3, 2, 1, 0; the
				// loop at frame 8 repeats while it is above 0, giving four strikes.
				thunderCount--;

				// Jitter of up to 8 in x and 4 in z keeps repeated strikes from landing on one
				// spot.
				int ax = unit.getX() + JMath.random(-8, 8);
				int az = unit.getZ() + JMath.random(-4, 4);

				ThunderLighting tl = new ThunderLighting(this, ax, 0, az,
						getDamage(100));

				getManager().addSprite(tl);

				fireAttackEvent(createAttackCollide(-32, -64, -16, 64, 64, 32),
						DAMAGE_ELEMENT_THUNDER, getDamage(100), 0, 2);
			} else if (newSequence == 8) {
				// loop the thunder frames until all strikes are spent
				if (thunderCount > 0) {
					setSequence(2);
				}
			}
			break;
		case SKILL_METEOR:
			if (newSequence == 2) {
				ready(40, -111);
			}

			// Frames 3 to 9 give step 1 to 7, one column of meteors per frame.
			if (newSequence >= 3 && newSequence <= 9) {
				int az = this.getZ() - 36;

				int ax = getX();

				int d = getDamage(150);

				int step = newSequence - 2;

				// Columns advance 40 per step in the facing direction, e.g. step 3 lands 120 ahead
				// of the boss.
				ax += getDirection() == 0 ? step * 40 : -step * 40;

				// Four meteors per column, at z offsets of -36, -12, +12 and +36 from the boss.
				for (int i = 0; i < 4; i++) {
					MeteorRain mr = new MeteorRain(this, ax, 0, az, d);
					mr
							.setDirection(getDirection() == 0 ? 2
									: 0);
					// Delaying update and visibility by step makes farther columns fall later, so
					// the barrage sweeps outward.
					mr.setUpdateDelay(step);
					mr.setVisibleDelay(step);
					getManager().addSprite(mr);
					az += 24;
				}
			}
			break;
		}

	}

}
