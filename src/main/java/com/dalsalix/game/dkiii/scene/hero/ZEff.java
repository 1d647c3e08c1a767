/*
 * A ground-shock effect owned by a fighter. On frame 1 it gathers targets in a 48 by 48 by 24 box
 * centred on its point and gives each unit a hit reaction, stiffness 16 and a push of 6, with no
 * damage value passed.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

import java.util.Vector;

public class ZEff extends UnitEffect{

	private int angle;

	public ZEff(FighterHero hero, int x, int y, int z, int angle) {
		super(hero, FIGHTER_EARTH_TEMBLOR, x, y, z, 0);
		this.angle=angle;
		refreshTarget();
	}

	public void onSequenceChanged(int last, int seq) {
		if(seq==1){
			int x, y, z, w, h, d;
			x = -24;
			y = -48;
			z = -12;
			w = 48;
			h = 48;
			d = 24;
			Vector v = flitAttackTarget(createAttackCollide(x, y, z, w, h, d));
			for(int i=0;i<v.size();i++){
				if(v.elementAt(i) instanceof BattleUnit){
					BattleUnit u=(BattleUnit)v.elementAt(i);
					u.fireActionHit();
					u.fireHitStiff(16);
					// The push runs opposite the stored angle, turned 180 degrees from it.
					u.fireHitSlide(6, angle+180);					
				}
			}
		
		}
		
	}

}
