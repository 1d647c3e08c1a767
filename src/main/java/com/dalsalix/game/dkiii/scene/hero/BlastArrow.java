/*
 * Drives a fire arrow in three phases. It flies with decaying speed for `duration` ticks, or until
 * it reaches a stage edge. active() then adds a gravity effect and starts an 8-tick pull that
 * drags nearby units toward it. blast() spawns falling meteor effects, fires one fire-element hit
 * and hides the arrow. The actived flag selects the phase in both updateSprite and paintView.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

import java.util.Vector;

public class BlastArrow extends UnitEffect {
	public BlastArrow(BattleUnit unit, int x, int y, int z, int duration,
			int damage) {
		super(unit, BattleEffect.ARCHOR_BLAST_ARROW, x, y, z, damage);
		setLoopCount(-1);
		setDirection(unit.getDirection());
		this.duration = duration;
		setPaintShandow(true);
		setBodySize(24, 16, 6);
		refreshTarget();
	}

	/**
	 * Direction 0 moves toward higher x; any other direction moves toward lower x.
	 */
	public void setDirection(int direction) {
		super.setDirection(direction);
		if (direction == 0) {
			speed = 48;
		} else {
			speed = -48;
		}
	}

	public boolean isRemoveHitTarget() {
		return false;
	}

	public void active() {
		actived = true;
		getManager().addEffect(
				new BattleEffect(getManager(), BattleEffect.COMMON_GRAVITY, getX(),
						getY(), getZ()));
		// Reused here as the length of the pull phase.
		duration = 8;
	}

	public void blast() {

		{
			int yy = -16;
			for (int i = 0; i < 8; i++) {
				int xx = getX() + JMath.random(-36, 36);
				int zz = getZ() + JMath.random(-24, 24);
				BattleEffect e = new BattleEffect(getManager(),
						BattleEffect.WIZARD_METEOR_RAIN, xx, yy, zz, 1);
				e.setVisibleDelay(i);
				e.setUpdateDelay(i);
				getManager().addSprite(e);
				yy -= 12;
			}
		}

		fireAttackEvent(createAttackCollide(-32, -32, -24, 64, 64, 48), DAMAGE_ELEMENT_FIRE,
				getDamage(), 1, 4);
		setVisible(false);
		JDisplay.getCurrent().vibrate(4, 4);
	}

	public void paintView(JGraphics graphics, JCamera camera) {
		if (!actived) {
			super.paintView(graphics, camera);
		}
	}

	public void updateSprite() {
		if (!actived) {
			if (duration > 0) {
				// Speed is reduced by 6 before each move, so over 8 ticks the arrow travels
				// 42+36+...+0 = 168 pixels. Beyond that, speed alternates between 6 and 0.
				if (speed > 0) {
					speed -= 6;
				} else {
					speed += 6;
				}
				moveLocation(speed, 0, 0);
				duration--;
				if (getX() <= 0 || getX() >= getManager().getStageWidth()) {
					active();
				}
			} else {
				active();
			}
		} else {
			if (duration > 0) {
				duration--;
				// pull nearby units toward the arrow before it explodes
				Vector v = flitAttackTarget(createAttackCollide(-40, -32, -16,
						80, 64, 32));
				if (v.size() > 0) {
					for (int i = 0; i < v.size(); i++) {
						if (v.elementAt(i) instanceof BattleUnit) {
							BattleUnit target = (BattleUnit) v.elementAt(i);
							// The subtraction binds before the shift, so each unit moves
							// one-eighth of its gap per tick; a gap of 40 gives 5.
							int ax = getX() - target.getX() >> 3;
							int az = getZ() - target.getZ() >> 3;
							target.fireActionHit();
							target.moveLocation(ax, 0, az);
						}
					}
				}
			} else {
				blast();
			}
		}
	}

	private boolean actived;
	private int speed;
	private int duration;
}
