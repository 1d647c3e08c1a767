/*
 * A one-shot animation that moves its third coordinate down by 1 or 2 every update, picked at
 * construction, and hides itself when its action completes.
 */
package com.dalsalix.game.dkiii.world;

import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.util.JMath;

public class WorldEffect extends JAnimationView {
	private int speed;

	public WorldEffect(int x, int y, int z) {
		super("GJS_shayihuxi", x, y, z);
		speed = JMath.random(1, 2);
	}

	public void update() {
		moveLocation(0, 0, -speed);
		super.update();
	}

	public void updateActionCompleted(int action) {
		setVisible(false);
	}
}
