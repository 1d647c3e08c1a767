/*
 * Floating combat text for a miss, a normal hit or a critical hit, made through the three
 * factories at a scene position. Each update advances a frame counter. For the first RISE frames
 * the view moves 2 units toward negative y, then it holds still until DURATION, when it hides
 * itself. paintView draws at the camera-adjusted origin and picks the image or the number size by
 * type.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.ext.JView;
import com.dalsalix.game.dkiii.ui.UIResource;

/**
 * 伤害数字：飘起后消失
 */
public class BattleDamage extends JView {
	public static final byte TYPE_MISS = 0;
	public static final byte TYPE_NUMBER = 1;
	public static final byte TYPE_STRIKE = 2;

	/** 飘起的帧数 */
	private static final int RISE = 12;
	/** 显示的总帧数 */
	private static final int DURATION = 20;

	public static final BattleDamage createMiss(int x, int y, int z) {
		return new BattleDamage(TYPE_MISS, null, x, y, z);
	}

	public static final BattleDamage createNumber(String number, int x, int y, int z) {
		return new BattleDamage(TYPE_NUMBER, number, x, y, z);
	}

	public static final BattleDamage createStrike(String number, int x, int y, int z) {
		return new BattleDamage(TYPE_STRIKE, number, x, y, z);
	}

	private byte type;
	private String number;
	private int time;

	protected BattleDamage(byte type, String number, int x, int y, int z) {
		super(x, y, z);
		this.type = type;
		this.number = number;
	}

	public void update() {
		time++;
		if (time <= RISE) {
			// Time runs 1 to 12 here, so the total rise is 24 units. Frames 13 to 19 stay still
			// and frame 20 hides the view.
			moveLocation(0, -2, 0);
		} else if (time >= DURATION) {
			setVisible(false);
		}
	}

	public void paintView(JGraphics g, JCamera camera) {
		int vx = camera == null ? 0 : -camera.getViewX();
		int vy = camera == null ? 0 : -camera.getViewY();
		switch (type) {
		case TYPE_MISS:
			g.drawImage(UIResource.get().missNumber, vx, vy, JGraphics.HCENTER|JGraphics.VCENTER);
			break;
		case TYPE_NUMBER:
			UIResource.paintNumber(g, 2, number, vx, vy, JGraphics.HCENTER|JGraphics.VCENTER);
			break;
		// Drawn at 1.5 scale while time is 0 to 3, then at normal size.
		case TYPE_STRIKE:
			// 暴击：大号数字，先放大后恢复
			UIResource.paintNumber(g, 4, number, vx, vy, JGraphics.HCENTER|JGraphics.VCENTER, time < 4 ? 1.5f : 1f);
			break;
		}
	}
}
