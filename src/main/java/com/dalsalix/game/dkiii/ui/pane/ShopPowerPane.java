/*
 * Runs the equipment strengthening page. For a selected pack item, an info panel shows the current
 * and next power level, the value and the price. Two buttons are offered: one pays gold to raise
 * the power by one, the other starts a billing request whose success calls powerfull on the item.
 * Both buttons are drawn only in the pack state for a powerable item and are handled only in the
 * pack state; other touches fall through to the base pane. After a gold-paid upgrade, the hero's
 * status is refreshed if the item is worn, and the hero is saved.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.telvebex.gamebilling.api.GameInterface;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;

public class ShopPowerPane extends ShopBasePane 
{
	public ShopPowerPane()
	{
		// The power button spans x 458 to 611 and the limit button x 603 to 756, both at y 330 to
		// 394. They overlap between x 603 and 611, where the power button wins because it is
		// tested first.
		powerButton=new Rect(750-292	,460-130	,940-329		,526-132			);
		limitButton=new Rect(750-147	,460-130	,940-184		,526-132			);
	}

	/**
	 * Extra state value, treated like the pack state when the info panel is painted.
	 */
	public static final int STATE_EQUIP=3;
	private Bitmap title=JDisplay.createImage("ui/shop_power.png");
	private Bitmap shopBack=JDisplay.createImage("ui/shop_back.png");
	/**
	 * Info panel spanning x 10 to 420 and y 10 to 180.
	 */
	private Rect infoRect=new Rect(10,10,750-330	,460-280			);
	private Rect powerButton,limitButton;
	private static final int POWER_X=10;
	private static final int POWER_Y=10;
	
	@Override
	public void removeNotify() 
	{
		super.removeNotify();
	}
	
	public boolean isPaintProps()
	{
		return false;
	}


	public void paintTitle(JGraphics g) 
	{
		g.drawImage(title, JDisplay.getWidth()>>1, 0, JGraphics.HCENTER|JGraphics.TOP);
	}
	
	public void paintContent(JGraphics graphics, int w, int h)
	{
		// The base content is drawn first so the info panel and its text sit on top of it.
		super.paintContent(graphics, w, h);
		UIResource.paintUIImage(graphics, shopBack, infoRect.left, infoRect.top, JGraphics.LEFT|JGraphics.TOP);
		if(getState()==STATE_PACK||getState()==STATE_EQUIP)
		{
			// The selection is cast to EquipItem, so every item selectable in these states must be
			// equipment.
			EquipItem item=(EquipItem)getSelectItem();
			if(item!=null&&!item.isEmpty())
			{
				Paint paint=JGraphics.createTextPaint();
				// Rows are a quarter of the panel height apart. hh = 170/4 = 42 and x = 10 + 410/2
				// = 215, so the rows sit at y 42, 84 and 126, with labels right-aligned at x 207
				// and values left-aligned at x 223.
				int hh=(infoRect.bottom-infoRect.top)/4;
				int x=infoRect.left+(infoRect.right-infoRect.left)/2;
				int y=hh;
				if(item.isPowerable())
				{
					paint.setTextSize(20);
					paint.setColor(Color.WHITE);
					graphics.drawString(DKIII.messagePowerLevel(), 
										x - 8, 
										y,
										JGraphics.RIGHT|JGraphics.VCENTER, 
										paint);
					
					paint.setColor(0xff3085DF);
					graphics.drawString(item.getPower()+" >> "+(item.getPower()+1), 
										x + 8, 
										y,
										JGraphics.LEFT|JGraphics.VCENTER, 
										paint);
					y+=hh;
					
					paint.setColor(Color.WHITE);
					graphics.drawString(item.getValueName(), 
										x - 8, 
										y,
										JGraphics.RIGHT|JGraphics.VCENTER, 
										paint);
					
					paint.setColor(0xff3085DF);
					graphics.drawString(item.getEquipValue()+" >> "+item.getEquipNextValue(), 
										x + 8, 
										y,
										JGraphics.LEFT|JGraphics.VCENTER, 
										paint);
					y+=hh;
					
					paint.setColor(Color.WHITE);
					graphics.drawString(DKIII.messagePowerPrice(), 
										x - 8, 
										y,
										JGraphics.RIGHT|JGraphics.VCENTER, 
										paint);
					
					paint.setColor(0xff3085DF);
					graphics.drawString(item.getPowerPrice()+"", 
										x + 8, 
										y,
										JGraphics.LEFT|JGraphics.VCENTER, 
										paint);
					
					
				}
				else
				{
					// An item that can no longer be powered shows only the max message, on the
					// first row.
					paint.setColor(Color.RED);
					graphics.drawString(DKIII.messagePowerMax(), 
										x, 
										y,
										JGraphics.HCENTER|JGraphics.VCENTER, 
										paint);
				}
			}
		}
	}

	public void paintButton(JGraphics graphics) 
	{
		switch(getState())
		{
		case STATE_PACK:
		{
			EquipItem item=(EquipItem)getSelectItem();
			if(item!=null&&!item.isEmpty())
			{
				// Neither button is drawn unless the item is powerable; labels are centred at
				// left+77, top+32.
				if(item.isPowerable())
				{
					graphics.drawImage(UIResource.get().ui_button, 
								powerButton.left+77, 
								powerButton.top+32,
								JGraphics.HCENTER|JGraphics.VCENTER);
					graphics.drawStockeString(DKIII.commandItemPower(), 
											Color.BLACK,
											Color.WHITE, 
											powerButton.left+77, 
											powerButton.top+32,
											JGraphics.HCENTER|JGraphics.VCENTER);
					graphics.drawImage(UIResource.get().ui_button, 
							limitButton.left+77, 
							limitButton.top+32,
							JGraphics.HCENTER|JGraphics.VCENTER);
					graphics.drawStockeString(DKIII.commandItemPowerfull(), 
											Color.BLACK,
											Color.WHITE, 
											limitButton.left+77, 
											limitButton.top+32,
											JGraphics.HCENTER|JGraphics.VCENTER);
				}
			}
		}	
			break;
		}

	}

	public boolean onTouchPressed_(int x, int y) 
	{
		boolean touch=true;
		final GameItem item=getSelectItem();
		// A missing or empty selection skips both buttons and leaves the touch to the base pane.
		if(item!=null&&!item.isEmpty())
		{
			switch(getState())
			{
			case STATE_PACK:
				if(powerButton.contains(x, y)&&item.isPowerable())
				{
					int price=item.getPowerPrice();
					if(GameRecord.getGold()<price)
					{
						JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageGoldLack(),GameDialog.OPTION_OK));
					}
					else
					{
						// Gold is taken before power() runs. A worn item (getEquipIndex not
						// negative) also needs its status recomputed so the new value takes
						// effect, and saveHero stores the result in either case.
						GameRecord.changeGold(-price);
						item.power();
						int wi=GameRecord.getEquipIndex(item);
						if(wi>=0) //正装备中
						{
							GameRecord.getStatus().update();
						}
						GameRecord.saveHero();
					}
				}
				else if(limitButton.contains(x, y))
				{
					// item is final so the callback can use it. Only onBillingSuccess changes the
					// item; cancel and failure leave it as it was.
					DKIII.doBilling(8, new GameInterface.BillingCallback() {
						
						public void onUserOperCancel() {
						}
						
						public void onBillingSuccess() 
						{
							item.powerfull();
						}
						
						public void onBillingFail() {
						}
					});
				}
				else
				{
					touch=super.onTouchPressed_(x, y);
				}
				break;
			default:
				touch=super.onTouchPressed_(x, y);
				break;
			}
		}
		else
		{
			touch=super.onTouchPressed_(x, y);
		}
		return touch;
	}
}
