/*
 * Base for summoned pets that fight for an owning BattleUnit. The factory builds the subclass for
 * each known id, and the constructor loads the animation file chosen by that id. Many rules come
 * from the owner: attack targets, hit, dodge and strike chances, the level used for hit and dodge,
 * and the wandering spot when idle. Pets cannot be hit, slid or knocked up, and on death they tell
 * both the owner and the scene manager.
 */
package com.dalsalix.game.dkiii.scene.pet;

import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleNpc;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.util.GameData;

import java.util.Vector;

public class PetUnit extends BattleNpc {

	public static final byte SKELETON = 0;
	public static final byte SUCCUBI = 1;
	public static final byte WOLF = 2;
	
	private static final String[] FILE={"CW_kulou","CW_nvyao","CW_wolf"};
	
	public static final PetUnit createPet(BattleUnit unit,byte id,int x,int y,int z){
		switch(id){
		case SKELETON:return new SkeletonPet(unit,x,y,z);
		case SUCCUBI:return new SuccubiPet(unit,x,y,z);
		case WOLF:return new WolfPet(unit,x,y,z);
		}
		return new PetUnit(unit,id,x,y,z);
	}

	private BattleUnit unit;
	
	private byte id;
	
	/**
	 * id indexes FILE, so it must be 0, 1 or 2.
	 */
	public PetUnit(BattleUnit unit,byte id,int x,int y,int z){
		super(unit.getManager(),FILE[id],x,y,z);
		this.unit = unit;
		this.id=id;
		setXSpeed(6);
		setZSpeed(4);
	}
	
	public int getAttackRangX(){
		return 100;
	}
	
	public int getAttackRangZ(){
		return 12;
	}
	
	public int getSkillRangX(){
		return getAttackRangX();
	}
	
	public int getSkillRangZ(){
		return getAttackRangZ();
	}
	
	/**
	 * With no target the pet wanders to a random point within 32 in x and 16 in z of its owner.
	 */
	public JPoint getSearchLocationAtNoTarget(){
		return unit!=null?new JPoint(unit.getX()+JMath.random(-32,32),unit.getZ()+JMath.random(-16,16))
				:super.getSearchLocationAtNoTarget();
	}
	
	public boolean isUnitHitable(){
		return false;
	}
	
	public boolean isHitSlideable(){
		return false;
	}
	
	public boolean isHitJumpable(){
		return false;
	}
	
	public BattleUnit getUnit(){
		return unit;
	}
	
	public byte getID(){
		return id;
	}
	
	public void fireUnitDead(){
		super.fireUnitDead();
		unit.onSubordinateRemoved(this);
		getManager().onPetDeath(this);
	}

	@Override
	public Vector flitAttackTarget(JRectangle3D rect){
		return unit.flitAttackTarget(rect);
	}
	
	@Override
	public int calculateAIDelay() {
		return JMath.random(12,16);
	}

	public int getSearchChance() {
		return 100;
	}

	public int getAttackChance() {
		return 100;
	}

	public int getStrikeChance() {
		return unit.getStrikeChance();
	}

	public String getName() {
		return GameData.instance.monsterName[id];
	}
	
	/**
	 * A new attack may start only from standing or moving, so it cannot cut into any other action.
	 */
	public boolean isActionChangable(int action){
		boolean changable=true;
		switch(action){
		case ACTION_ATTACK:
			if(getAction() != ACTION_STAND 
					&& getAction() != ACTION_MOVE){
				changable=false;
			}
			break;
		default:changable=super.isActionChangable(action);
		}
		return changable;
	}

	public int getHitLevel() {
		return unit.getLevel();
	}

	public int getDodgeLevel() {
		return unit.getLevel();
	}

	public int getDodgeChance() {
		return unit.getDodgeChance();
	}

	public int getHitChance() {
		return unit.getHitChance();
	}

	/**
	 * Returns the monster with the smallest |dx|+|dz| from the pet, keeping the earlier one on
	 * ties, or null when the manager has no monsters.
	 */
	public BattleUnit flitNearTarget() {
		Vector monsters=getManager().getMonsters();
		BattleUnit target=null;
		if(monsters.size()>0){
			target=(BattleUnit)monsters.elementAt(0);
		}
		for(int i=1;i<monsters.size();i++){
			BattleUnit monster=(BattleUnit)monsters.elementAt(i);
			int tx=JMath.abs(getX()-target.getX()),tz=JMath.abs(getZ()-target.getZ());
			int dx=JMath.abs(getX()-monster.getX()),dz=JMath.abs(getZ()-monster.getZ());
			if((tx+tz)>(dx+dz)){
				target=monster;
			}
		}
		return target;
	}
}
