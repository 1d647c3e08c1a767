/*
 * A stage view bound to a SceneManager: layer 0 becomes a SceneGround and every other layer a
 * plain group, while creation of areas and animations is handed to the manager, so each scene type
 * decides what they become.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.ext.JStageArea;
import com.dalsalix.framework.ext.JStageView;

public class SceneStage extends JStageView {
	private SceneManager manager;

	protected SceneStage(SceneManager manager, String file) {
		super(file);
		this.manager = manager;
	}

	public void install() {
		super.install();
	}

	public void distroy() {
		super.distroy();
	}

	public SceneManager getManager() {
		return manager;
	}

	protected JGroup createAnimationLayer(int index, String name) {
		// Only the layer at index 0 is a SceneGround; the name is ignored.
		return index == 0 ? new SceneGround(manager) : new JGroup();
	}

	protected JStageArea creatArea(int index, String name, boolean collideable, short[] data) {
		return manager.creatArea(index, name, collideable, data);
	}

	protected JAnimationView createAnimation(String file, byte mark, int x, int y, int action, int direction) {
		// The manager may return null; TownManager does so for gated quest animations.
		return manager.createStageAnimation(file, mark, x, y, action, direction);
	}
}
