/*
 * Plays a summoning effect at a pet's position and hands the pet to the scene when the effect
 * ends.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;

public class SummonSkeleton extends BattleEffect {
	private PetUnit sk;
	
	public SummonSkeleton(SceneManager manager, PetUnit sk) {
		super(manager, BattleEffect.WIZARD_SUMMON_SKELETON, sk.getX(), sk.getY(), sk.getZ());
		this.sk = sk;
	}
	
	/**
	 * When the effect ends it hides itself, gives the pet its own facing and no pending
	 * destination, then registers the pet with onPetCreated.
	 */
	public void updateActionCompleted(int action) {
		setVisible(false);
		sk.setDirection(getDirection());
		sk.clearDestLocation();
		getManager().onPetCreated(sk);
	}
}
