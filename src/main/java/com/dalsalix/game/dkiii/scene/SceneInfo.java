/*
 * Draws the hero status panel: a background, a face portrait that flickers after a hit, the level
 * number, and bars for health, mana and experience. The images are loaded once in the constructor,
 * using the job stored in the game record. Each call to paint runs paintHero and then paintSkill,
 * which is empty. Each bar draws a full image clipped to a width computed from the current and
 * maximum values.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Bitmap;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;

/**
 * 血量显示
 */
public class SceneInfo {
	private static final short HP_WIDTH=192;
	
	private static final short HP_HEIGHT=14;
	
	private static final short HP_X = 86;
	
	private static final short HP_Y = 28;
	
	private static final short MP_WIDTH=179;
	
	private static final short MP_HEIGHT=14;
	
	private static final short MP_X = 90;
	
	private static final short MP_Y = 47;
	
	private static final short EXP_WIDTH=169;
	
	private static final short EXP_HEIGHT=5;
	
	private static final short EXP_X = 93;
	
	private static final short EXP_Y = 65;

	
	/**
	 * Frames left in the hit flicker. fireHeroHit sets it to 4, and each paintHero call counts it
	 * down by one.
	 */
	private int heroHited;
	
	
	private Bitmap playerBack;
	private Bitmap playerHelth;
	private Bitmap playerMana;
	private Bitmap playerExp;
	private Bitmap face;
	private Bitmap face_;

	private SceneManager manager;
	
	
	/**
	 * Maps the job number to the ui_attrib slot used for the mana bar. Only jobs 0 to 3 have an
	 * entry.
	 */
	private static final byte[] MP_FILE= new byte[]{
		1,2,3,2
	};


	public SceneInfo(SceneManager manager){
		this.manager=manager;
		
		// Any load failure is printed and swallowed, so the images not yet loaded stay null.
		try {
			playerBack=JDisplay.createImage("ui/UI_001.png");
			playerHelth=UIResource.get().ui_attrib[0];
			playerMana=UIResource.get().ui_attrib[MP_FILE[GameRecord.getStatus().getJob()]];
			playerExp=UIResource.get().ui_attrib[4];
			
			face=JDisplay.createImage("ui/ui_face"+GameRecord.getStatus().getJob()+".png");
			face_=JDisplay.createImage("ui/ui_face"+GameRecord.getStatus().getJob()+"_.png");
			
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}

	/**
	 * @return the manager
	 */
	public SceneManager getManager() {
		return manager;
	}


	public void dispose(){
		playerBack=null;
		playerHelth=null;
		playerMana=null;
		playerExp=null;
		face=null;
		face_=null;
	}

	public void fireHeroHit() {
		heroHited=4;
	}

	public void paintHero(JGraphics g){
		HeroUnit hero=manager.getHero();
		
		g.drawImage(playerBack, 0, 0, 0);

		int fx=50;
		int fy=86;
		
		// With heroHited at 4, successive frames draw face_, face, face_, face, and then face from
		// then on.
		if(heroHited>0){
			if(heroHited%2==0){
				g.drawImage(face_, fx, fy, JGraphics.BOTTOM|JGraphics.HCENTER);
			}else{
				g.drawImage(face, fx, fy, JGraphics.BOTTOM|JGraphics.HCENTER);
			}
			heroHited--;
		}else{
			g.drawImage(face, fx, fy, JGraphics.BOTTOM|JGraphics.HCENTER);
		}
		
		
		// Each result becomes the clip width of its bar below, with the bar's full pixel width
		// passed as the third argument.
		int percentHelth=JMath.percent(hero.getCurrentHelth(),hero.getMaxHelth(),HP_WIDTH);
		int percentMana=JMath.percent(hero.getCurrentMana(),hero.getMaxMana(),MP_WIDTH);
		int percentEXP=JMath.percent(GameRecord.getExp(),GameRecord.getStatus().getMaxExp(),EXP_WIDTH);
		
		g.drawImage(UIResource.get().uiLv,116,24,JGraphics.BOTTOM|JGraphics.RIGHT);
		UIResource.paintNumber(g, 1, String.valueOf(hero.getLevel()),  116,24, JGraphics.BOTTOM|JGraphics.LEFT);
		
		// Save and restore wrap each clip, so one bar's clip does not limit the next bar or any
		// later drawing.
		g.save();
		g.setClip(HP_X,HP_Y,percentHelth,HP_HEIGHT);
		g.drawImage(playerHelth, HP_X,HP_Y, 0);
		g.restore();
		
		g.save();
		g.setClip(MP_X,MP_Y,percentMana,MP_HEIGHT);
		g.drawImage(playerMana, MP_X, MP_Y, 0);
		g.restore();
		
		g.save();
		g.setClip(EXP_X, EXP_Y, percentEXP, EXP_HEIGHT);
		g.drawImage(playerExp, EXP_X, EXP_Y, 0);
		g.restore();
		
	}
	
	public void paintSkill(JGraphics g) {
	}

	public void update(){

	}

	public void paint(JGraphics g){
		
		paintHero(g);
		
		paintSkill(g);

	}
}
