/*
 * Plays a melee hero with a three-step combo and six skills, driven by engine callbacks. The combo
 * advances only after a set frame. onSequenceChanged pays mana, fires attack boxes and spawns
 * sprites on given animation frames. onAttackHited adds knockback, stun or a chance of an extra
 * poison hit when a hit lands. The fields are shared across callbacks: shandowX links two frames
 * of the poison dash, and the three Z counters tie Z_READY, Z_ATTACK, paintView and
 * updateActionCompleted into one repeating teleport strike.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.geom.JPoint3D;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.debuff.PoisonDebuff;
import com.dalsalix.game.dkiii.scene.debuff.SlitDebuff;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Vector;

public class AssassinHero extends HeroUnit {
	/**
	 * The numeric order of action ids matters: getRegainMana treats ids from ACTION_SKILL_ASSAULT
	 * up as skills, and isUnitHitable treats ids up to ACTION_ATTACK_3 as hitable.
	 */
	public static final int ACTION_ATTACK_2 = 4;
	public static final int ACTION_ATTACK_3 = 5;

	public static final int ACTION_SKILL_ASSAULT = 6;
	public static final int ACTION_SKILL_KNOCK = 7;
	public static final int ACTION_SKILL_FLURRY = 8;
	public static final int ACTION_SKILL_SLIT = 9;
	public static final int ACTION_SKILL_POISON = 10;
	public static final int ACTION_Z_READY = 11;
	public static final int ACTION_Z_ATTACK = 12;

	/**
	 * Added to the status energy regain before any halving.
	 */
	public static final int REGAIN_MANA_VALUE = 1000;

	/**
	 * The slot numbers 0 to 5 are the same indices that onSequenceChanged later passes to getSkill
	 * for mana cost and to getSkillDamage.
	 */
	public AssassinHero(SceneManager manager, int heroId, int x, int y, int z) {
		super(manager, heroId, x, y, z);
		addSkill(0, ACTION_SKILL_ASSAULT, 0);
		addSkill(1, ACTION_SKILL_KNOCK, 0);
		addSkill(2, ACTION_SKILL_FLURRY, 0);
		addSkill(3, ACTION_SKILL_SLIT, 0);
		addSkill(4, ACTION_SKILL_POISON, 0);
		addSkill(5, ACTION_Z_READY, 0);
	}

	/**
	 * Regain is halved while a skill action runs; for example, a regain of 200 gives 1200 normally
	 * and 600 during a skill.
	 */
	public int getRegainMana() {
		int value = GameRecord.getStatus().getEnergyRegain()
				+ REGAIN_MANA_VALUE;
		if (getAction() >= ACTION_SKILL_ASSAULT) {
			return value >> 1;
		} else {
			return value;
		}
	}

	/**
	 * Attack input during a combo step only queues the next step once the current animation has
	 * reached frame 5 (step 1) or frame 4 (step 2); the third step and the skills ignore it.
	 */
	public void fireActionAttack() {
		switch (getAction()) {
		case ACTION_STAND:
		case ACTION_MOVE:
			super.fireActionAttack();
			break;
		case ACTION_ATTACK:
			if (getSequence() >= 5) {
				setAction(ACTION_ATTACK_2);
			}
			break;
		case ACTION_ATTACK_2:
			if (getSequence() >= 4) {
				setAction(ACTION_ATTACK_3);
			}
			break;
		}
	}

	/**
	 * Runs after the base hit handling and reacts according to the current action and animation
	 * frame.
	 */
	public void onAttackHited(BattleUnit dest, int damage, boolean strike) {
		super.onAttackHited(dest, damage, strike);
		int sequence = getSequence();
		switch (getAction()) {
		case ACTION_ATTACK:
			// The first two combo steps push the target by 4 along the facing direction. If the
			// knock skill has been learned, there is a 30 percent chance of an extra poison-effect
			// hit that uses knock damage.
			if (sequence == 3) {
				dest.fireHitSlide(4, calculateAngle(dest.getX()));
				if (GameRecord.getStatus().getSkill(ACTION_SKILL_KNOCK)
						.getBaseLevel() > 0) {
					if (JMath.random(100) < 30) {
						dest.onSpriteHited(
								this,
								BattleEffect.COMMON_POISON,
								getSkillDamage(ACTION_SKILL_KNOCK, 0),
								false);
					}
				}
			}
			break;
		case ACTION_ATTACK_2:
			if (sequence == 1) {
				dest.fireHitSlide(4, calculateAngle(dest.getX()));
				if (GameRecord.getStatus().getSkill(ACTION_SKILL_KNOCK)
						.getBaseLevel() > 0) {
					if (JMath.random(100) < 30) {
						dest.onSpriteHited(
								this,
								BattleEffect.COMMON_POISON,
								getSkillDamage(ACTION_SKILL_KNOCK, 0),
								false);
					}
				}
			}
			break;
		case ACTION_ATTACK_3:
			if (sequence == 3) {
				// The third step pushes harder (10) and along the hero-to-target angle in the x/z
				// plane instead of the facing direction.
				int angle = JMath.angle(getX(), getZ(), dest.getX(),
						dest.getZ());
				dest.fireHitSlide(10, angle);
				if (GameRecord.getStatus().getSkill(ACTION_SKILL_KNOCK)
						.getBaseLevel() > 0) {
					if (JMath.random(100) < 30) {
						dest.onSpriteHited(
								this,
								BattleEffect.COMMON_POISON,
								getSkillDamage(ACTION_SKILL_KNOCK, 0),
								false);
					}
				}
			}
			break;
		case ACTION_SKILL_ASSAULT:
			// Frames 1 to 3 drag the target along with the dash. Frame 5 stuns it for twice the
			// game speed value.
			if (sequence >= 1 && sequence <= 3) {
				dest.fireHitSlide(getSlideAccele(), calculateAngle(dest.getX()));
			}
			if (sequence == 5) {
				dest.fireUnitControlDebuff(CONTROL_STUN, JDisplay.getGameSpeed() * 2);
			}
			break;
		case ACTION_SKILL_KNOCK: {
			// The push scales with the horizontal gap, divided by 8 and at least 1. A 40-pixel gap
			// gives 5, and a 5-pixel gap gives 0, which is raised to 1.
			int ax = JMath.abs(getX() - dest.getX()) >> 3;
			dest.fireUnitSlide(Math.max(1, ax), changeDirectionToAngle() + 180);
		}
			break;
		case ACTION_SKILL_FLURRY:
			// Small lifts on the early flurry frames. On frame 21 the slide is cancelled first so
			// that the bigger launch of 6 goes straight up.
			if (sequence == 1 || sequence == 4 || sequence == 7
					|| sequence == 11) {
				dest.fireHitJump(2);
			} else if (sequence == 15) {
				dest.fireHitSlide(4, changeDirectionToAngle());
			} else if (sequence == 21) {
				dest.resetSlide();
				dest.fireHitJump(6);
			}
			break;
		case ACTION_Z_ATTACK:
			// Unary minus binds before the shift, so this is the negated body height halved, which
			// places the blood at mid-body.
			dest.putEffect(new BattleEffect(getManager(),
					BattleEffect.COMMON_BLOOD, 0, -dest.getBodyHeight() >> 1, 0,
					0, getDirection()));
			JDisplay.getCurrent().vibrate(2, 2);
			break;
		}
	}

	public boolean isUnitHitable() {
		// Only the basic actions and the three combo steps can be interrupted by hits; every skill
		// id is above ACTION_ATTACK_3.
		return (getAction() <= ACTION_ATTACK_3);
	}

	public boolean isSpriteCollideable() {
		// The hero passes through units while teleport-striking.
		if (getAction() == ACTION_Z_ATTACK) {
			return false;
		}
		return super.isSpriteCollideable();
	}

	public void paintView(JGraphics graphics, JCamera camera) {
		// The hero is hidden while zDealy counts down between strikes.
		if (getAction() == ACTION_Z_ATTACK && zDealy > 0) {
			return;
		}
		super.paintView(graphics, camera);
	}

	/**
	 * In the five-argument overload the parameters are box index into COLLIDE_DATA, type, damage,
	 * delay and stiff.
	 */
	public void onSequenceChanged(int oldSequence, int newSequence) {
		int damage = 0;
		switch (getAction()) {
		case ACTION_ATTACK:
			if (newSequence == 1) {
				damage = getDamage(45, 55);
				fireAttackEvent(0, 0, damage, 0, 4);
			} else if (newSequence == 2) {
				// The middle frame lands a bonus hit only when checkDoubleAttack passes.
				if (checkDoubleAttack()) {
					damage = getDamage(95, 105);
					fireAttackEvent(0, 0, damage, 0, 4);
				}
			} else if (newSequence == 3) {
				damage = getDamage(45, 55);
				fireAttackEvent(0, 0, damage, 0, 4);
			}
			break;
		case ACTION_ATTACK_2:
			if (newSequence == 1) {
				damage = getDamage(75, 85);
				fireUnitSlide(4, changeDirectionToAngle());
				fireAttackEvent(1, 0, damage, 1, 4);
			} else if (newSequence == 2) {
				if (checkDoubleAttack()) {
					damage = getDamage(95, 105);
					fireAttackEvent(1, 0, damage, 0, 4);
				}
				if (GameRecord.getStatus().getSkill(ACTION_SKILL_KNOCK)
						.getBaseLevel() > 0) {
					if (JMath.random(100) < 30) {
						damage = getSkillDamage(ACTION_SKILL_KNOCK, 0);
						// The six-argument overload adds an effect id before the type.
						fireAttackEvent(0, BattleEffect.COMMON_POISON, DAMAGE_ELEMENT_HOLY, damage, 0, 0);
					}
				}
			}
			break;
		case ACTION_ATTACK_3:
			if (newSequence == 1) {
				damage = getDamage(35, 45);
				fireUnitSlide(6, changeDirectionToAngle());
				fireAttackEvent(2, 0, damage, 2, 2);
			} else if (newSequence == 2) {
				if (checkDoubleAttack()) {
					damage = getDamage(95, 105);
					fireAttackEvent(2, 0, damage, 0, 2);
				}
			} else if (newSequence == 3) {
				damage = getDamage(75, 85);
				fireAttackEvent(2, 0, damage, 2, 4);
			}
			break;
		case ACTION_SKILL_ASSAULT:
			// Each skill charges its mana once, on frame 1, using the slot index it was registered
			// with.
			if (newSequence == 1) {
				damageMana(GameRecord.getStatus()
						.getSkill(0).getUseMana());
			}
			// Frames 1 to 3 each dash 10 and hit with box 3. Frame 4 stops the dash. Frame 5 is
			// the finisher, using damage index 1 and box 2.
			if (newSequence >= 1 && newSequence <= 3) {
				fireUnitSlide(10, changeDirectionToAngle());
				damage = getSkillDamage(0, 0);
				fireAttackEvent(3, 0, damage, 0, 2);
			} else if (newSequence == 4) {
				resetSlide();
			} else if (newSequence == 5) {
				damage = getSkillDamage(0, 1);
				fireAttackEvent(2, 0, damage, 2, 2);
			}
			break;
		case ACTION_SKILL_KNOCK:
			if (newSequence == 1) {
				damageMana(GameRecord.getStatus().getSkill(1)
						.getUseMana());
				damage = getSkillDamage(1, 0);
				// The knock uses the widest box (index 4) and a long stiff of 16.
				fireAttackEvent(4, 0, damage, 2, 16);
				JDisplay.getCurrent().vibrate(2, 2);
			}
			break;
		case ACTION_SKILL_FLURRY:
			if (newSequence == 1) {
				damageMana(GameRecord.getStatus()
						.getSkill(2).getUseMana());
			}
			if (newSequence == 1 || newSequence == 4 || newSequence == 7) {
				damage = getSkillDamage(2, 0);
				fireAttackEvent(2, 0, damage, 0, 4);
			} else if (newSequence == 11) {
				fireUnitSlide(4, changeDirectionToAngle());
				damage = getSkillDamage(2, 0);
				fireAttackEvent(2, 0, damage, 1, 4);
			} else if (newSequence == 15) {
				damage = getSkillDamage(2, 0);
				fireAttackEvent(2, 0, damage, 1, 4);
			} else if (newSequence == 17) {
				// Frame 17 starts a jump and frame 18 ends it, setting up the frame-21 slam.
				fireUnidJump(10);
				fireUnitSlide(4, changeDirectionToAngle());
			} else if (newSequence == 18) {
				resetJump();
			} else if (newSequence == 21) {
				JDisplay.getCurrent().vibrate(6, 2);
				{
					// The slam box reaches 40 behind and 64 ahead of the hero.
					JRectangle3D targetCollide = createAttackCollide(-40, -32,
							-12, 104, 32, 24);
					damage = getSkillDamage(2, 1);
					fireAttackEvent(targetCollide, 0, damage, 3, 4);
				}
				{
					// ring of fires around the hero
					int r = 64;
					int ax = getX();
					int az = getZ();
					int d = getDamage(100);
					// Eight fires are placed 45 degrees apart. The z offset is shifted by 11
					// instead of 10, so the ring's depth is half its width.
					for (int i = 0; i < 8; i++) {
						int xx = ax + (JMath.cos(i * 45) * r >> 10);
						int zz = az + (JMath.sin(i * 45) * r >> 11);
						AssassinFire fire = new AssassinFire(this, xx, 0, zz, d);
						getManager().addSprite(fire);
					}
				}
			}
			break;
		case ACTION_SKILL_SLIT:
			if (newSequence == 1) {
				damageMana(GameRecord.getStatus().getSkill(3)
						.getUseMana());
			} else if (newSequence == 3) {
				// Every unit in box 0 is stiffened for 26 and given a SlitDebuff carrying this
				// frame's skill damage.
				Vector v = flitAttackTarget(createAttackCollide(0));
				damage = getSkillDamage(3, 0);
				for (int i = 0; i < v.size(); i++) {
					if (v.elementAt(i) instanceof BattleUnit) {
						BattleUnit u = (BattleUnit) v.elementAt(i);
						u.fireHitStiff(26);
						u.fireActionHit();
						u.putDamageDebuff(new SlitDebuff(this, u, damage));
						JPoint3D p3 = u.getRandomHitLocation3D();
						getManager().addEffect(
								new BattleEffect(getManager(),
										BattleEffect.COMMON_BLADE_HIT, p3.x, p3.y,
										p3.z));
					}
				}
			}
			break;
		case ACTION_SKILL_POISON:
			if (newSequence == 1) {
				damageMana(GameRecord.getStatus()
						.getSkill(4).getUseMana());
			} else if (newSequence == 3) {
				// The start x is recorded before the 120 dash so that frame 4 can cover the whole
				// path.
				shandowX = getX();
				fireUnitSlide(120, changeDirectionToAngle());
			} else if (newSequence == 4) {
				resetSlide();
				// trail of smoke from the start point to the current position
				int aw = JMath.max(1, JMath.abs(shandowX - getX()) >> 3);
				int ax = shandowX;
				BattleEffect e = new BattleEffect(getManager(),
						BattleEffect.COMMON_POISON, ax,
						-JMath.random(16, getBodyHeight() - 16), getZ()
								+ JMath.random(-12, 12));
				getManager().addSprite(e);
				int delay = 1;
				while (ax != getX()) {
					if (ax < getX()) {
						ax = JMath.min(getX(), ax + aw);
					} else {
						ax = JMath.max(getX(), ax - aw);
					}
					e = new BattleEffect(getManager(),
							BattleEffect.COMMON_POISON, ax,
							-JMath.random(16, getBodyHeight() - 16), getZ()
									+ JMath.random(-12, 12));
					e.setUpdateDelay(delay);
					e.setVisibleDelay(delay);
					getManager().addSprite(e);
					delay++;
				}
				// Sorting the two ends keeps the width passed to checkPoison non-negative
				// whichever way the hero dashed.
				int sx = JMath.min(shandowX, getX());
				int dx = JMath.max(shandowX, getX());
				checkPoison(sx, dx);
			}
			break;
		case ACTION_Z_READY: {
			if (newSequence == 1) {
				damageMana(GameRecord.getStatus().getSkill(5)
						.getUseMana());
				fireUnitSlide(16, changeDirectionToAngle());
				// Allows 8 passes over frames 2 and 3 to find a target before the dash ends.
				zReadyCount = 8;
				zDealy = 0;
			} else if (newSequence == 3) {
				// Frame 3 rewinds to frame 2 until the count runs out, then stops the slide.
				zReadyCount--;
				if (zReadyCount > 0) {
					setSequence(2);
				} else {
					resetSlide();
				}
			}
			if (newSequence == 2 || newSequence == 3) {
				// Scans a small box at each step of the loop. zAttackCount is reset to 8 whenever
				// anything is found, but the hero only teleports when the first element found is a
				// BattleUnit.
				Vector v = flitAttackTarget(createAttackCollide(-16, -64, -12,
						32, 64, 24));
				if (v.size() > 0) {
					zAttackCount = 8;
					if (v.firstElement() instanceof BattleUnit) {

						resetSlide();
						BattleUnit u = (BattleUnit) v.firstElement();
						int dir;
						if (JMath.random(2) == 0) {
							dir = 0;
						} else {
							dir = 2;
						}
						if (dir == 0) {
							// Direction 0 is set with the hero on the lower-x side of the target,
							// and direction 2 with it on the higher-x side, 32 pixels away.
							setLocation(u.getX() - 32, 0, u.getZ());
						} else {
							setLocation(u.getX() + 32, 0, u.getZ());
						}
						u.fireActionHit();
						u.fireHitStiff(8);
						u.onSpriteHited(this, 0, 0, false);
						clearDestLocation();
						setDirection(dir);
						setAction(ACTION_Z_ATTACK);
					}
				}
			}
		}
			break;
		case ACTION_Z_ATTACK:
			// Each strike uses up one count. While strikes remain, zDealy hides the hero for 8
			// completions before the next jump. Each strike spawns its own AssassinZAttack with
			// skill-5 damage.
			if (newSequence == 2) {
				zAttackCount--;
				if (zAttackCount > 0) {
					zDealy = 8;
				}
				{
					AssassinZAttack aza = new AssassinZAttack(this, getX(), 0,
							getZ(), getSkillDamage(5, 0));
					getManager().addSprite(aza);
				}
			}
			break;
		}
	}

	/**
	 * When a Z strike ends with strikes left, each completion first spends one zDealy tick. After
	 * that the hero jumps 48 to 64 pixels beside a random unit within a 240-wide box and restarts
	 * at frame 0. If no unit is found, the hero stands. With no strikes left, the base handling
	 * runs.
	 */
	public void updateActionCompleted(int action) {
		switch (action) {
		case ACTION_Z_ATTACK:
			if (zAttackCount > 0) {
				if (zDealy > 0) {
					zDealy--;
				} else {
					// jump to a random unit nearby for the next strike
					Vector v = flitAttackTarget(createAttackCollide(-120, -64,
							-32, 240, 64, 64));
					// Removes non-units in place; the i-- makes sure the element that shifts into
					// slot i is also checked.
					for (int i = 0; i < v.size(); i++) {
						if (!(v.elementAt(i) instanceof BattleUnit)) {
							v.removeElementAt(i);
							i--;
						}
					}
					if (v.size() > 0) {
						BattleUnit u = (BattleUnit) v.elementAt(JMath.random(v
								.size()));

						int dir = 2;
						if (JMath.random(2) == 0) {
							dir = 0;
						} else {
							dir = 2;
						}
						if (dir == 0) {
							setLocation(u.getX() - JMath.random(48, 64), 0, u
									.getZ());
						} else {
							setLocation(u.getX() + JMath.random(48, 64), 0, u
									.getZ());
						}
						clearDestLocation();
						setDirection(dir);
						setSequence(0);
					} else {
						zDealy = 0;
						setAction(ACTION_STAND);
					}
				}
			} else {
				super.updateActionCompleted(action);
			}
			break;
		default:
			super.updateActionCompleted(action);
			break;
		}
	}

	public void onActionChanged(int oldAction, int newAction) {
		super.onActionChanged(oldAction, newAction);
		switch (newAction) {
		case ACTION_ATTACK:
		case ACTION_ATTACK_2:
		case ACTION_ATTACK_3:
			// Each combo step readies a hit effect as it starts.
			readyHitEffect();
			break;
		}
	}

	public boolean isDirectionChangable() {
		switch (getAction()) {
		case ACTION_Z_ATTACK:
			return true;
		default:
			return super.isDirectionChangable();
		}
	}

	/**
	 * The box spans sx to dx, is 64 tall and is 32 deep centred on the hero's z. Only units that
	 * pass checkHit are poisoned.
	 */
	public void checkPoison(int sx, int dx) {
		int damage = getSkillDamage(4, 0);
		Vector v = flitAttackTarget(new JRectangle3D(sx, -64, getZ() - 16,
				dx - sx, 64, 32));
		for (int i = v.size(); --i >= 0;) {
			if (v.elementAt(i) instanceof BattleUnit) {
				BattleUnit u = (BattleUnit) v.elementAt(i);
				if (checkHit(u)) {
					u.putDamageDebuff(new PoisonDebuff(this, u, damage));
				}
			}
		}
	}

	/**
	 * Both overloads turn a COLLIDE_DATA index into a box before delegating.
	 */
	public void fireAttackEvent(int collide, int effect, int type, int attack,
			int delay, int stiff) {
		fireAttackEvent(createAttackCollide(collide), effect, type, attack,
				delay, stiff);
	}

	public void fireAttackEvent(int collide, int type, int attack, int delay,
			int stiff) {
		fireAttackEvent(createAttackCollide(collide), type, attack, delay, stiff);
	}

	/**
	 * The index must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public JRectangle3D createAttackCollide(int i) {
		return createAttackCollide(COLLIDE_DATA[i][0], COLLIDE_DATA[i][1],
				COLLIDE_DATA[i][2], COLLIDE_DATA[i][3], COLLIDE_DATA[i][4],
				COLLIDE_DATA[i][5]);
	}

	// attack boxes: x, y, z, width, height, depth
	private static final short[][] COLLIDE_DATA = {
			{ 0, -38, -8, 64, 35, 16 }, { 0, -56, -8, 76, 56, 16 },
			{ 0, -44, -8, 66, 44, 16 }, { -18, -52, -8, 40, 52, 16 },
			{ 0, -56, -8, 120, 56, 16 } };
	/**
	 * Set on frame 3 of the poison skill and read on frame 4.
	 */
	private int shandowX;

	/**
	 * Strikes left in the current Z attack.
	 */
	private int zAttackCount;
	/**
	 * Scan passes left before Z_READY gives up.
	 */
	private int zReadyCount;
	/**
	 * Completions left to wait, hidden, before the next Z jump.
	 */
	private int zDealy;
}
