/*
 * Drives the DarkKnightBoss. onBossAttack picks among a plain slash, a two-hit dash and a blade
 * wave by range. onSequenceChanged fires each attack's hit boxes on fixed frames, and
 * onAttackHited adds knockback only for the dash.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;

public class DarkKnightBoss extends BossMonster {

    public static final int SKILL_DASH = 4;

    public static final int SKILL_BLADE = 5;

    public DarkKnightBoss(SceneManager manager, int lv, int x, int y, int z) {
        super(manager, DRAK_KNIGHT, lv, x, y, z);
    }

    public void onBossAttack(int a) {
    	switch(a){
    	case 0:
    		setAction(ACTION_ATTACK);
    		break;
    	case 1:
    		setAction(SKILL_DASH);
    		break;
    	case 2:
    		setAction(SKILL_BLADE);
    		break;
    	}
    }
    
    public void onBossAttack() {
        refreshDirectionToTarget();
        // Close targets roll between slash and dash, and targets within skill range roll between
        // dash and blade, so the dash can come at either distance; beyond skill range nothing
        // starts.
        if (isInAttackRang(getTarget())) {
        	onBossAttack(JMath.random(0, 1));
        } else if (isInSkillRang(getTarget())) {
        	onBossAttack(JMath.random(1, 2));
        }
    }

    public void onAttackHited(BattleUnit dest, int damage, boolean strike) {
        switch (getAction()) {
        case SKILL_DASH:
            // Dash hits push the target by 8 along the angle toward its x.
            dest.fireHitSlide(8, calculateAngle(dest.getX()));
            break;
        }
    }

    public void onSequenceChanged(int last, int seq) {
        int x, y, z, w, h, d;
        switch (getAction()) {

        case ACTION_ATTACK:
            if (seq == 1) {
               ready(-16,-96);
            } else if (seq == 2) {
               x = 19;
               y = -109;
               z = -8;
               w = 113;
               h = 117;
               d = 16;
               fireAttackEvent(createAttackCollide(x, y, z, w, h, d), 0, getDamage(100), 1, 4);
            }
            break;
        case SKILL_DASH:
            // The dash lands twice: getDamage(75) on frame 2 over a tall box starting 13 ahead,
            // then getDamage(125) on frame 3 over a lower box starting 34 ahead.
            if (seq == 1) {
            	ready(0,-60);
            } else if (seq == 2) {
                x = 13;
                y = -80;
                z = -16;
                w = 164;
                h = 64;
                d = 32;
                fireAttackEvent(createAttackCollide(x, y, z, w, h, d), 0, getDamage(75), 1, 4);
            } else if (seq == 3) {
                x = 34;
                y = -64;
                z = -12;
                w = 164;
                h = 28;
                d = 24;
                fireAttackEvent(createAttackCollide(x, y, z, w, h, d), 0, getDamage(125), 1, 4);
            }
            break;
        case SKILL_BLADE:
            if (seq == 1) {
            	ready(0,-60);
            } else if (seq == 3) {
            	// The blade attack makes no hit box of its own; the wave is launched on frame 3.
            	creatrBladeWave(125, 0);
            }
            break;
        }
    }

}
