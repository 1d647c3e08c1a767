/*
 * Base class for drawable layers placed at x, height y and depth z. paint shifts the graphics
 * origin to (x, y + z), lets the subclass draw in local coordinates through paintView, and then
 * shifts back. Every position change goes through setLocation. update, install and distroy are
 * empty hooks for subclasses.
 */
package com.dalsalix.framework.ext;

import com.dalsalix.framework.JGraphics;

/**
 * 图层, 位于 x(水平) y(高度) z(纵深) 处, 绘制于屏幕 (x, y + z)
 */
public abstract class JView {
	private int x, y, z;
	private boolean visible = true;

	public JView() {
	}

	public JView(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public void setLocation(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void moveLocation(int x, int y, int z) {
		// Adds the deltas through setLocation, so a subclass that overrides setLocation also sees
		// relative moves.
		setLocation(this.x + x, this.y + y, this.z + z);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * 镜头跟随的水平位置
	 */
	public int getViewTargetX() {
		return x;
	}

	/**
	 * 镜头跟随的纵深位置
	 */
	public int getViewTargetZ() {
		return z;
	}

	public void update() {
	}

	public void install() {
	}

	public void distroy() {
	}

	/**
	 * 绘制图层, 原点移到图层位置后调用 paintView
	 * 
	 * @param g 绘图工具
	 * @param camera 摄像机, 可为 null
	 */
	public void paint(JGraphics g, JCamera camera) {
		if (visible) {
			int tx = x;
			int ty = y + z;
			g.translate(tx, ty);
			paintView(g, camera);
			// Undoing the translation restores the caller's origin, so the next layer is drawn
			// from the same origin as this one.
			g.translate(-tx, -ty);
		}
	}

	public abstract void paintView(JGraphics g, JCamera camera);
}
