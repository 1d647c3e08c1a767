/*
 * Paints the ground layer. It draws the manager's ground first, then a shadow for each sprite and
 * a background for each drop item in the sprite layer, and only then this group's children, so all
 * of these lie beneath them.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.ext.JGroup;

/**
 * 地面物件的绘制
 */
public class SceneGround extends JGroup{
	private SceneManager manager;
	
	public SceneGround(SceneManager manager){
		this.manager=manager;
	}

	@Override
	public void paintView(JGraphics g, JCamera cam) {
		
		manager.paintGround(g,cam);
		
		JGroup layer=manager.getSpriteLayer();
		
		// With no sprite layer, only the ground and the children are drawn.
		if(null!=layer){
			
			for(int i=0;i<layer.getCount();i++){
				if(layer.get(i) instanceof SceneSprite){
					((SceneSprite)layer.get(i)).paintShandow(g,cam);
				}else if(layer.get(i) instanceof DropItemView){
					((DropItemView)layer.get(i)).paintBK(g, cam);
				}
			}
		}
		
		super.paintView(g, cam);

	}
	
	
}
