/*
 * Drives the FallenAngleBoss. Besides a swing that spreads a ring of delayed blasts and a
 * three-lunge flurry, it has a vanish-and-strike chain. Each OUT action, once finished, moves the
 * boss beside a random living target and starts the matching IN action, and IN_1 and IN_2 in turn
 * start the next OUT. onBossAttack opens the chain only through SKILL_OUT_1, and
 * updateActionCompleted links the steps by action + 1.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;

public class FallenAngleBoss extends BossMonster {

    public static final int SKILL_FLURRY = 4;

    public static final int SKILL_OUT_1 = 5;

    public static final int SKILL_IN_1 = 6;
    
    /**
     * The OUT and IN codes are consecutive, so action + 1 steps through 5, 6, 7, 8, 9 and 10;
     * renumbering them breaks the links in updateActionCompleted.
     */
    public static final int SKILL_OUT_2 = 7;
    public static final int SKILL_IN_2 = 8;
    
    public static final int SKILL_OUT_3 = 9;
    public static final int SKILL_IN_3 = 10;

    public FallenAngleBoss(SceneManager manager, int lv, int x, int y, int z) {
        super(manager, FALLEN_ANGLE, lv, x, y, z);
    }

    public void onBossAttack(int a) {
        switch (a) {
        case 0:
            setAction(ACTION_ATTACK);
            break;
        case 1:
            setAction(SKILL_FLURRY);
            break;
        case 2:
            setAction(SKILL_OUT_1);
            break;
        }
    }
    
    public void onBossAttack() {
        refreshDirectionToTarget();
        // In attack range the swing, flurry or vanish may be rolled; in skill range only the
        // flurry or vanish.
        if (isInAttackRang(getTarget())) {
        	onBossAttack(JMath.random(0, 2));
        } else if (isInSkillRang(getTarget())) {
        	onBossAttack(JMath.random(1, 2));
        }
    }

    public void onAttackHited(BattleUnit dest, int damage, boolean strike) {
        int a = 0, sequence = getSequence();
        switch (getAction()) {
        case ACTION_ATTACK:
            dest.fireHitSlide(4, getDirection() != 0 ? 180 : a);
            break;
        case SKILL_FLURRY:
            // Flurry hits react by frame: the frame 9 hit launches the target upward, the frame 14
            // hit pushes it away, and the frame 4 hit gets no reaction here.
            if (sequence == 9) {
                dest.fireHitJump(8);
            } else if (sequence == 14) {
                dest.fireHitSlide(8, (getDirection()!=0)?180:a);
            }
            break;
            // Every reappearing strike pushes by 8, toward 180 when facing a non-zero direction
            // and toward 0 otherwise, since a is 0.
            case SKILL_IN_1:
            case SKILL_IN_2:
            case SKILL_IN_3:
                dest.fireHitSlide(8, (getDirection()!=0)?180:a);
            	break;
        }
    }

    public void onSequenceChanged(int last, int seq) {
        int x, y, z, w, h, d;
        switch (getAction()) {

        case ACTION_ATTACK:
            if (seq == 1) {
                ready(0,-75);
            } 
            if (seq == 2) {
                x = -110;
                y = -92;
                z = -12;
                w = 202;
                h = 100;
                d = 24;
                fireAttackEvent(createAttackCollide(x,y,z,w,h,d), 0, getDamage(100), 1, 4);
            	// fan of blasts spreading out from the boss
            	int angle;
            	if(getDirection()==0){
            		angle=0;
            	}else{
            		angle=180;
            	}
            	// Eight blasts 45 degrees apart cover a full circle. They start along the facing,
            	// 0 or 180, and turn the opposite way for each facing, each placed 64 units from
            	// the boss.
            	int step=getDirection()==0?45:-45;
            	int range=64;
            	int ax=getX();
            	int az=getZ();
            	int damage=getDamage(100);
            	for (int n = 0; n < 8; n++) {
                	int xx=ax+(JMath.cos(angle)*range>>10);
                	int zz=az+(JMath.sin(angle)*range>>10+1);
                	AngleBlast ab=new AngleBlast(this, xx, 0, zz,damage);
                	// Blast n waits n * 2 updates, so the last of the eight goes off 14 after the
                	// first and the ring ripples around the boss.
                	ab.setUpdateDelay(n*2);
                	ab.setVisibleDelay(n*2);
                	getManager().addSprite(ab);
        			angle+=step;
				}
                
            }
            break;
        case SKILL_FLURRY:
            if (seq == 1) {
               ready(-15,-64);
            }
            if (seq == 3) {
                // The flurry is three lunges: slide on frame 3 and strike on 4, turn and slide on
                // 8 and strike on 9, then turn again on 13 and strike on 14. With two turns it
                // ends facing the way it began.
                fireUnitSlide(16,changeDirectionToAngle());
            }else if (seq == 4) {
                x = -70;
                y = -94;
                z = -12;
                w = 200;
                h = 100;
                d = 24;
                fireAttackEvent(createAttackCollide(x,y,z,w,h,d), 0, getDamage(100), 1, 4);
            }
            if(seq == 8){
            	setDirection(getDirection()==0?2:0);
                fireUnitSlide(16,changeDirectionToAngle());
            }else if (seq == 9) {
                x = 12;
                y = -120;
                z = -8;
                w = 80;
                h = 120;
                d = 16;
                fireAttackEvent(createAttackCollide(x,y,z,w,h,d), 0, getDamage(100), 1, 4);
            }
            if(seq==13){
            	setDirection(getDirection()==0?2:0);
            	fireUnitSlide(16,changeDirectionToAngle());
            }else if (seq == 14) {
                x = -110;
                y = -92;
                z = -12;
                w = 202;
                h = 100;
                d = 24;
                fireAttackEvent(createAttackCollide(x,y,z,w,h,d), 0, getDamage(100), 2, 4);
            }
            
            break;
            
        case SKILL_OUT_1:
            if (seq == 1) {
               ready(-17,-74);
            }
            break;
        case SKILL_IN_1:
            // IN_1, IN_2 and IN_3 reuse the flurry's frame 4, 9 and 14 boxes in that order, each
            // fired on frame 2 after the boss reappears.
            if (seq == 2) {
                x = -70;
                y = -94;
                z = -12;
                w = 200;
                h = 100;
                d = 24;
                fireAttackEvent(createAttackCollide(x,y,z,w,h,d), 0, getDamage(100), 1, 4);
            }
            break;
        case SKILL_IN_2:
            if (seq == 2) {
                x = 12;
                y = -120;
                z = -8;
                w = 80;
                h = 120;
                d = 16;
                fireAttackEvent(createAttackCollide(x,y,z,w,h,d), 0, getDamage(100), 1, 4);
            }
        	break;
        case SKILL_IN_3:
            if (seq == 2) {
                x = -110;
                y = -92;
                z = -12;
                w = 202;
                h = 100;
                d = 24;
                fireAttackEvent(createAttackCollide(x,y,z,w,h,d), 0, getDamage(100), 2, 4);
            }
        	break;
        }
    }
    
    /**
     * SKILL_OUT_1 is the only OUT action that onSequenceChanged readies; OUT_2 and OUT_3 are
     * reached only through the chain below.
     */
    public void updateActionCompleted(int action) {
        switch (action) {
        case SKILL_OUT_1:
        case SKILL_OUT_2:
        case SKILL_OUT_3:
        	// reappear beside a random target, facing it
        	flitRandomTarget();
        	// If no living target is found, no IN action is set and the chain stops at this OUT
        	// step.
        	if(getTarget()!=null&&getTarget().getCurrentHelth()>0){
        		int ax=getTarget().getX();
        		int az=getTarget().getZ();
        		// A roll of 0 places the boss 32 to 64 left of the target facing direction 0;
        		// otherwise it goes the same distance right, facing 2. Depth matches the target
        		// and height resets to 0.
        		if(JMath.random(2)==0){
        			ax-=JMath.random(32, 64);
        			setDirection(0);
        		}else{
        			ax+=JMath.random(32, 64);
        			setDirection(2);
        		}
        		setLocation(ax, 0, az);
        		setAction(action+1);
        	}
        	break;
       
            case SKILL_IN_1:
            case SKILL_IN_2:
            	// IN_1 and IN_2 advance to OUT_2 and OUT_3, while IN_3 falls to the default and
            	// ends the chain through the parent's handling.
            	setAction(action + 1);
            	break;
        	default: 
        		super.updateActionCompleted(action);
        }
    }

}
