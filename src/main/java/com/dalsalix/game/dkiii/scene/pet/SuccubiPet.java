/*
 * Succubus pet with a melee hit and a holy aura: a halo animation drawn beneath it and an area hit
 * on a timer. The halo is built on the first shadow paint and freed in distroy, while updateSprite
 * drives the aura's timer.
 */
package com.dalsalix.game.dkiii.scene.pet;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.util.GameData;

public class SuccubiPet extends PetUnit{

	private JAnimationView haloEffect;
	private int trialDelay;
	
	public SuccubiPet(BattleUnit unit,int x,int y,int z) {
		super(unit,SUCCUBI,x,y,z);
		setBodySize(32, 64, 12);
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
	
	public void distroy(){
		super.distroy();
		if(haloEffect!=null){
			haloEffect.distroy();
			haloEffect=null;
		}
	}
	
	public void updateSprite(){
		super.updateSprite();
		updateHalo();
	}
	
	/**
	 * trialDelay drops by one each update and the aura fires at zero, then resets to 32, so it
	 * hits once every 33 updates; as the field starts at 0, an update before the first paint fires
	 * at once. The hit covers a 128 by 128 by 48 box at getDamage(10).
	 */
	public void updateHalo() {
		if(trialDelay>0){
			trialDelay--;
		}else{
			trialDelay=32;
			fireAttackEvent(createAttackCollide(-64, -128, -24, 128, 128, 48),
					DAMAGE_ELEMENT_HOLY, getDamage(10), 0, 0);
		}
	}

	public void onSequenceChanged(int oldSequence, int newSequence) {
		switch(getAction()){
		case ACTION_ATTACK:
			if(newSequence==4){
				fireAttackEvent(createAttackCollide(11,-47,-6,67,32,12),0,getDamage(100),1,2);
			}
			break;
		}
	}

	public void paintShandow(JGraphics g,JCamera c){
		super.paintShandow(g, c);
		// The halo is advanced and drawn from the paint path, not from updateSprite, and is moved
		// to the pet's x and z on each paint.
		if(haloEffect==null){
			haloEffect=new JAnimationView("effect_GH01",0,0,0);
			haloEffect.install();
			haloEffect.setVisible(true);
			trialDelay=32;
		}
		if(haloEffect!=null){
			haloEffect.setLocation(getX(),0,getZ());
			haloEffect.update();
			haloEffect.paint(g,c);
		}
	}
	
	public void onAttackHited(BattleUnit dest,int damage,boolean strike){
		dest.fireHitSlide(4,calculateAngle(dest.getX()));
	}
}
