/*
 * Draws a short charge-up burst around a point: twelve elements, every fourth a circle and the
 * rest short radial strokes at random angles, all shrinking toward the centre. reset places the
 * burst and restarts it. Each paint call both draws and advances it, and the burst hides itself
 * once nothing is left to draw.
 */
package com.dalsalix.game.dkiii.scene.monster;

import android.graphics.Color;
import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.util.JMath;

public class MonsterReady {

	private static final int SIZE = 12;

	private int[] angle;
	private int[] range;
	/**
	 * True for elements 0, 4 and 8, which draw as circles; the others draw as strokes.
	 */
	private boolean[] arc;
	private int index;

	private int ox, oy;

	private boolean visible;

	public MonsterReady() {
		angle = new int[SIZE];
		range = new int[SIZE];
		arc = new boolean[SIZE];

		for (int i = 0; i < SIZE; i++) {

			if (i % 4 == 0) {
				arc[i] = true;
			} else {
				arc[i] = false;
			}
		}
	}

	public void reset(int x, int y) {
		ox = x;
		oy = y;

		index = 0;
		
		for (int i = 0; i < SIZE; i++) {
			angle[i] = JMath.random(360);
			
			range[i] = 120;
		}
		visible = true;
	}

	public void paint(JGraphics graphics, JCamera camera) {
		if (visible) {
			int vx = camera.getViewX();
			int vy = camera.getViewY();

			Paint p = JGraphics.createTextPaint();

			p.setColor(Color.WHITE);
			
			if (index < SIZE) {
				// One more element joins per paint, so element i first appears on paint i + 1.
				index++;
			}

			int count = 0;
			
			for (int i = 0; i < index; i++) {
				if (range[i] > 0) {
					if (arc[i]) {

						p.setStyle(Paint.Style.STROKE);

						graphics.drawArc(ox - (range[i] >> 1) - vx, oy
								- (range[i] >> 1) - vy, range[i], range[i], 0,
								360, p);
					} else {
						// Each stroke runs outward along its angle, from range to range plus a
						// quarter of range.
						int radius = range[i] >> 2;

						int s = range[i];

						int dx1 = ox + ((s * JMath.cos(angle[i])) >> 10) - vx;
						int dy1 = oy + ((s * JMath.sin(angle[i])) >> 10) - vy;

						s += radius;

						int dx2 = ox + ((s * JMath.cos(angle[i])) >> 10) - vx;
						int dy2 = oy + ((s * JMath.sin(angle[i])) >> 10) - vy;

						graphics.drawLine(dx1, dy1, dx2, dy2, p);
					}		
					// Each element shrinks by 30 per paint, so starting from 120 it is drawn four
					// times; element 11 is last drawn on paint 15, and paint 16 hides the burst.
					range[i] = range[i] - 30;
					
					count++;
				}
			}
			
			System.out.println(count);
			
			if (count <= 0) {
				visible = false;
			}
		}
	}
}
