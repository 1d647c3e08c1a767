/*
 * Dark-curse effect that lands one hit: at sequence 5 it shakes the screen, picks its target again
 * and fires its stored damage over a small box around itself.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class SpectreGhost extends UnitEffect {

	public SpectreGhost(BattleUnit unit, int x, int y, int z, int damage) {
		super(unit, WIZARD_DARK_CURSE, x, y, z, damage);
	}

	public void onSequenceChanged(int oldSequence, int newSequence) {
		if (newSequence == 5) {
			JDisplay.getCurrent().vibrate(5, 2);
			refreshTarget();
			fireAttackEvent(createAttackCollide(-12, -64, -6, 24, 64, 12),
					0, getDamage(), 1, 2);
		}
	}
}
