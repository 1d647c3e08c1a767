/*
 * Drives a boss with a two-hit melee, a blade-wave skill and a chain of teleport strikes.
 * onBossAttack chooses among them by range, and onSequenceChanged fires hits on set animation
 * sequences. The teleport chain shares teleportCount between ACTION_OUT, which sets it,
 * onActionChanged, which teleports on entering ACTION_IN, and the last ACTION_IN sequence, which
 * restarts the strike.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.SceneManager;

public class SuccubiQueenBoss extends BossMonster {
	
	public static final int ACTION_BLADE = 4;
	public static final int ACTION_OUT = 5;
	public static final int ACTION_IN = 6;
	
	private int teleportCount;
	
	public SuccubiQueenBoss(SceneManager manager, int lv, int x, int y, int z) {
		super(manager, SUCCUBI_QUEEN, lv, x, y, z);
	}

	public void onBossAttack(int action) {
		switch (action) {
		case 0:
			setAction(ACTION_ATTACK);
			break;
		case 1:
			setAction(ACTION_BLADE);
			break;
		case 2:
			setAction(ACTION_OUT);
			break;
		}
	}

	public void onBossAttack() {
		refreshDirectionToTarget();
		if (isInAttackRang(getTarget())) {
			// In melee range any of the three actions can be drawn; in skill range only the blades
			// or the teleport chain.
			onBossAttack(JMath.random(0, 2));
		} else if (isInSkillRang(getTarget())) {
			onBossAttack(JMath.random(1, 2));
		}
	}

	public void onSequenceChanged(int oldSequence, int newSequence) {
		switch (getAction()) {
		case ACTION_ATTACK:
			if (newSequence == 1) {
				ready(-44, -129);
			}
			if (newSequence == 5) {
				fireAttackEvent(createAttackCollide(16, -111, -8, 98, 98, 16),
						0, getDamage(100),1, 4);
			}else if (newSequence == 6) {
				fireAttackEvent(createAttackCollide(-96, -116, -8, 98, 98, 16),
						0, getDamage(100),1, 4);
			}
			break;
		case ACTION_BLADE:
			if (newSequence == 1) {
				ready(-22, -87);
			}
			if (newSequence == 3) {
				for (int i = 0; i < 3; i++) {
					creatrBladeWave(75, i);
				}
			}
			break;
		case ACTION_OUT:
			if (newSequence == 1) {
				ready(0, -74);
				teleportCount=3;
			} else if (newSequence == 6){
				setAction(ACTION_IN);
			}
			break;
		case ACTION_IN:
			if(newSequence==11){
				fireAttackEvent(createAttackCollide(16, -111, -8, 98, 98, 16),
					0, getDamage(100),1, 4);
			} else if (newSequence == 14) {
				// teleportCount 3 goes to 2 on entering ACTION_IN, then 1 and 0 here, giving three
				// teleports and three strikes at sequence 11.
				if (teleportCount > 0) {
					setSequence(0);
					teleport();
				}
			}
		}
	}
	
	private void teleport(){
		teleportCount--;
		refreshRandomTarget();
		// The boss lands 64 to the left of the target when the target's direction is 0 and 64 to
		// the right otherwise, shifted by up to 4, and takes the target's direction.
		int ax=getTarget().getX(),az=getTarget().getZ();
		if(getTarget().getDirection()==0){
			ax-=64;
		}else{
			ax+=64;
		}
		ax+=JMath.random(-4,4);
		setLocation(ax, 0, az);
		setDirection(getTarget().getDirection());
	}
	
	public void onActionChanged(int oldAction, int newAction) {
		if (newAction == ACTION_IN) {
			teleport();
		}
	}
}
