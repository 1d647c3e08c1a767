/*
 * Wolf pet with a longer reach than the PetUnit default and a multi-hit lunge. fireActionAttack
 * chooses between the normal attack and the lunge, and onSequenceChanged steps the wolf forward
 * and strikes on set sequences; stats scale with level and owner as in the other pets.
 */
package com.dalsalix.game.dkiii.scene.pet;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.util.GameData;

public class WolfPet extends PetUnit{

	private static final int ACTION_SKILL=4;
	
	public WolfPet(BattleUnit unit,int x,int y,int z) {
		super(unit, WOLF, x,y,z);
	}
	
	public void setLevel(int lv){
		super.setLevel(lv);
		int i=lv-1;
		int modify=getUnit().getSummonModify();
		int helth=GameData.instance.summonSuccubi[i][2];
		int damage=GameData.instance.summonSuccubi[i][0];
		int defence=GameData.instance.summonSuccubi[i][1];
		if(modify>0){
			helth+=JMath.percent(modify,100,getUnit().getMaxHelth());
			damage+=JMath.percent(modify,100,getUnit().getDamage());
			defence+=JMath.percent(modify,100,getUnit().getDefence());
		}
		setMaxHelth(helth);
		setDamage(damage);
		setDefence(defence);
		refreshPhysicsResist();
		resetHelth();
	}
	
	public int getAttackRangX(){
		return 160;
	}
	
	public int getAttackRangZ(){
		return 16;
	}
	
	/**
	 * Within 32 of the left edge the wolf takes direction 0, within 32 of the right edge direction
	 * 2, so it faces inward instead of toward its target; direction 0 steps it toward +x.
	 */
	public void refreshDirectionToTarget(){
		int x=getX();
		if(x<32){
			setDirection(0);
		}else if(x>getManager().getStageWidth()-32){
			setDirection(2);
		}else{
			super.refreshDirectionToTarget();
		}
	}
	
	public void fireActionAttack(){
		// When JMath.random(100) falls below 25 the lunge is tried instead, starting only if the
		// target is in attack range and the wolf may attack; otherwise nothing starts.
		if(JMath.random(100)>=25){
			super.fireActionAttack();
		}else{
			refreshDirectionToTarget();
			if (isInAttackRang(getTarget())) {
				if (isUnitAttackable()){
					setAction(ACTION_SKILL);
				}
			}
		}
	}
	
	public void onSequenceChanged(int oldSequence, int newSequence) {
		switch(getAction()){
		case ACTION_ATTACK:
			if(newSequence==2){
				moveLocation(getDirection()==0?32:-32,0,0);
				fireUnitSlide(8,changeDirectionToAngle());
				fireAttackEvent(createAttackCollide(-48, -48, -8, 96, 48, 16),0,getDamage(100),1,2);
			}
			break;
		case ACTION_SKILL:
			// Sequences 2, 3 and 4 each step 24 forward and strike, so the lunge covers up to 72
			// and can hit three times.
			if(newSequence>=2 && newSequence<=4){
				moveLocation(getDirection()==0?24:-24,0,0);
				fireUnitSlide(12,changeDirectionToAngle());
				fireAttackEvent(createAttackCollide(-48, -48, -8, 96, 48, 16),0,getDamage(100),1,2);
			}
			break;
		}
	}
	
	public void onAttackHited(BattleUnit dest, int damage, boolean strike) {
		switch (getAction()) {
		case ACTION_ATTACK:
			dest.fireHitSlide(4, changeDirectionToAngle());
			break;
		case ACTION_SKILL:
			dest.fireHitSlide(4, changeDirectionToAngle());
			dest.fireHitJump(4);
			break;
		}
	}
}
