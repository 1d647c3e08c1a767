/*
 * A SurfaceView that takes focus and hands every touch event to its JDisplay.
 */
package com.dalsalix.framework;

import android.view.MotionEvent;
import android.view.SurfaceView;

public class JCanvas extends SurfaceView {
	
	private JDisplay display;
	
	public JCanvas(JDisplay display) {
		super(display);
		this.display = display;
		this.setFocusable(true);
	}
	
	public void translate(int x, int y) {}

	public boolean onTouchEvent(MotionEvent event) {
		display.touchEvent(event);
		// Returning true consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}
	
}
