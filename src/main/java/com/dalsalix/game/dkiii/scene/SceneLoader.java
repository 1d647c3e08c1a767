/*
 * Runs a full-screen fade for switching acts. Each update darkens a black overlay by 15 alpha
 * until it is opaque, then tells the battle manager to change to the next act. It then fades back
 * out by 15 per update and disposes itself once the overlay is clear.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;

/**
 * 场景转场效果
 */
public class SceneLoader extends JComponent{
	
	public static final byte STATE_CLOSING = 0;
	public static final byte STATE_OPENING = 1;

	protected BattleManager manager;
	
	/**
	 * Starts as STATE_CLOSING, because the field defaults to 0.
	 */
	protected byte state;
	
	protected int next;
	/**
	 * Alpha of the overlay, from 0 to 255. It reaches 255 after 17 steps of 15.
	 */
	private int loadingMask;
	
	
	public static final SceneLoader createChangeIndex(BattleManager manager,int next){
		
		return new SceneLoader(manager,next);
	
	}
	
	
	protected SceneLoader(BattleManager manager,int next) {
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
	
		this.manager=manager;
		this.next=next;
		loadingMask=0;
	}

	@Override
	public void update() {
		
		switch(state){
		case STATE_CLOSING:

			if(loadingMask<255){
				loadingMask=Math.min(255, loadingMask+15);
			}else{
				state=STATE_OPENING;
				manager.onChangeActAtIndex(next);
			}

			break;
		case STATE_OPENING:
			
			if(loadingMask>0){
				loadingMask=Math.max(0, loadingMask-15);
			}else{
				dispose();
			}
			
			break;
		}		
	}

	@Override
	protected void paintComponent(JGraphics g) {
		
		Paint paint=new Paint();
		// Shifting the alpha into the top byte gives black at that opacity; for example, 255 gives
		// 0xFF000000.
		paint.setColor(loadingMask<<24);
		g.drawRect(0, 0, getWidth(), getHeight(), paint);
	}

}
