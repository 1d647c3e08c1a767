/*
 * Describes a gate between scenes: a target stage and act index plus a floor position, with a box
 * test for whether a point or a sprite stands on it.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.util.JMath;

/**
 * 场景之间跳转的门
 */
public class SceneGate {
public int x;
	
	public int z;
	
	public int stageIndex;
	
	public int actIndex;
	
	public boolean visible = true;
	
	public SceneData[] actData;
	
	public boolean temp;
	
	public SceneGate(int stage,int index,int x,int z){
		
		this(stage, index, x, z,false);
	}
	
	public SceneGate(int stage,int index,int x,int z,boolean temp){
		this.stageIndex = stage;
		this.actIndex = index;
		this.x = x;
		this.z = z;
		this.temp = temp;
	}

	
	public boolean collideWish(SceneSprite ss){

		// Sprites with a negative y never trigger the gate.
		if(ss.getY()<0){
			return false;
		}
		return collideWish(ss.getX(), ss.getZ());
	}
	
	public boolean collideWish(int x,int z){
		
        // Both bounds are inclusive, so a point at exactly x±40 and z±20 from the gate still hits.
        return JMath.abs(this.x-x)<=40&&JMath.abs(this.z-z)<=20;		

	}
	
	public void fireAction() {
	}


	public void dispose() {
		actData=null;
	}
}
