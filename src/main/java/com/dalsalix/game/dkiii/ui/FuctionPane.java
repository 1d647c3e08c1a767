/*
 * Full-screen component that only paints the shared ui_back image from the top-left corner,
 * passing 2.0F as the last drawImage argument.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;

public class FuctionPane extends JComponent {
	private static final String[] MENU = {"等级 +5", "金钱 +100000", "技能点 +5"};
	

	private Rect rect[] ;
	public FuctionPane() {
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
		int x = getWidth() >> 1;
		
	}
	public void paintComponent(JGraphics g) {
		g.drawImage(UIResource.get().ui_back, 0, 0, 0, 2.0F);
	}

}
