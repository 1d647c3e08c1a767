/*
 * A UI element: update advances its state and paint draws it with JGraphics.
 */
package com.dalsalix.framework;

/**
 * 界面部件
 */
public interface JWidget {
	public void update();

	public void paint(JGraphics g);
}
