/*
 * Drives a boss with three attack patterns: a melee swing that knocks targets up and back, a
 * thunder skill that calls down ThunderLighting bolts around itself, and a dig-out skill that
 * hands over to a dig-in action which slams down at a target's position. onBossAttack picks the
 * pattern by range, and onSequenceChanged moves each pattern on as its animation reaches set
 * sequences. thunderCount and inCount are set early in a pattern and spent on the strike
 * sequences, and rewinding the sequence repeats a strike until they run out.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class RuinHandBoss extends BossMonster {

	public static final int SKILL_OUT = 5;
	public static final int SKILL_IN = 6;
	public static final int SKILL_THUNDER = 4;
	
	private int inCount;
	private int thunderCount;
	
	public RuinHandBoss(SceneManager manager, int lv, int x, int y, int z) {
		super(manager, RUIN_HAND, lv, x, y, z);
	}

	/**
	 * In skill range the draw starts at 1, so only the thunder and dig-out skills are used there
	 * and the plain swing (0) stays a melee-range choice; out of both ranges nothing starts.
	 */
	public void onBossAttack() {
		refreshDirectionToTarget();
		if (isInAttackRang(getTarget())) {
			onBossAttack(JMath.random(0, 1));
		} else if (isInSkillRang(getTarget())) {
			onBossAttack(JMath.random(1, 2));
		}
	}

	/**
	 * Indices other than 0, 1 and 2 match no case and leave the current action as it is.
	 */
	public void onBossAttack(int action) {
		switch (action) {
		case 0:
			setAction(ACTION_ATTACK);
			break;
		case 1:
			setAction(SKILL_THUNDER);
			break;
		case 2:
			setAction(SKILL_OUT);
			break;
		}
	}

	public void onAttackHited(BattleUnit dest, int damage, boolean strike) {
		switch (getAction()) {
		case ACTION_ATTACK:
			dest.fireHitSlide(8, calculateAngle(dest.getX()));
			dest.fireHitJump(8);
			break;
		}
	}

	public void onSequenceChanged(int oldSequence, int newSequence) {
		switch (getAction()) {
		case ACTION_ATTACK:
			if (newSequence == 1) {
				ready(22, -50);
			} else if (newSequence == 4) {
				fireUnitSlide(8, changeDirectionToAngle());
				fireAttackEvent(createAttackCollide(-22, -104, -8, 128, 113,
						16), 0, getDamage(100), 1, 4);
			}
			break;
		case SKILL_THUNDER:
			if (newSequence == 1) {
				ready(-12, -110);
				thunderCount = 10;
			} else if (newSequence == 4) {
				thunderCount--;
				int ax = getX()+JMath.random(-80,80), az = getZ()+JMath.random(-32,32);
				ThunderLighting tl=new ThunderLighting(this,ax,0,az,getDamage(50));
				getManager().addSprite(tl);
			} else if (newSequence == 5) {
				// Rewinding to sequence 3 replays the bolt sequence; starting from 10 this gives
				// up to ten bolts, each placed at a random offset within 80 in x and 32 in z of
				// the boss.
				if (thunderCount > 0)
					setSequence(3);
			}
			break;
		case SKILL_OUT:
			if (newSequence == 1) {
				inCount = 3;
			} else if (newSequence == 10) {
				// Relocating before the switch makes SKILL_IN begin at the chosen target's spot,
				// with inCount already 3 from sequence 1.
				relocate();
				setAction(SKILL_IN);
			}
			break;
		case SKILL_IN:
			if (newSequence == 6) {
				ready(42, -86);
			} else if (newSequence == 7) {
				inCount--;
				JDisplay.getCurrent().vibrate(8, 8);
				getManager().addSprite(new BattleEffect(getManager(),BattleEffect.BOSS_EARTH_SHAKE,getX(),0,getZ()+1));
				fireAttackEvent(createAttackCollide(-44, -70, -24, 88, 70, 48), 0, getDamage(300), 1, 4);
			} else if (newSequence == 10) {
				// With inCount at 3 the slams count 3→2→1→0, so three land; after the third
				// neither relocation nor rewind happens and the action plays out.
				if (inCount > 0) {
					relocate();
					setSequence(0);
				}
			}
			break;
		}
	}
	
	private void relocate(){
		flitRandomTarget();
		int ax = getX(), az = getZ();
		// Only a living target is followed; with no target or a dead one the boss keeps its x and
		// z.
		if (getTarget() != null && getTarget().getCurrentHelth() > 0) {
			ax = getTarget().getX();
			az = getTarget().getZ();
		}
		setLocation(ax, 0, az);
	}
}
