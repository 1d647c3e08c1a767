/*
 * Draws a road arrow sprite only once the scene is completed; its action (0 to 3) chooses the side
 * it sits on, the point returned by getPX and getPZ, and its hit box.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;

public class SceneRoadArrow extends SceneSprite {
	public static final byte[] DIR = { 8, 2, 4, 1 };

	public SceneRoadArrow(SceneManager parent, String name, int x, int z) {
		super(parent, name, x, 0, z);
	}

	public void paint(JGraphics g, JCamera channel) {
		if (getManager().isSceneCompleted()) {
			super.paint(g, channel);
		}
	}

	/**
	 * Actions 0 and 2 shift the point 64 px left and right.
	 */
	public int getPX() {
		int x;
		switch (getAction()) {
		case 0:
			x = getX() - 64;
			break;
		case 2:
			x = getX() + 64;
			break;
		default:
			x = getX();
			break;
		}
		return x;
	}

	/**
	 * Action 1 gives 406 (32 above the road bottom), action 3 gives 302, and any other action
	 * gives the road middle, 354.
	 */
	public int getPZ() {
		int z;
		switch (getAction()) {
		case 1:
			z = SceneManager.ROAD_Y + SceneManager.ROAD_HEIGHT - 32;
			break;
		case 3:
			z = SceneManager.ROAD_Y + 32;
			break;
		default:
			z = SceneManager.ROAD_Y + (SceneManager.ROAD_HEIGHT >> 1);
			break;
		}
		return z;
	}

	/**
	 * Hit boxes are 28x56 half-extents for actions 0 and 2 and 56x28 for actions 1 and 3; other
	 * actions never hit.
	 */
	public boolean collidesWish(int hx, int hy) {
		boolean hit = false;
		if (getManager().isSceneCompleted()) {
			switch (getAction()) {
			case 0:
			case 2:
				if (Math.abs(getX() - hx) <= 28 && Math.abs(getZ() - hy) <= 56) {
					hit = true;
				}
				break;
			case 1:
			case 3:
				if (Math.abs(getX() - hx) <= 56 && Math.abs(getZ() - hy) <= 28) {
					hit = true;
				}
				break;
			}
		}
		return hit;
	}
}
