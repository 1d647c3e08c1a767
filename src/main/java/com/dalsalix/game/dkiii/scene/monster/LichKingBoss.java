/*
 * Drives a boss whose attacks are a lich-ball volley, a freezing spell and a repeated ghost
 * summon. onBossAttack starts a random attack only when the target is in skill range.
 * onSequenceChanged reacts to animation frames of the current action and uses attackCount and
 * spectreGhoseCount to loop frame ranges. onEffectAttackHited sets the knockback for hits from the
 * boss's effects.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class LichKingBoss extends BossMonster {

	public static final int SKILL_BONE = 4;

	public static final int SKILL_SPECTRE = 5;
	
	private int attackCount;
	private int spectreGhoseCount;

	public LichKingBoss(SceneManager manager, int lv, int x, int y, int z) {
		super(manager, LICH_KING, lv, x, y, z);
		attackCount = 0;
		spectreGhoseCount = 0;
	}

	public void onBossAttack(int attack) {
		switch (attack) {
		case 0:
			setAction(ACTION_ATTACK);
			break;
		case 1:
			setAction(SKILL_BONE);
			break;
		case 2:
			setAction(SKILL_SPECTRE);
			break;
		}
	}

	public void onBossAttack() {
		refreshDirectionToTarget();

		if (isInSkillRang(getTarget())) {
			onBossAttack(JMath.random(0, 2));
		}
	}

	public void onEffectAttackHited(BattleEffect effect, BattleUnit dest,
			int damage, boolean strike) {
		switch (effect.getID()) {
		case BattleEffect.WIZARD_DARK_CURSE:
			// The knockback angle comes from the effect toward the struck unit's x; dark-curse
			// hits push 2 and lich-ball hits push 8.
			dest.fireHitSlide(2, effect.calculateAngle(dest.getX()));
			break;
		case BattleEffect.BOSS_LICH_BALL:
			dest.fireHitSlide(8, effect.calculateAngle(dest.getX()));
			break;
		}
	}

	public void onSequenceChanged(int oldSequence, int newSequence) {
		switch (getAction()) {
		case ACTION_ATTACK:
			if (newSequence == 1) {
				// Frame 1 arms three balls, then frames 5 to 8 loop: frame 6 swings the melee hit
				// box, frame 7 spends a ball, and frame 8 jumps back to 5 while any remain, so
				// three balls fly.
				attackCount = 3;
				
			}else if (newSequence == 5) {
				ready(-14, -55);
				
			}else if (newSequence == 6) {
				fireAttackEvent(createAttackCollide(4, -70, -8, 59, 31, 16),
						0, getDamage(100), 1, 4);
			}else if (newSequence == 7) {
				attackCount--;
				
				// Each ball heads along the facing angle with up to 15 of random spread, and
				// spawns 54 ahead at a random height and z offset.
				int angle = changeDirectionToAngle() + JMath.random(-15, 15);
				
				int xx = getX() + (getDirection() == 0 ? 54 : -54);
				
				int yy = -JMath.random(44, 52);
				
				int zz = getZ() + JMath.random(-8, 8);
				
				LichBall lb = new LichBall(this, xx, yy, zz, angle, getDamage(100));
				
				getManager().addSprite(lb);
				
			}else if (newSequence == 8) {
				
				if (attackCount > 0 ) {
					setSequence(5);
				}
			}
			break;
		case SKILL_BONE:
			if (newSequence == 1) {
				ready(0, -50);
			
			}else if (newSequence == 3) {
				refreshNearTarget();
				
				// The freeze is applied only to a living target, and it lasts twice
				// getGameSpeed().
				if(getTarget() != null && getTarget().getCurrentHelth() > 0){
					getTarget().fireUnitControlDebuff(CONTROL_FREEZE, JDisplay.getGameSpeed() * 2);
				}
			}
			break;
		case SKILL_SPECTRE:
			if (newSequence == 1) {
				ready(0, -50);
				
				// The target chosen here is kept for all five ghosts. Frames 2 to 6 repeat until
				// the count is spent, and a pass with no living target still spends one.
				spectreGhoseCount = 5;
				
				refreshNearTarget();
				
			}else if (newSequence == 5) {
				spectreGhoseCount--;
				
				if(getTarget() != null && getTarget().getCurrentHelth() > 0){
					
					int xx = getTarget().getX() ;
					
					int zz = getTarget().getZ();
					
					getManager().addSprite(new SpectreGhost(this, xx, 0, zz, getDamage(100)));
				}
				
			}else if (newSequence == 6) {
				if (spectreGhoseCount > 0) {
					setSequence(2);
				}
			}
			break;
		}

	}

}
