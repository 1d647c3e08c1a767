/*
 * Creates a moving hit effect, one per Z strike. It copies the owner's facing and angle, then on
 * frames 1 to 3 it advances from its spawn point, hits with a small box and leaves smoke. Frame 4
 * hits once more with a wider box.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class AssassinZAttack extends UnitEffect {
	public AssassinZAttack(BattleUnit unit, int x, int y, int z, int damage) {
		super(unit, BattleEffect.ASSASSIN_Z, x, y, z,
				damage);
		setDirection(unit.getDirection());
		setAction(13);
		angle = unit.changeDirectionToAngle();
		ox = x;
		oz = z;
		rang = 0;
		refreshTarget();
	}

	public boolean isRemoveHitTarget() {
		return true;
	}

	public void updateSprite() {
		super.updateSprite();
		switch (getSequence()) {
		case 1:
		case 2:
		case 3:
			fireAttackEvent(createAttackCollide(-18, -52, -8, 40, 54, 16), 0,
					getDamage(), 0, 4);
			getManager().addSprite(
					new BattleEffect(getManager(),
							BattleEffect.COMMON_RUN_SMOCK, getX(), 0, getZ()));
			rang += 10;
			// rang grows by 10 per frame update, so the effect sits 10, 20 and then 30 units from
			// its origin along the owner's angle.
			int ax = ox + (rang * JMath.cos(angle) >> 10);
			int az = oz + (rang * JMath.sin(angle) >> 10);
			setLocation(ax, 0, az);
			break;
		case 4:
			fireAttackEvent(createAttackCollide(1, -38, -8, 65, 37, 16), 0,
					getDamage(), 0, 4);
			break;
		}
	}

	public void onSequenceChanged(int oldSequence, int newSequence) {

	}

	private int ox;
	private int oz;
	private int rang;
	private int angle;
}
