/*
 * Skeleton pet whose stats come from its level's summonSkeleton row plus a share of its owner's
 * stats, and whose single melee hit pushes targets back.
 */
package com.dalsalix.game.dkiii.scene.pet;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.util.GameData;

public class SkeletonPet extends PetUnit {

	public SkeletonPet(BattleUnit unit, int x, int y, int z) {
		super(unit, SKELETON, x, y, z);
		setBodySize(32, 64, 12);
	}

	/**
	 * Row lv-1 holds damage, defence and health at indices 0, 1 and 2, so level 1 reads row 0. A
	 * positive summon modifier adds that share of the owner's values; otherwise the row stands.
	 * Health is reset last so it fills the new maximum.
	 */
	public void setLevel(int lv) {
		super.setLevel(lv);
		int i = lv - 1;
		int modify = getUnit().getSummonModify();
		int helth = GameData.instance.summonSkeleton[i][2];
		int damage = GameData.instance.summonSkeleton[i][0];
		int defence = GameData.instance.summonSkeleton[i][1];
		if (modify > 0) {
			helth += JMath.percent(modify, 100, getUnit().getMaxHelth());
			damage += JMath.percent(modify, 100, getUnit().getDamage());
			defence += JMath.percent(modify, 100, getUnit().getDefence());
		}
		setMaxHelth(helth);
		setDamage(damage);
		setDefence(defence);
		refreshPhysicsResist();
		resetHelth();
	}

	public void onSequenceChanged(int oldSequence, int newSequence) {
		switch (getAction()) {
		case ACTION_ATTACK:
			if (newSequence == 4) {
				fireAttackEvent(createAttackCollide(24, -48, -8, 36, 42, 16), 0,
						getDamage(), 1, 4);
			}
			break;
		}
	}

	public void onAttackHited(BattleUnit dest, int damage, boolean strike) {
		dest.fireHitSlide(4, calculateAngle(dest.getX()));
	}
}
