/*
 * A falling meteor that starts rang units from its origin, along an angle fixed by setDirection,
 * and moves toward the origin faster on each update. On arrival it switches to action 1 and deals
 * fire damage there. While falling it draws an ellipse shadow that follows its x offset.
 * setDirection must run after construction, because it sets both the angle and the start position.
 */
package com.dalsalix.game.dkiii.scene.monster;

import android.graphics.Color;
import android.graphics.Paint;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class MeteorRain extends UnitEffect {

	private int ox, oy;
	private int angle;
	/**
	 * Remaining distance to the origin, starting at a random 240 to 320 and falling to 0.
	 */
	private int rang;

	/**
	 * Drop per update, starting at 8 and growing by 1 each frame.
	 */
	private int speed;

	public MeteorRain(BattleUnit unit, int x, int y, int z, int damage) {
		super(unit, BattleEffect.WIZARD_METEOR_RAIN, x, y, z, damage);

		setLoopCount(-1);

		rang = JMath.random(240, 320);

		ox = x;
		oy = y;

		speed = 8;
		
		setPaintShandow(true);
		setBodySize(24, 10, 12);
		
		refreshTarget();
	}
	
	
	public void paintShandow(JGraphics graphics, JCamera camera) {
		// The shadow is drawn only while falling, shifted by how far the meteor has moved in x
		// from its origin.
		if (getAction() == 0) {
			int w = 24;
			int d = 12;

			int x = camera.getViewX();
			int y = camera.getViewY();

			int ax = this.getX() - ox;

			x += ax;

			Paint p = JGraphics.createTextPaint();
			p.setColor(0xFF202020);

			graphics.drawArc(-x - (w >> 1), -y - (d >> 1), w, d, 0, 360, p);

			if (JConstant.DEBUG) {
				p.setColor(Color.GREEN);
				p.setStyle(Paint.Style.STROKE);
				graphics.drawRect(-x - (w >> 1), -y - (d >> 1), w, d, p);
			}
		}
	}

	public void setDirection(int direction) {
		super.setDirection(direction);
		if (direction == 0) {
			angle = 292;
		} else {
			angle = 248;
		}

		setLocation(ox + (rang * JMath.cos(angle) >> 10), oy
				+ (rang * JMath.cos(angle) >> 10), getZ());
	}
	


	public void updateSprite() {
		switch (getAction()) {
		case 0:
			if (rang > 0) {
				// fall toward the origin, accelerating each frame
				rang = JMath.max(0, rang - speed);

				setLocation(ox + (rang * JMath.cos(angle) >> 10), oy
						+ (rang * JMath.sin(angle) >> 10), getZ());

				// Trace: starting from 240, drops of 8, 9 and so on total 225 after 15 updates, so
				// rang reaches 0 on the 16th update and impact happens on the next.
				speed++;
			} else {
				

				// Impact stops the looping and switches to action 1, which leaves the falling
				// branch, so this block runs once.
				setLoopCount(0);
				
				setAction(1);

				// Meteors made with zero damage land with no hit box, vibration or smoke;
				// otherwise smoke appears when random(2) returns 0.
				if(getDamage() > 0){
					fireAttackEvent(createAttackCollide(-24, -40, -12, 48, 40, 24),
							DAMAGE_ELEMENT_FIRE, getDamage(), 0, 2);
					
					JDisplay.getCurrent().vibrate(4, 4);
					
					if (JMath.random(2) == 0) {
						getManager().addSprite(
								new BattleEffect(getManager(), BattleEffect.COMMON_SHOCK_SMOCK, getX(), 0, getZ(), 0,
										getDirection()));
					}
				}
			}
			break;
		}
	}
	
}
