/*
 * Draws the current battle gate as an animation over a black elliptical outline, but only while
 * the gate is visible and the view is either fixed or in the gate's act.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;

/**
 * 门的显示
 */
public class SceneGateView extends JAnimationView{
	private SceneManager manager;
	private boolean fixed;
	
	public SceneGateView(SceneManager manager,boolean fixed){
		super("MAP_csm", 0, 0, 0);
		this.manager=manager;
		this.fixed=fixed;
	}
	
	public SceneGateView(SceneManager manager) {
		super("MAP_csm", 0, 0, 0);
		this.manager=manager;
	}

	@Override
	public void paintView(JGraphics g, JCamera c) {
		
		SceneGate gate=BattleManager.getGate();

		if(null!=gate&&gate.visible&&(fixed||manager.getActIndex()==gate.actIndex)){
			
			Paint paint=JGraphics.createTextPaint();
			paint.setColor(0xFF000000);
			
			int x=gate.x;
			int z=gate.z;
			
			// A fixed view ignores the gate's own position and always draws at (195, 324).
			if(fixed){
				x=195;
				z=324;
			}
			
			this.setLocation(x,0,z);
			
			// The 40 by 12 arc is centred on the origin, offset by the camera view, and the
			// animation is painted over it.
			g.drawArc(	-20-c.getViewX(),
						-6-c.getViewY(),
						40,
						12,
						0, 360, paint);
			
			super.paintView(g, c);
		}
	}

}
