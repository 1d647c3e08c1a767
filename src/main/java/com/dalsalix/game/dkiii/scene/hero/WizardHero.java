/*
 * Drives a spell-casting hero. The constructor binds skill slots to action ids, and
 * onSequenceChanged reacts to animation frames. For most skills, the first frame deducts the
 * slot's mana cost from GameRecord, and a later frame spawns the effect, summons pets or deals
 * damage. Fire ball reuses frames 2–3 as a loop counted by fileBallCount. Blood rite deals damage
 * only to targets that still carry the "DarkCursor" debuff.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.FileBall;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Vector;

public class WizardHero extends HeroUnit {

	public static final int ACTION_FIRE_BALL = 4;

	public static final int ACTION_DARK_CURSE = 6;

	public static final int ACTION_THUNDER_BALL = 7;

	public static final int ACTION_METEOR_RAIN = 5;

	public static final int ACTION_BLOOD_RITE = 8;

	public static final int ACTION_SUMMON_SKELETON = 9;

	public static final int ACTION_SUMMON_SUCCUBI = 10;

	/**
	 * The mana regain base is 120 plus 2 per point of full status 2, so status 10 gives 140 before
	 * the manaRegain percentage scales it.
	 */
	public static final int REGAIN_MANA_VALUE = 120;
	public static final int REGAIN_MANA_INT = 2;

	public WizardHero(SceneManager manager, int hero, int x, int y, int z) {
		super(manager, hero, x, y, z);
		// These slot numbers must match the getSkill and getSkillDamage indices in
		// onSequenceChanged and checkBloodRite, for example slot 3 for meteor rain and slot 6 for
		// blood rite; slots 2 and 5 are not bound here.
		addSkill(0, ACTION_FIRE_BALL, 0);
		addSkill(1, ACTION_THUNDER_BALL, 32);
		addSkill(3, ACTION_METEOR_RAIN, 0);
		addSkill(4, ACTION_DARK_CURSE, 0);
		addSkill(6, ACTION_BLOOD_RITE, 0);
		addSkill(7, ACTION_SUMMON_SKELETON, 0);
		addSkill(8, ACTION_SUMMON_SUCCUBI, 0);
	}

	/**
	 * Holds the fire balls still to launch in the current cast; it is set on frame 1 and drops by
	 * one on each pass through frame 2.
	 */
	private int fileBallCount;

	/**
	 * Any action id above ACTION_ATTACK, which includes every casting action not at or below it,
	 * makes the wizard unhitable.
	 */
	public boolean isUnitHitable() {
		return getAction() <= ACTION_ATTACK;
	}

	public void install() {
		super.install();
	}

	public int getRegainMana() {
		int a = REGAIN_MANA_VALUE;
		a += GameRecord.getStatus().getFullStatus(2) * REGAIN_MANA_INT;
		int p = GameRecord.getStatus().getManaRegain();
		if (p > 0) {
			a = JMath.percent(p + 100, 100, a);
		}
		return a;

	}

	/**
	 * A meteor knocks the target along the wizard's facing angle and lifts it, while a fire ball
	 * pushes the target along the angle toward its x position.
	 */
	public void onEffectAttackHited(BattleEffect e, BattleUnit dest, int type, boolean strike) {
		switch (e.getID()) {
		case BattleEffect.WIZARD_METEOR_RAIN:
			dest.fireHitSlide(2, changeDirectionToAngle());
			dest.fireHitJump(4);
			break;
		case BattleEffect.WIZARD_FIRE_BALL:
			dest.fireHitSlide(4, calculateAngle(dest.getX()));
			break;
		}
	}

	public void onSequenceChanged(int last, int seq) {
		switch (getAction()) {
		case ACTION_ATTACK:
			if (seq == 1) {
				int x, y, z, w, h, d;
				x = 0;
				y = -50;
				z = -8;
				w = 50;
				h = 18;
				d = 16;
				// The melee hitbox is 50 wide, centred 50 above the feet, and deals 95–105 damage.
				fireAttackEvent(createAttackCollide(x, y, z, w, h, d), 0, getDamage(95, 105), 1, 2);
			} else if (seq == 2) {
				// The second swing on frame 2 happens only when checkDoubleAttack succeeds.
				if (checkDoubleAttack()) {
					int x, y, z, w, h, d;
					x = 0;
					y = -50;
					z = -8;
					w = 50;
					h = 18;
					d = 16;
					fireAttackEvent(createAttackCollide(x, y, z, w, h, d), 0, getDamage(95, 105), 1, 2);
				}
			}
			break;
		case ACTION_FIRE_BALL:
			if (seq == 1) {
				damageMana(GameRecord.getStatus().getSkill(0).getUseMana());
				fileBallCount = GameData.instance.skillTempValue[20][0];
			} else if (seq == 2) {
				if (fileBallCount > 0) {
					createFireBall();
				}
				// Example with a count of 3: frame 2 fires and leaves 2, frame 3 jumps back, and
				// this repeats until 0, giving three balls in all; a count of 0 fires nothing.
				fileBallCount--;
			} else if (seq == 3) {
				// loop the casting frames while fire balls remain
				if (fileBallCount > 0) {
					setSequence(2);
				}
			}
			break;
		case ACTION_METEOR_RAIN:
			if (seq == 1) {
				damageMana(GameRecord.getStatus().getSkill(3).getUseMana());
			} else if (seq == 4) {
				// The damage is rolled once and shared by all three meteors.
				int damage = getSkillDamage(3, 0);
				for (int i = 0; i < 3; ++i) {
					createMeteorRain(i, damage);
				}
			}
			break;
		case ACTION_DARK_CURSE:
			if (seq == 1) {
				damageMana(GameRecord.getStatus().getSkill(4).getUseMana());
			} else if (seq == 2) {
				createDarkCurse(getSkillDamage(4, 0));
			}
			break;
		case ACTION_THUNDER_BALL:
			if (seq == 1) {
				damageMana(GameRecord.getStatus().getSkill(1).getUseMana());
			} else if (seq == 2) {
				int damage = getSkillDamage(1, 0);
				createThunderBall(damage, damage);
			}
			break;
		case ACTION_BLOOD_RITE:
			if (seq == 1) {
				damageMana(GameRecord.getStatus().getSkill(6).getUseMana());
			} else if (seq == 7) {
				checkBloodRite();
			}
			break;
		case ACTION_SUMMON_SKELETON:
			if (seq == 1) {
				damageMana(GameRecord.getStatus().getSkill(7).getUseMana());
				summonSkeletons();
			}
			break;
		case ACTION_SUMMON_SUCCUBI:
			// Unlike the other skills, succubi charge their mana on frame 4, in the same step as
			// the summon.
			if (seq == 4) {
				damageMana(GameRecord.getStatus().getSkill(8).getUseMana());
				summonSuccubi();
			}
			break;
		}
	}

	public int calculateAdditionDamage(SceneSprite dest, int damage) {
		switch (getAction()) {
		case ACTION_ATTACK:
			damage = super.calculateAdditionDamage(dest, damage);
			// Only the plain attack adds element damage on top of the base bonus.
			damage += getElementDamage(dest);
			break;
		default:
			damage = super.calculateAdditionDamage(dest, damage);
			break;
		}
		return damage;
	}

	public void onActionChanged(int last, int action) {
		super.onActionChanged(last, action);
		switch (action) {
		case ACTION_ATTACK:
			readyHitEffect();
			break;
		}
	}

	public void checkBloodRite() {
		// The targets are copied into v, and the screen shakes only when that copy is non-empty,
		// even if no target turns out to be cursed.
		Vector v = copyUnitTarget();
		if (v.size() > 0) {
			JDisplay.getCurrent().vibrate(6, 6);
			int attack = getSkillDamage(6, 0);
			for (int i = 0; i < v.size(); i++) {
				if (v.elementAt(i) instanceof BattleUnit) {
					BattleUnit u = (BattleUnit) v.elementAt(i);
					if (u.checkDebuff("DarkCursor")) {
						// The curse is removed before damage is dealt, so a single cast hits each
						// cursed unit at most once.
						u.removeDebuff("DarkCursor");
						boolean striked = checkStrike();
						int damage = 0;
						damage = u.calculateRecoverDamage(this, 0, calculateBaseDamage(u, 0, attack));
						if (striked) {
							damage = calculateStrikeDamage(u, damage);
						}
						// The damage is floored at 1, so a hit is never zero or negative.
						damage = JMath.max(1, damage);
						onAttackHited(u, damage, striked);
						u.onSpriteHited(this, 0, damage, false);
						u.fireActionHit();
						u.fireHitStiff(8);
					}
				}

			}
		}

	}

	public void createFireBall() {
		int x = getX();
		int z;

		int direction = getDirection();
		// Direction 2 spawns the ball 48 units toward negative x, and every other direction spawns
		// it toward positive x.
		if (direction == 2) {
			x -= 48;
		} else {
			x += 48;
		}
		// The spawn point gets random jitter of ±12 in x and ±6 in y and z.
		x += JMath.random(-12, 12);
		int y = getY() - 70 + JMath.random(-6, 6);
		z = getZ() + JMath.random(-6, 6);
		FileBall fb = new FileBall(this, x, y, z, getSkillDamage(0, 0));
		fb.setDirection(direction);
		getManager().addSprite(fb);
	}

	public void summonSkeletons() {
		// Living skeletons are set to 0 health first, so each cast replaces the old set with
		// `count` new ones at skill level value 1.
		Vector v = getManager().flitPets(PetUnit.SKELETON);
		int i = v.size();
		while (--i >= 0) {
			((PetUnit) v.elementAt(i)).setCurrentHelth(0);
		}
		int count = GameRecord.getStatus().getSkill(7).getValue(0);
		int level = GameRecord.getStatus().getSkill(7).getValue(1);
		for (i = 0; i < count; i++) {
			PetUnit p = PetUnit.createPet(this, PetUnit.SKELETON, getSummonX(), 0, getSummonZ());
			p.setLevel(level);
			p.clearDestLocation();
			p.updateMoveDest();
			p.setDirection(getDirection());
			// Each skeleton pet is wrapped in a SummonSkeleton sprite, which is added to the scene
			// while the pet itself goes into the pet list.
			SummonSkeleton s = new SummonSkeleton(getManager(), p);
			getManager().getPets().addElement(p);
			getManager().addSprite(s);
		}
	}

	public void summonSuccubi() {
		Vector v = getManager().flitPets(PetUnit.SUCCUBI);
		int i = v.size();
		while (--i >= 0) {
			((PetUnit) v.elementAt(i)).setCurrentHelth(0);
		}
		int level = GameRecord.getStatus().getSkill(8).getValue(0);
		PetUnit p = PetUnit.createPet(this, PetUnit.SUCCUBI, getSummonX(), 0, getSummonZ());
		p.setLevel(level);
		p.clearDestLocation();
		p.updateMoveDest();
		p.setDirection(getDirection());
		getManager().getPets().addElement(p);
		// The succubus is passed to onPetCreated instead of being wrapped in a sprite the way
		// skeletons are.
		getManager().onPetCreated(p);
	}

}
