/*
 * Runs the gambling shop page. createShopPack fills every grid slot with a random copy of an item
 * from the gamble list for the hero's job. Depending on the base pane's state, the function button
 * sells a pack item, buys the selected shop item, or sells one usable prop. Buying checks gold,
 * then pack space, and only then rolls the item's gamble affixes, copies it into the first empty
 * pack slot and takes the gold. Touches outside the button go to the base pane.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.ItemPack;
import com.dalsalix.game.dkiii.util.PropsItem;

import java.util.Vector;

public class ShopGamblePane extends ShopBasePane 
{
	public ShopGamblePane()
	{
	}

	private Bitmap title=JDisplay.createImage("ui/shop_gamble.png");
	private Bitmap shopBack=JDisplay.createImage("ui/shop_back.png");
	/**
	 * Same button area as the exchange pane: x 530 to 684, y 346 to 394, with labels centred at
	 * (607, 370).
	 */
	private Rect fuctionButton=new Rect(750-220	,460-114	,940-256		,526-132			);
	
	@Override
	public void removeNotify() 
	{
		super.removeNotify();
		System.gc();
	}
	
	public void paintShopBack(JGraphics g, int w, int h)
	{
		UIResource.paintUIImage(g, shopBack, w, h, 0);
	}


	public void paintTitle(JGraphics g) 
	{
		g.drawImage(title, JDisplay.getWidth()>>1, 0, JGraphics.HCENTER|JGraphics.TOP);
	}


	@Override
	public void paintButton(JGraphics g) 
	{
		// Sell is shown in the pack view and buy in the shop view. In the props view, sell appears
		// only for a usable prop that is held.
		switch(getState())
		{
		case STATE_PACK:
			g.drawImage(UIResource.get().ui_menu, 
				fuctionButton.left+77,
				fuctionButton.top+ 24,
				JGraphics.HCENTER|JGraphics.VCENTER);
			g.drawStockeString(DKIII.commandItemSell(), 
					Color.BLACK, 
					Color.WHITE, 
					fuctionButton.left+77,
					fuctionButton.top+24,
					JGraphics.HCENTER|JGraphics.VCENTER);
			break;
		case STATE_SHOP:
			g.drawImage(UIResource.get().ui_menu, 
				fuctionButton.left+77,
				fuctionButton.top+ 24,
				JGraphics.HCENTER|JGraphics.VCENTER);
			g.drawStockeString(DKIII.commandItemBuy(), 
					Color.BLACK, 
					Color.WHITE, 
					fuctionButton.left+77,
					fuctionButton.top+24,
					JGraphics.HCENTER|JGraphics.VCENTER);
			break;
		case STATE_PROPS:
			if(PropsItem.PROPS_USEABLE[getPropsIndex()]
			&&GameRecord.getPropsCount(getPropsIndex())>0)
			{
				g.drawImage(UIResource.get().ui_menu, 
					fuctionButton.left+77,
					fuctionButton.top+ 24,
					JGraphics.HCENTER|JGraphics.VCENTER);
				g.drawStockeString(DKIII.commandItemSell(), 
						Color.BLACK, 
						Color.WHITE, 
						fuctionButton.left+77,
						fuctionButton.top+24,
						JGraphics.HCENTER|JGraphics.VCENTER);
			}
			break;
		}

	}

	@Override
	public void paintPrice(JGraphics g, int x, int y) 
	{
		// The price shown depends on the state: gamble price in the shop view, sell price in the
		// pack view, and the prop sell price in the props view.
		if(getState()==STATE_SHOP)
		{
			GameItem i=getSelectItem();
			if(!i.isEmpty())
			{
				Paint paint=JGraphics.createTextPaint();
				paint.setTextSize(18);
				g.drawString(DKIII.messageBuyPrice()+i.getGamblePrice(), x, y, JGraphics.LEFT|JGraphics.BOTTOM, paint);
			}
		}
		else if(getState()==STATE_PACK)
		{
			GameItem i=getSelectItem();
			if(!i.isEmpty())
			{
				Paint paint=JGraphics.createTextPaint();
				paint.setTextSize(18);
				g.drawString(DKIII.messageSellPrice()+i.getSellPrice(), x, y, JGraphics.LEFT|JGraphics.BOTTOM, paint);
			}
		}
		else if(getState()==STATE_PROPS)
		{
			if(getShopIndex()<3)
			{
				Paint paint=JGraphics.createTextPaint();
				paint.setTextSize(18);
				g.drawString(DKIII.messageSellPrice()+PropsItem.SELL_PRICE[getShopIndex()], x, y, JGraphics.LEFT|JGraphics.BOTTOM, paint);
			}
		}
	}

	@Override
	public ItemPack createShopPack() 
	{
		GameItem[] item=new GameItem[SHOP_COLUMN*SHOP_ROW];
		// Each slot picks its own element of the filtered list independently, so the same item can
		// show in several slots; with three list items and sixteen slots, repeats are certain.
		Vector flitItemb=EquipItem.flitGambleShopItem(GameRecord.getJob());
		for(int i=0;i<item.length;i++)
		{
			// Each slot is a new EquipItem filled by copyOf, so the slot is its own object rather
			// than the list element itself.
			item[i]=new EquipItem();
			item[i].copyOf((GameItem)flitItemb.elementAt(JMath.random(flitItemb.size())));
		}
		return ItemPack.createPack(item, SHOP_COLUMN, SHOP_ROW);
	}

	@Override
	public boolean onTouchPressed_(int x, int y)
	{
		boolean touch=true;
		// touch stays true for any press inside the button, even when no action follows.
		if(fuctionButton.contains(x, y))
		{
			GameItem item=getSelectItem();
			if(item!=null&&!item.isEmpty())
			switch(getState())
			{
			case STATE_PACK:
				GameRecord.changeGold(item.getSellPrice());
				JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemSelled()+"|c"+item.getColorS()+item.getFullName()+"|",GameDialog.OPTION_OK));
				item.dispose();
				break;
			case STATE_SHOP:
				int price=item.getGamblePrice();
				// Gold is checked before the pack. With 100 gold and a price of 150, the
				// lack-of-gold dialog shows and the pack is never looked at.
				if(GameRecord.getGold()<price)
				{
					JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageGoldLack(),GameDialog.OPTION_OK));
				}
				else
				{
					int index=GameRecord.getPack().getFirstEmpty();
					if(index>=0)
					{
						// Affixes are rolled on the shop item before copying, so both the pack
						// copy and the dialog show the rolled result. Gold is taken only after a
						// free slot is found, and the shop slot is then disposed.
						item.changeGambleAffect();
						GameRecord.getPack().getItem(index).copyOf(item);
						JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemBuyed()+"|c"+item.getColorS()+item.getFullName()+"|",GameDialog.OPTION_OK));
						GameRecord.changeGold(-price);
						item.dispose();
					}
					else
					{
						// A full pack leaves both the gold and the shop item unchanged.
						JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messagePackFull(),GameDialog.OPTION_OK));
					}
				}
				break;
			case STATE_PROPS:
				// This uses the same test as paintButton, so the action only runs when the sell
				// button is visible.
				if(GameRecord.getPropsCount(getPropsIndex())>0
				&&PropsItem.PROPS_USEABLE[getPropsIndex()])
				{
					int p=PropsItem.SELL_PRICE[getPropsIndex()];
					GameRecord.changeGold(p);
					GameRecord.changeProps(getPropsIndex(), -1);
					JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemSelled()+PropsItem.PROPS_NAME[getPropsIndex()],GameDialog.OPTION_OK));
				}
				break;
			}
		}
		else
		touch= super.onTouchPressed_(x, y);
		return touch;
	}
}
