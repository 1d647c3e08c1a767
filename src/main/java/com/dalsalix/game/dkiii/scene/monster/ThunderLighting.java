/*
 * Lightning strike spawned by a boss: for its first eight updates it is neither drawn nor
 * animated, then it plays and, at sequence 2, shakes the screen and fires one thunder-element hit
 * with the damage it was built with.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class ThunderLighting extends UnitEffect {

	private int delay;
	
	public ThunderLighting(BattleUnit unit, int x, int y, int z, int damage) {
		super(unit, BOSS_THUNDER_LIGHTING, x, y, z, damage);
		refreshTarget();
		setBodySize(24, 10, 16);
		setPaintShandow(true);
		delay=8;
	}
	
	public void paintView(JGraphics g, JCamera c) {
		if(delay<=0)super.paintView(g, c);
	}
	
	public void update(){
		// Holding back super.update stops the animation too, so the sequence-2 hit also waits out
		// the delay.
		if(delay>0)delay--;
		else super.update();
	}

	public void onSequenceChanged(int oldSequence, int newSequence) {
		if (newSequence == 2) {
			DKIII.getCurrent().vibrate(2,2);
			fireAttackEvent(createAttackCollide(-24, -128, -8, 48, 128, 16),
					DAMAGE_ELEMENT_THUNDER, getDamage(), 1, 2);
		}
	}
}
