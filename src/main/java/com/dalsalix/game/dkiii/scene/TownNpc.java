/*
 * Town NPC sprite that draws a quest marker over itself when the current quest points at it, and a
 * chat mark while the player's rectangle touches its widened body. checkActive keeps the actived
 * flag in step with collideBody, and paintView reads that flag together with the global quest
 * record each frame to decide what to draw.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerQuest;

public class TownNpc extends SceneSprite
{
	private boolean actived;
	/**
	 * Quest marker animation, started on action 1; it stays at the origin unless the default paint
	 * branch moves it above the body.
	 */
	private JAnimationView questIcon;
	
	public TownNpc(SceneManager manager,String file,int x,int y,int z)
	{
		super(manager,file,x,y,z);
		setBodySize(20,56,10);
		
		questIcon=new JAnimationView("UI_tanhao",0,0,0);
		questIcon.install();
		questIcon.setAction(1);
		
		setPaintShandow(true);
	}
	
	public boolean collideBody(JRectangle3D rect)
	{
		// Mark 7 never collides, so such an NPC can never become active.
		if(getMark()==7)
		    return false;
		JRectangle3D rec=getBodyCollide();
		// Widens the hit box by 8 on each side, so a 20-wide body becomes 36 wide.
		rec.x-=8;
		rec.width+=16;
		return rect.intersects3D(rec);
	}
	
	/**
	 * Returns whether rect touches the widened body and stores that in actived, which paintView
	 * reads to show the chat mark.
	 */
	public boolean checkActive(JRectangle3D rect)
	{
		boolean value=true;
		if(collideBody(rect))
		{
		    if(!actived)
		    {
		        actived=true;
		        getMark();
		    }
		}
		else
		{
		    if(actived)
		    {
		        actived=false;
		        getMark();
		    }
		    value=false;
		}
		return value;
	}

	@Override
	public void paintView(JGraphics g, JCamera camera)
	{
		super.paintView(g, camera);
		// A quest type of -1 stands for no quest, so only the sprite itself is drawn.
		if(GameRecord.getQuest().getType()==-1)
			return;
		int mark=getMark();
		switch(mark)
		{
			case -1:
				return;
			// Marks 99 to 101 show the icon by quest progress: for NPC-chat quests by the quest
			// NPC id, otherwise by quest value slot 0 compared with 26.
			case 99:
			{
				if(GameRecord.getQuest().getType()==PlayerQuest.TYPE_NPC_CHAT)
				{
					if(GameRecord.getQuest().getQuestNpcID()>=2)
					{
						questIcon.update();
						questIcon.paint(g, camera);
					}
						
				}
				else
				{
					if(GameRecord.getQuest().getValue(0)<26)
					{
						questIcon.update();
						questIcon.paint(g, camera);
					}
				}
			}
				break;
			case 100:
			{
				if(GameRecord.getQuest().getType()==PlayerQuest.TYPE_NPC_CHAT)
				{
					if(GameRecord.getQuest().getQuestNpcID()>=0&&GameRecord.getQuest().getQuestNpcID()<=1)
					{
						questIcon.update();
						questIcon.paint(g, camera);
					}
				}
				else
				{
					if(GameRecord.getQuest().getValue(0)==26)
					{
						questIcon.update();
						questIcon.paint(g, camera);
					}
				}
			}
				break;
			case 101:
			{
				if(GameRecord.getQuest().getType()==PlayerQuest.TYPE_NPC_CHAT)
				{
					if(GameRecord.getQuest().getQuestNpcID()==-1)
					{
						questIcon.update();
						questIcon.paint(g, camera);
					}
				}
				else
				{
					if(GameRecord.getQuest().getValue(0)<26)
					{
						questIcon.update();
						questIcon.paint(g, camera);
					}
				}
			}
				break;
			default:
			{
				if(GameRecord.getQuest().isQuestNpc(mark))
				{
					// Lifts the icon by the body height so it sits above the sprite, and the chat
					// mark then shifts 12 pixels right of where it is drawn without the icon.
					questIcon.setLocation(0, -getBodyHeight(), 0);
					questIcon.update();
					questIcon.paint(g, camera);
					if(actived)
						UIResource.paintChatMark(g, 12-camera.getViewX(), -camera.getViewY()-56);
					break;
				}
				if(actived)
					UIResource.paintChatMark(g, -camera.getViewX(), -camera.getViewY()-56);
			}
				break;
		}
	}
}
