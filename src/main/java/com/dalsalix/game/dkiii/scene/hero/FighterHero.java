/*
 * Drives a melee hero through a four-step combo and four skills by reacting to animation frames.
 * onSequenceChanged fires hit boxes, lunges, jumps and mana costs on fixed frames of each action,
 * and onAttackHited then applies knockback, launches and bonus procs to whatever those boxes
 * struck. Hit boxes are rows of COLLIDE_DATA, reached through the index overload of
 * fireAttackEvent. Mana drains every tick and is refilled only by landing or taking hits, and the
 * Z skill turns the whole pool into damage. The powerChecked flag links the two callbacks so that
 * each swing refunds mana once.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

public class FighterHero extends HeroUnit {
	// attack boxes: x, y, z, width, height, depth
	private static final short COLLIDE_DATA[][] = {
		{-13, -59, -8, 87, 68, 16},
		{-2, -54, -8, 85, 43, 16},
		{-12, -95, -8, 78, 116, 16},
		{-26, -105, -8, 101, 118, 16},
		{-2, -54, -8, 86, 45, 16},
		{-26, -105, -16, 110, 118, 32},
		{-48, -48, -24, 96, 48, 48},
		{40, -48, -36, 48, 48, 72},
		{-32, -48, -12, 96, 48, 24},
		{0, -64, -12, 96, 64, 24},
	};
	
	/**
	 * Combo steps are consecutive numbers so fireActionAttack can advance with getAction() + 1,
	 * and isUnitHitable treats every number above ACTION_ATTACK_4 as a skill.
	 */
	public static final int ACTION_ATTACK_2 =  4;
	public static final int ACTION_ATTACK_3 =  5;
	public static final int ACTION_ATTACK_4 =  6;
	
	public static final int ACTION_SKILL_ASSAULT = 7;
	public static final int ACTION_SKILL_THUMP   = 8;
	public static final int ACTION_SKILL_WIND    = 9;
	
	public static final int ACTION_SKILL_Z = 16;
			
	/**
	 * Remaining extra passes of the wind spin; it is reset from GameData on frame 1 of every cast,
	 * so the initial 5 is replaced before it is ever read.
	 */
	private int skillWindCount = 5;
	/**
	 * Cleared on the attack frame of each combo step; the first landed hit after that sets it and
	 * refunds mana, so striking several enemies in one swing refunds only once.
	 */
	private boolean powerChecked;
	
	/**
	 * Whole hundreds of mana captured on frame 1 of the Z skill before the pool is emptied; it
	 * multiplies the damage of every Z hit.
	 */
	private int skillZPower = 0;
	
	/**
	 * Mana refunded through getRegainRage: 600 for the first hit landed in a swing, doubled to
	 * 1200 when this hero is hit.
	 */
	public static final int REGAIN_MANA_VALUE = 600;
	
	public FighterHero(SceneManager manager, int heroIndex, int x, int y, int z) {
		super(manager, heroIndex, x, y, z);
		addSkill(0, ACTION_SKILL_ASSAULT, 0);
		addSkill(1, ACTION_SKILL_THUMP, 0);
		addSkill(2, ACTION_SKILL_WIND, 0);
		addSkill(3, ACTION_SKILL_Z, 0);
	}

	/**
	 * Negative, so passive regeneration drains mana by the game speed each tick instead of filling
	 * it; only hits refill it.
	 */
	public int getRegainMana() {
		return -(JDisplay.getGameSpeed());
	}
	
	public int getRegainRage() {
		return REGAIN_MANA_VALUE;
	}
	
	/**
	 * No delay from this hook; the hit handlers set a delay of three times the game speed
	 * directly.
	 */
	public int calculateRegainDelay() {
		return 0;
	}
	
	/**
	 * The wind spin keeps its facing for the whole action.
	 */
	public boolean isDirectionChangable() {
		switch (getAction()) {
		case ACTION_SKILL_WIND:
			return false;
		}
		return super.isDirectionChangable();
	}
	
	/**
	 * A press while standing or moving starts the combo through the superclass. During the first
	 * three steps it advances to the next step only once the current one has reached frame 5, and
	 * ACTION_ATTACK_4 ends the chain. Presses during skills are ignored.
	 */
	public void fireActionAttack() {
		switch (getAction()) {
		case ACTION_STAND:
		case ACTION_MOVE:
			super.fireActionAttack();
			break;
			
		case ACTION_ATTACK:
		case ACTION_ATTACK_2:
		case ACTION_ATTACK_3:
			if (getSequence() >= 5) setAction(getAction() + 1);
			break;
		}
	}
	
	/**
	 * During the wind spin the hero can steer only on frames 2–6, the part of the spin that
	 * repeats, and at half speed: an x speed of 6 moves 3.
	 */
	public void fireActionMove(byte steps) {
		switch (getAction()) {
		case ACTION_SKILL_WIND:
			if (getSequence() >= 2 && getSequence() <= 6)
				fireMoveDest(steps, (getXSpeed() >> 1), (getZSpeed() >> 1), false);
			break;
			
		default:
			super.fireActionMove(steps);
		}
	}
	
	/**
	 * Gives true for stand, move and the combo steps (numbers up to 6), and false for every skill
	 * defined here (7, 8, 9 and 16).
	 */
	public boolean isUnitHitable() {
		return getAction() <= ACTION_ATTACK_4;
	}
	
	/**
	 * Combo steps 2–4 share the superclass attack update. Assault and thump skip the update, so
	 * their movement comes only from the slides fired in onSequenceChanged. The wind spin follows
	 * the destination set by fireActionMove.
	 */
	public void updateAction() {
		switch (getAction()) {
		case ACTION_ATTACK_2:
		case ACTION_ATTACK_3:
		case ACTION_ATTACK_4:
			updateActionAttack();
			break;
			
		case ACTION_SKILL_ASSAULT:
		case ACTION_SKILL_THUMP:
			break;
			
		case ACTION_SKILL_WIND:
			updateMoveDest();
			break;
			
		default:
			super.updateAction();
			break;
		}
	}
	
	public int getTrialDamage() {
		return getSkillDamage(ACTION_SKILL_ASSAULT, 0);
	}
	
	/**
	 * Only the four combo steps add element damage against dest; skills get the plain superclass
	 * bonus.
	 */
	public int calculateAdditionDamage(SceneSprite dest, int damage) {
		switch (getAction()) {
		case ACTION_ATTACK:
		case ACTION_ATTACK_2:
		case ACTION_ATTACK_3:
		case ACTION_ATTACK_4:
			return super.calculateAdditionDamage(dest, damage) 
				+ getElementDamage(dest);
		}
		return super.calculateAdditionDamage(dest, damage);
	}
	
	/**
	 * Each combo step prepares its hit effect as it begins.
	 */
	public void onActionChanged(int prev, int current) {
		super.onActionChanged(prev, current);
		switch (current) {
		case ACTION_ATTACK:
		case ACTION_ATTACK_2:
		case ACTION_ATTACK_3:
		case ACTION_ATTACK_4:
			readyHitEffect();
			break;
		}
	}
	
	public void onSpriteHited(SceneSprite attacker, int type, int damage, boolean strike) {
		// Halo flags are read before the superclass handles the hit.
		int halo = getHaloMask();			
		super.onSpriteHited(attacker, type, damage, strike);
		
		// Taking a hit refunds 2 × 600 = 1200 mana and holds off the drain for three times the
		// game speed.
		int rage = getRegainRage();
		recoverMana(rage << 1);
		setRegainDelay(JDisplay.getGameSpeed() * 3);
		
		// Halo bit 4 gives a counterattack with box 6. Its percent chance is the first value of
		// skill 9, so a value of 25 counters about 25 times in 100.
		if ((halo & 4) != 0) {
			if (JMath.random(100) < GameRecord.getStatus().getSkill(9).getValue(0)) {
				fireAttackEvent(6, 0, getDamage(), 0, 0);
			}
		}
	}
	
	/**
	 * Applies knockback to each struck unit, chosen by action and by the frame the hit came from.
	 * On each combo step's main frame, halo bit 2 adds a 30% chance of a bonus hit at thump
	 * damage.
	 */
	public void onAttackHited(BattleUnit dest, int damage, boolean strike) {
		super.onAttackHited(dest, damage, strike);
		
		// Refunds 600 mana for only the first hit of the swing.
		if (!powerChecked) {
			powerChecked = true;
			int rage = getRegainRage();
			recoverMana(rage);
			setRegainDelay(JDisplay.getGameSpeed() * 3);
		}
		
		int halo = getHaloMask();			
		super.onAttackHited(dest, damage, strike);
		
		int sequence = getSequence();
		
		switch (getAction()) {
		case ACTION_ATTACK:
			if (sequence == 2) {
				dest.fireHitSlide(4, calculateAngle(dest.getX()));
				if ((halo & 2) != 0) {
					if (JMath.random(100) < 30) {
						dest.onSpriteHited(this, 0, getSkillDamage(ACTION_SKILL_THUMP, 0), false);
					}
				}
			}
			break;
			
		case ACTION_ATTACK_2:
			if (sequence == 2) {
				dest.fireHitSlide(4, calculateAngle(dest.getX()));
				if ((halo & 2) != 0) {
					if (JMath.random(100) < 30) {
						dest.onSpriteHited(this, 0, getSkillDamage(ACTION_SKILL_THUMP, 0), false);
					}
				}
			}
			break;
			
		case ACTION_ATTACK_3:
			if (sequence == 2) {
				dest.fireHitSlide(2, calculateAngle(dest.getX()));
				dest.fireHitJump(8);
				if ((halo & 2) != 0) {
					if (JMath.random(100) < 30) {
						dest.onSpriteHited(this, 0, getSkillDamage(ACTION_SKILL_THUMP, 0), false);
					}
				}
			}
			break;
			
		case ACTION_ATTACK_4:
			if (sequence == 5) {
				// The finisher knocks the target back along the true x/z angle between the two
				// units rather than the angle calculateAngle takes from x alone, with a negative
				// jump value.
				int angle = JMath.angle(getX(), getZ(), dest.getX(), dest.getZ());
				dest.fireHitSlide(10, angle);
				dest.fireHitJump(-4);
				if ((halo & 2) != 0) {
					if (JMath.random(100) < 30) {
						dest.onSpriteHited(this, 0, getSkillDamage(ACTION_SKILL_THUMP, 0), false);
					}
				}
			}
			break;
			
		case ACTION_SKILL_ASSAULT:
			// On frames 2–4 the target is pushed along with the hero's forward slide; frame 7
			// lifts it and frame 12 throws it away with a negative jump.
			if (sequence >= 2 && sequence <= 4) {
				dest.fireHitSlide(getSlideAccele(), changeDirectionToAngle());
			} else if (sequence == 7) {
				dest.fireHitSlide(2, calculateAngle(dest.getX()));
				dest.fireHitJump(8);
			} else if (sequence == 12) {
				dest.fireHitSlide(6, calculateAngle(dest.getX()));
				dest.fireHitJump(-4);
			}
			break;
			
		case ACTION_SKILL_THUMP:
			if (sequence == 3) {
				dest.fireHitSlide(2, calculateAngle(dest.getX()));
				dest.fireHitJump(10);
			} else if (sequence == 7) {
				dest.fireHitSlide(10, calculateAngle(dest.getX()));
				dest.fireHitJump(-8);
				// The thump's landing hit also stuns for twice the game speed.
				dest.fireUnitControlDebuff(CONTROL_STUN, JDisplay.getGameSpeed() * 2);
			}
			break;
			
		case ACTION_SKILL_WIND:
			if (sequence == 3) {
				// Knockback strength is a quarter of the x distance, so targets 80 apart get 20.
				// The angle is turned 180° from calculateAngle, so distant targets move more than
				// near ones.
				int dis = JMath.abs(getX() - dest.getX());
				dest.fireHitSlide((dis >> 2), calculateAngle(dest.getX()) + 180);
			} else if (sequence == 7) {
				dest.fireHitSlide(2, changeDirectionToAngle());
				dest.fireHitJump(8);
			}
			break;
			
		case ACTION_SKILL_Z:
			if (sequence == 11) {
				// Blood appears 32 to the +x side when facing is 0 and 32 to the −x side
				// otherwise, at the target's body height.
				int effectX = dest.getX();
				effectX += getDirection() == 0 ? 32 : -32;
				getManager().addSprite(
					new BattleEffect(getManager(), BattleEffect.COMMON_BLOOD, 
						effectX, -dest.getBodyHeight(), dest.getZ(), 0,
						getDirection() == 2 ? 0 : 2));
				
				int angle = JMath.angle(getX(), getZ(), dest.getX(), dest.getZ());
				dest.fireHitSlide(12, angle);
				
			}
			// Every Z hit shakes the screen, not only the frame-11 one.
			JDisplay.getCurrent().vibrate(6, 4);
			break;
		}
	}
	
	/**
	 * Frame schedule for every action, so the frame numbers must match the animations. Each combo
	 * step hits on frame 2 with one strike frame. On frame 3 it adds a second hit with zero strike
	 * frames when checkDoubleAttack allows.
	 */
	public void onSequenceChanged(int prev, int current) {
		switch (getAction()) {
		case ACTION_ATTACK:
			if (current == 2) {
				powerChecked = false;
				fireAttackEvent(0, 0, getDamage(90, 95), 1, 4);
			} else if (current == 3 && checkDoubleAttack()) {
				fireAttackEvent(0, 0, getDamage(95, 105), 0, 0);
			}
			break;
			
		case ACTION_ATTACK_2:
			if (current == 2) {
				powerChecked = false;
				// Facing 2 slides at angle 180 and any other facing at 0, so the step lunges
				// forward.
				fireUnitSlide(4, getDirection() == 2 ? 180 : 0);
				fireAttackEvent(1, 0, getDamage(95, 100), 1, 4);
			} else if (current == 3 && checkDoubleAttack()) {
				fireAttackEvent(1, 0, getDamage(95, 105), 0, 0);
			}
			break;
			
		case ACTION_ATTACK_3:
			if (current == 2) {
				powerChecked = false;
				fireUnitSlide(4, getDirection() == 2 ? 180 : 0);
				fireAttackEvent(2, 0, getDamage(100, 105), 1, 4);
			} else if (current == 3 && checkDoubleAttack()) {
				fireAttackEvent(2, 0, getDamage(95, 105), 0, 0);
			}
			break;
			
		case ACTION_ATTACK_4:
			if (current == 2) {
				powerChecked = false;
				// The finisher jumps on frame 2 and lands with its hit on frame 5, where resetJump
				// ends the jump.
				fireUnidJump(8);
				fireUnitSlide(4, getDirection() == 2 ? 180 : 0);
			} else if (current == 5) {
				fireAttackEvent(3, 0, getDamage(105, 110), 2, 4);
				resetJump();
				JDisplay.getCurrent().vibrate(4, 4);
			} else if (current == 6) {
				if (checkDoubleAttack()) {
					fireAttackEvent(3, 0, getDamage(95, 105), 0, 0);
				}
			}
			break;
			
		case ACTION_SKILL_ASSAULT:
			if (current == 1) {
				// The skill's cost is paid on frame 1. Frames 2–4 each hit with box 1 and lunge 8
				// forward. Frame 7 hits with box 2, frame 10 lunges again, and frame 12 deals the
				// skill's second damage value with box 3.
				damageMana(GameRecord.getStatus().getSkill(0).getUseMana());
			} else if (current >= 2 && current <= 4) {
				fireAttackEvent(1, 0, getSkillDamage(0, 0), 1, 4);
				fireUnitSlide(8, (getDirection() == 2 ? 180 : 0));
				if (current == 2)
					getManager().addSprite(new BattleEffect(getManager(), BattleEffect.COMMON_SHOCK_SMOCK, getX(), 0, getZ(), 0, getDirection()));
			} else if (current == 7) {
				fireAttackEvent(2, 0, getSkillDamage(0, 0), 1, 4);
			} else if (current == 10) {
				fireUnitSlide(8, (getDirection() == 2 ? 180 : 0));
				getManager().addSprite(new BattleEffect(getManager(), BattleEffect.COMMON_SHOCK_SMOCK, getX(), 0, getZ(), 0, getDirection()));
			} else if (current == 12) {
				fireAttackEvent(3, 0, getSkillDamage(0, 1), 1, 4);
				JDisplay.getCurrent().vibrate(6, 4);
			}
			break;
			
		case ACTION_SKILL_THUMP:
			if (current == 1) {
				damageMana(GameRecord.getStatus().getSkill(1).getUseMana());
				fireUnitSlide(6, (getDirection() == 2 ? 180 : 0));
			} else if (current == 3) {
				fireAttackEvent(2, 0, getSkillDamage(1, 0), 1, 4);
			} else if (current == 4) {
				fireUnidJump(8);
				fireUnitSlide(2, (getDirection() == 2 ? 180 : 0));
			} else if (current == 7) {
				resetJump();
				JDisplay.getCurrent().vibrate(8, 4);
				int effectX = getX();
				effectX += getDirection() == 2 ? -32 : 32;
				getManager().addSprite(new BattleEffect(getManager(), BattleEffect.FIGHTER_EARTH_TEMBLOR, effectX, 0, getZ()));
				// Four stones scatter up to 48 either way in x and 16 in z around the quake point.
				for (int i = 0; i < 4; i++) {
					getManager().addSprite(new BattleEffect(getManager(), BattleEffect.COMMON_EARTH_STONE, effectX + JMath.random(-48, 48), 0, getZ() + JMath.random(-16, 16)));
				}
				fireAttackEvent(3, 0, getSkillDamage(1, 1), 1, 4);
			}
			break;
			
		case ACTION_SKILL_WIND:
			if (current == 1) {
				damageMana(GameRecord.getStatus().getSkill(2).getUseMana());
				// With a table value of 5 the count starts at 4. Frame 3 hits and decrements, and
				// frame 6 rewinds to 2 while the count is positive, so frame 3 hits 4 times before
				// the finishing hit on frame 7. A value of 1 or less still hits once.
				skillWindCount = GameData.instance.skillTempValue[2][0] - 1;
			} else if (current == 3) {
				skillWindCount--;
				fireAttackEvent(6, 0, getSkillDamage(2, 0), 0, 4);
			} else if (current == 6) {
				if (skillWindCount > 0) {
					setSequence(2);
				}
			} else if (current == 7) {
				fireAttackEvent(6, 0, getSkillDamage(2, 0), 1, 4);
			}
			break;	
			
		case ACTION_SKILL_Z:
			if (current == 1) {
				// Power is whole hundreds of the current mana, read before
				// damageMana(getMaxMana()) empties the pool: 2,450 mana gives 24.
				skillZPower = getCurrentMana() / 100;
				damageMana(getMaxMana());
			} else if (current == 2) {
				int px = getX() + (getDirection() == 0 ? 64 : -64);
				int pz = getZ();
				// 纵斩
				int zRange = 24;
				// The loop runs once, so both slashes get zero delays. The >> 10 treats JMath.sin
				// as scaled by 1024, placing the pair 24 either side in z of the point 64 ahead of
				// the hero.
				for (int i = 0; i < 1; i++) {
					int z = pz + ((zRange * JMath.sin(90)) >> 10);
					ZEff zeff = new ZEff(this, px, 0, z, 90);
					zeff.setVisibleDelay(i);
					zeff.setUpdateDelay(i);
					getManager().addSprite(zeff);
					z = pz + ((zRange * JMath.sin(270)) >> 10);
					zeff = new ZEff(this, px, 0, z, 270);
					zeff.setVisibleDelay(i);
					zeff.setUpdateDelay(i);
					getManager().addSprite(zeff);
					zRange -= 24;
				}
				// Each slash deals skill 3's damage times power, reduced to 15 of 100; the final
				// cut on frame 11 uses 70 of 100 and also lunges the hero 14.
				int damage = getSkillDamage(3, 0) * skillZPower;
				damage = JMath.percent(15, 100, damage);
				fireAttackEvent(createAttackCollide(7), 0, damage, 0, 16);
				JDisplay.getCurrent().vibrate(2, 2);
			} else if (current == 6) {
				int px = getX() + (getDirection() == 0 ? 64 : -64);
				int pz = getZ();
				// 横斩
				int xRange = 48;
				for (int i = 0; i < 1; i++) {
					// The horizontal pair sits 48 either side in x of the point 64 ahead of the
					// hero.
					int x = px + ((xRange * JMath.cos(0)) >> 10);
					ZEff zeff = new ZEff(this, x, 0, pz, 0);
					zeff.setVisibleDelay(i);
					zeff.setUpdateDelay(i);
					getManager().addSprite(zeff);
					x = px + ((xRange * JMath.cos(180)) >> 10);
					zeff = new ZEff(this, x, 0, pz, 180);
					zeff.setVisibleDelay(i);
					zeff.setUpdateDelay(i);
					getManager().addSprite(zeff);
					xRange -= 48;
				}
				int damage = getSkillDamage(3, 0) * skillZPower;
				damage = JMath.percent(15, 100, damage);
				fireAttackEvent(createAttackCollide(8), 0, damage, 0, 16);
				JDisplay.getCurrent().vibrate(2, 2);
			} else if (current == 11) {
				fireUnitSlide(14, getDirection() == 0 ? 0 : 180);
				int damage = getSkillDamage(3, 0) * skillZPower;
				damage = JMath.percent(70, 100, damage);
				fireAttackEvent(createAttackCollide(9), 0, damage, 6, 16);
			}
			break;
		}
	}
	
	public void updateActionCompleted(int action) {
		super.updateActionCompleted(action);
	}
	
	/**
	 * Index overload: it turns a COLLIDE_DATA row into a box and then fires the attack.
	 */
	public void fireAttackEvent(int collideIndex, int attackType, int damage, int strikeFrames, int shockFrames) {
		fireAttackEvent(createAttackCollide(collideIndex), attackType, damage, strikeFrames, shockFrames);
	}
	
	/**
	 * Rows 0–3 serve the four combo steps, and 1–3 are reused by assault and thump. Row 6 serves
	 * the wind spin and the halo counter, and rows 7–9 the Z skill's vertical, horizontal and
	 * final cuts. An index outside 0–9 throws ArrayIndexOutOfBoundsException.
	 */
	public JRectangle3D createAttackCollide(int collidIndex) {
		return createAttackCollide(
			COLLIDE_DATA[collidIndex][0], COLLIDE_DATA[collidIndex][1],
			COLLIDE_DATA[collidIndex][2], COLLIDE_DATA[collidIndex][3],
			COLLIDE_DATA[collidIndex][4], COLLIDE_DATA[collidIndex][5]);
	}
}
