/*
 * Controls an archer hero: it maps skill slots to action codes and spawns arrows, traps and a wolf
 * pet at set animation sequences of each action. ACTION_SLAUGHTER_SHOOT is an aimed mode:
 * direction input moves an aim point, attack fires an area hit there, and mana drains each regain
 * tick until empty. The aim point is reset whenever that action starts, and the camera follows it.
 * The trap lists are made in install, so install must run before any trap is created;
 * onSubordinateRemoved prunes them.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.SpeedStar;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Vector;

public class ArcherHero extends HeroUnit {

	public final static int ACTION_MULTIPLE_SHOT = 5;

	public final static int ACTION_BLAST_SHOT = 6;

	public final static int ACTION_ATTACK_2 = 4;

	public final static int ACTION_SACRIFICE_TRAP = 7;

	public final static int ACTION_FIRE_TRAP = 8;

	public final static int ACTION_SUMMON_WOLF = 9;

	public final static int ACTION_SLAUGHTER_SHOOT = 10;

	public final static int REGAIN_MANA_VALUE = 1000;

	private JAnimationView aim;

	/**
	 * shootDelay is the first frame on which the next aimed shot may fire. shootY starts from the
	 * hero's z and is used as z in the attack box and the knockback angle.
	 */
	private int shootDelay, shootX, shootY;

	/**
	 * This counts how many more times the basic attack may restart before it turns into
	 * ACTION_ATTACK_2.
	 */
	private int attackCount;

	/**
	 * Both lists are kept oldest first and capped at three blast traps and one sacrifice trap.
	 */
	private Vector blastTrap, sacrificeTrap;

	public ArcherHero(SceneManager manager, int hero, int x, int y, int z) {
		super(manager, hero, x, y, z);

		// The first argument is the index that getSkill and getSkillDamage take. For example, slot
		// 2 belongs to ACTION_SLAUGHTER_SHOOT, which uses getSkillDamage(2, 0).
		addSkill(0, ACTION_MULTIPLE_SHOT, 0);
		addSkill(1, ACTION_BLAST_SHOT, 0);
		addSkill(3, ACTION_SACRIFICE_TRAP, 0);
		addSkill(4, ACTION_FIRE_TRAP, 0);
		addSkill(5, ACTION_SUMMON_WOLF, 0);
		addSkill(2, ACTION_SLAUGHTER_SHOOT, 0);
	}

	public void paintSPForground(JGraphics g, JCamera camera) {

		if (getAction() == ACTION_SLAUGHTER_SHOOT && aim != null) {
			aim.setLocation(shootX, shootY, 0);
			aim.update();
			aim.paint(g, camera);
		}
	}

	public int getViewTargetX() {
		return getAction() == ACTION_SLAUGHTER_SHOOT ? shootX : super.getViewTargetX();
	}

	public void fireActionMove(byte direction) {
		if (getAction() == ACTION_SLAUGHTER_SHOOT) {
			switch (direction) {
			case 0:
				// Each press moves the aim 8 units, clamped to the range 0 to stage width on x and
				// 0 to display height on y.
				shootX = Math.min(getManager().getStageWidth(), shootX + 8);
				break;

			case 1:
				shootY = Math.min(JDisplay.getHeight(), shootY + 8);
				break;

			case 2:
				shootX = Math.max(0, shootX - 8);
				break;

			case 3:
				shootY = Math.max(0, shootY - 8);
				break;

			default:
				break;
			}
		} else
			super.fireActionMove(direction);
	}

	public void onSkillRepeat(int skillID) {
		// Instead of repeating, a held blast shot falls back to standing.
		if (skillID == ACTION_BLAST_SHOT) {
			setAction(ACTION_STAND);
		}
	}

	public int getRegainMana() {
		return GameRecord.getStatus().getEnergyRegain() + REGAIN_MANA_VALUE;
	}

	public void install() {
		super.install();

		blastTrap = new Vector(3);
		sacrificeTrap = new Vector(1);

		// Action 1 is the shot flash set in fireActionAttack and returns to action 0 when it ends.
		// Any other action restarts at sequence 0, so the idle aim loops.
		aim = new JAnimationView("aim", 0, 0, 0) {

			public void updateActionCompleted(int action) {

				if (action == 1) {
					setAction(0);
				} else
					setSequence(0);
			}
		};
		aim.install();
	}

	public void distroy() {
		super.distroy();

		if (blastTrap != null) {
			blastTrap.removeAllElements();
			blastTrap = null;
		}

		if (sacrificeTrap != null) {
			sacrificeTrap.removeAllElements();
			sacrificeTrap = null;
		}

		if (aim != null) {
			aim.distroy();
			aim = null;
		}
	}

	public void update() {
		super.update();

		// While aiming, each update adds one SpeedStar at a random point inside the body box. Its
		// y is negative, so it sits above the ground.
		if (getAction() == ACTION_SLAUGHTER_SHOOT) {
			int bw = getBodyWidth();
			int bd = getBodyDepth();
			int xx = getX() + JMath.random(-bw >> 1, bw >> 1);
			int yy = -JMath.random(getBodyHeight());
			int zz = getZ() + JMath.random(-bd >> 1, bd >> 1);

			getManager().addSprite(new SpeedStar(getManager(), xx, yy, zz));
		}
	}

	public void updateRegain() {
		if (getAction() == ACTION_SLAUGHTER_SHOOT) {
			// This drains 100 mana per tick. When mana reaches zero or less, aiming ends and the
			// regain delay restarts.
			damageMana(100);

			if (getCurrentMana() <= 0) {
				setAction(ACTION_STAND);
				refreshRegainDelay();
			}
		} else
			super.updateRegain();
	}

	public void onActionChanged(int oldAction, int newAction) {
		super.onActionChanged(oldAction, newAction);

		switch (newAction) {
		case ACTION_ATTACK:
		case ACTION_ATTACK_2:
			readyHitEffect();
			break;

		case ACTION_SLAUGHTER_SHOOT:
			shootX = getX();
			shootY = getZ();
			break;
		}
	}

	public void fireActionAttack() {
		switch (getAction()) {
		case ACTION_STAND:
		case ACTION_MOVE:
			// From standing or moving, the count allows up to three basic shots before the large
			// one.
			attackCount = 2;
			super.fireActionAttack();
			break;

		case ACTION_ATTACK:

			// Presses before sequence 3 are ignored. Later presses restart the animation twice
			// while the count goes from 2 to 0, and the third turns it into ACTION_ATTACK_2.
			if (getSequence() >= 3) {
				if (attackCount > 0) {
					attackCount--;
					setSequence(0);
				} else {
					setAction(ACTION_ATTACK_2);
				}

			}
			break;

		case ACTION_SLAUGHTER_SHOOT:
			if (JDisplay.FRAME >= shootDelay) {
				// For example, a shot at frame 100 blocks the next shot until frame 112.
				shootDelay = JDisplay.FRAME + 12;

				if (aim != null) {
					aim.setAction(1);
				}

				// The box spans shootX±40 on x, -80 to 0 on y, and shootY-40 to shootY+80 on z.
				fireAttackEvent(new JRectangle3D(shootX - 40, -80, shootY - 40, 80, 80, 120), 0, getSkillDamage(
						2, 0), 2, 12);

				JDisplay.getCurrent().vibrate(4, 4);
			}
			break;
		}
	}

	public void updateAction() {
		switch (getAction()) {
		case ACTION_ATTACK_2:
			// ACTION_ATTACK_2 goes through the same update path as the basic attack.
			updateActionAttack();
			break;

		default:
			super.updateAction();
			break;
		}
	}

	public void onSequenceChanged(int oldSequence, int newSequence) {
		switch (getAction()) {
		case ACTION_ATTACK:

			// Effects are tied to sequence numbers so that each projectile leaves on the matching
			// animation frame.
			if (newSequence == 2) {
				createArrow(BattleEffect.ARCHOR_ARROW_SMALL, getDamage(75, 80), GameRecord.getStatus().getSkill(
						7).getValue(0));

				// The second arrow is passed a delay of 1, so it shows and starts updating one
				// step after the first.
				if (checkDoubleAttack()) {
					createArrow(BattleEffect.ARCHOR_ARROW_SMALL, getDamage(75, 80), GameRecord.getStatus().getSkill(
							7).getValue(0), 1);
				}
			}
			break;

		case ACTION_ATTACK_2:

			if (newSequence == 4) {
				// Adding 180 to the facing angle slides the hero backwards, away from the shot.
				fireUnitSlide(2, changeDirectionToAngle() + 180);

				createArrow(BattleEffect.ARCHOR_ARROW_LARGE, getDamage(120, 125), GameRecord.getStatus().getSkill(
						7).getValue(0) + 50);
			}
			break;

		case ACTION_MULTIPLE_SHOT:

			// Mana is charged once, at sequence 1. Small volleys fire at sequences 1 and 4 and the
			// large volley at 10.
			if (newSequence == 1 || newSequence == 4) {
				if (newSequence == 1) {
					damageMana(GameRecord.getStatus().getSkill(0).getUseMana());
				}

				createArrow(BattleEffect.ARCHOR_MULTIPLE_ARROW_SMALL, getSkillDamage(0, 0), 100);
				fireUnitSlide(2, changeDirectionToAngle() + 180);

				JDisplay.getCurrent().vibrate(2, 2);
			} else if (newSequence == 10) {
				createArrow(BattleEffect.ARCHOR_MULTIPLE_ARROW_LARGE, getSkillDamage(0, 0), 100);
				fireUnitSlide(6, changeDirectionToAngle() + 180);

				getManager().addSprite(
						new BattleEffect(getManager(), BattleEffect.COMMON_SHOCK_SMOCK, getX(), 0, getZ(),
								0, getDirection() == 0 ? 2 : 0));

				JDisplay.getCurrent().vibrate(4, 2);
			}
			break;

		case ACTION_BLAST_SHOT:

			// The blast, sacrifice and fire trap skills all charge mana at sequence 1 and act
			// later. Summon wolf charges at sequence 4, the same step as the summon.
			if (newSequence == 1) {
				damageMana(GameRecord.getStatus().getSkill(1).getUseMana());
			} else if (newSequence == 3) {
				createBlastArrow(getSkillDamage(1, 0));
			}
			break;

		case ACTION_SACRIFICE_TRAP:

			if (newSequence == 1) {
				damageMana(GameRecord.getStatus().getSkill(3).getUseMana());
			} else {
				if (newSequence == 5) {
					createSacrificeTrap(getSkillDamage(3, 0));
					fireUnitSlide(12, changeDirectionToAngle() + 180);
				}
			}

			break;

		case ACTION_FIRE_TRAP:

			if (newSequence == 1) {
				damageMana(GameRecord.getStatus().getSkill(4).getUseMana());
			} else if (newSequence == 5) {
				createBlastTrap();
				fireUnitSlide(12, changeDirectionToAngle() + 180);
			}
			break;

		case ACTION_SUMMON_WOLF:

			if (newSequence == 4) {
				damageMana(GameRecord.getStatus().getSkill(5).getUseMana());
				summonWolf();
			}

			break;

		case ACTION_SLAUGHTER_SHOOT:
			if (newSequence == 2) {
				// Jumping back to sequence 1 keeps the aiming pose looping for as long as the mode
				// lasts.
				setSequence(1);
			}
			break;
		}
	}

	public void summonWolf() {
		Vector v = getManager().flitPets(PetUnit.WOLF);
		// 清除所有已存在沙狼
		for (int i = v.size(); --i >= 0;) {
			((PetUnit) v.elementAt(i)).setCurrentHelth(0);
		}

		// The new wolf takes the current level of skill slot 5, faces the way the hero faces, and
		// is then handed to the manager.
		int level = GameRecord.getStatus().getSkill(5).getLevel();
		// 创建新的沙狼
		PetUnit p = PetUnit.createPet(this, PetUnit.WOLF, getSummonX(), 0, getSummonZ());
		p.setLevel(level);
		p.clearDestLocation();
		p.updateMoveDest();
		p.setDirection(getDirection());
		getManager().onPetCreated(p);
	}

	public void onAttackHited(BattleUnit dest, int damage, boolean critical) {
		super.onAttackHited(dest, damage, critical);
		if (getAction() == ACTION_SLAUGHTER_SHOOT) {
			// This applies only in aimed mode. The knockback angle is measured from the aim point,
			// and the stun lasts getGameSpeed().
			dest.fireHitSlide(4, dest.calculateAngle(shootX, shootY));
			dest.fireUnitControlDebuff(CONTROL_STUN, JDisplay.getGameSpeed());
		}
	}

	public void onEffectAttackHited(BattleEffect effect, BattleUnit dest, int damage, boolean critical) {

		switch (effect.getID()) {
		case BattleEffect.ARCHOR_ARROW_SMALL:
			// Basic arrows call checkLeech and knock the target back, then make two separate
			// rolls: one adds poison worth getDamage(10), the other an extra hit worth
			// getDamage(30).
			checkLeech();
			// 后滑
			dest.fireHitSlide(2, calculateAngle(dest.getX()));

			if (JMath.random(100) < GameRecord.getStatus().getAdditionPositionChance()) {
				dest.onSpriteHited(this, BattleEffect.COMMON_POISON, getDamage(10), false);
			}

			if (JMath.random(100) < GameRecord.getStatus().getHaloOrderChance()) {
				dest.onSpriteHited(this, 0, getDamage(30), false);
			}
			break;

		case BattleEffect.ARCHOR_ARROW_LARGE:
			checkLeech();
			// 弹开
			dest.fireHitSlide(4, calculateAngle(dest.getX()));

			if (JMath.random(100) < GameRecord.getStatus().getAdditionPositionChance()) {
				dest.onSpriteHited(this, BattleEffect.COMMON_POISON, getDamage(10), false);
			}

			if (JMath.random(100) < GameRecord.getStatus().getHaloOrderChance()) {
				dest.onSpriteHited(this, 0, getDamage(30), false);
			}
			break;

		case BattleEffect.ARCHOR_MULTIPLE_ARROW_SMALL:
			dest.fireHitSlide(4, calculateAngle(dest.getX()));
			break;

		case BattleEffect.ARCHOR_MULTIPLE_ARROW_LARGE:
			dest.fireHitSlide(8, calculateAngle(dest.getX()));
			break;

		case BattleEffect.ARCHOR_BLAST_ARROW:
			// The blast arrow's knockback angle is measured from the effect, not the hero, and its
			// stun lasts twice getGameSpeed().
			dest.fireHitSlide(4, effect.calculateAngle(dest.getX()));
			dest.fireUnitControlDebuff(CONTROL_STUN, JDisplay.getGameSpeed() * 2);
			break;

		}
	}

	public void onSubordinateRemoved(SceneSprite sub) {

		// Removing dead traps here keeps the caps counting only traps that are still placed.
		if (sub instanceof BlastTrap) {
			// 爆炸陷阱消失，将该陷阱从链表中删除
			blastTrap.removeElement(sub);

		} else if (sub instanceof SacrificeTrap) {
			// 牺牲陷阱消失，将该陷阱从链表中删除
			sacrificeTrap.removeElement(sub);

		}
	}

	public void createArrow(byte id, int damage, int priceChance) {
		createArrow(id, damage, priceChance, 0);
	}

	public void createArrow(byte id, int damage, int priceChance, int visibleDelay) {

		// The arrow spawns 60 above the hero, offset by JMath.random(-4, 4) on each axis.
		int ax = getX() + JMath.random(-4, 4);
		int ay = getY() - 60 + JMath.random(-4, 4);
		int az = getZ() + JMath.random(-4, 4);

		// 射出
		ArcherArrow arrow = new ArcherArrow(this, id, ax, ay, az, 10, damage, priceChance);

		if (visibleDelay > 0) {
			// Both visibility and updates are delayed, so a delayed arrow trails the first instead
			// of sitting still on screen.
			arrow.setVisibleDelay(visibleDelay);
			arrow.setUpdateDelay(visibleDelay);
		}
		getManager().addSprite(arrow);
	}

	public void createBlastArrow(int damage) {
		int ax = getX();
		int ay = getY() - 60;
		int az = getZ();

		BlastArrow arrow = new BlastArrow(this, ax, ay, az, 8, damage);

		getManager().addSprite(arrow);

		JDisplay.getCurrent().vibrate(2, 2);
	}

	public void createSacrificeTrap(int damage) {
		// 最多存在1个牺牲陷阱
		if (sacrificeTrap.size() >= 1) {
			// The old trap is hidden and dropped before the new one is added, so a second cast
			// replaces the first.
			SacrificeTrap bt = (SacrificeTrap) sacrificeTrap.firstElement();
			bt.setVisible(false);
			sacrificeTrap.removeElementAt(0);
		}
		SacrificeTrap st = new SacrificeTrap(this, getX(), getY(), getZ(), damage);
		getManager().addGround(st);
		sacrificeTrap.addElement(st);
	}

	public boolean isUnitHitable() {
		// The hero can be hit only while its action code is ACTION_ATTACK_2 (4) or lower, so skill
		// actions 5 to 10 cannot be interrupted.
		return getAction() <= ACTION_ATTACK_2;
	}

	public void createBlastTrap() {
		// 最多存在3个爆炸陷阱
		if (blastTrap.size() >= 3) {
			// Placing a fourth trap hides and drops the oldest one at index 0.
			BlastTrap bt = (BlastTrap) blastTrap.firstElement();
			bt.setVisible(false);
			blastTrap.removeElementAt(0);
		}
		BlastTrap bt = new BlastTrap(this, getX(), getY(), getZ(), getSkillDamage(4, 0));
		// Traps go to the ground layer through addGround, while arrows use addSprite.
		getManager().addGround(bt);
		blastTrap.addElement(bt);
	}
}
