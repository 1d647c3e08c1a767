/*
 * Default no-op pane whose paint and dispose do nothing and whose touch handlers all return false,
 * for subclasses to override.
 */
package com.dalsalix.game.dkiii.ui.pane;

import com.dalsalix.framework.JGraphics;

public class UIBasePane {
		
	public void paintPane(JGraphics g,int w, int h) {		
		
	}
	
	public boolean onTouchPressed(int x, int y) {
		return false;
	}
	
	public boolean onTouchReleased(int x, int y) {
		return false;
	}
	
	public boolean onTouchDragged(int x, int y) {
		return false;
	}
	
	public void dispose(){
		
	}
}
