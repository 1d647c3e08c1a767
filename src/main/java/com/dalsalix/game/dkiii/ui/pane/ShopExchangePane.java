/*
 * Runs the fusion shop page. Its grid holds unique equipment built from the ID table. Tapping the
 * function button does one of three things, depending on the base pane's state: it sells the
 * selected pack item, fuses the selected shop item, or sells one usable prop. Fusing goes through
 * loadHave, which fills the have field with the pack slots holding each material in the USE row at
 * the selected shop index, so the USE rows must stay in the same order as ID. The same button
 * rectangle is used both for drawing and for hit testing.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.ItemPack;
import com.dalsalix.game.dkiii.util.PropsItem;

public class ShopExchangePane extends ShopBasePane 
{
	/**
	 * Unique item ids placed in the first shop slots, in order. Entry i goes to grid slot i and is
	 * fused from the materials in USE row i, so both tables must keep the same length (twelve) and
	 * order.
	 */
	public static final byte[] ID={
		84,
		88,
		92,
		86,
		90,
		94,
		85,
		89,
		93,
		87,
		91,
		95,
		};
	
	// unique item ids consumed to fuse the item at the same index of ID
	public static final byte[][] USE={
		{
			0,
			1,
			2,
			3,
			4,
			5,
			6,
		},
		{
			28,
			29,
			30,
			31,
			32,
			33,
			34,
		},
		{
			56,
			57,
			58,
			59,
			60,
			61,
			62,
		},
		{
			14,
			15,
			16,
			17,
			18,
			19,
			20,
		},
		{
			42,
			43,
			44,
			45,
			46,
			47,
			48,
		},
		{
			70,
			71,
			72,
			73,
			74,
			75,
			76,
		},
		{
			7,
			8,
			9,
			10,
			11,
			12,
			13,
		},
		{
			35,
			36,
			37,
			38,
			39,
			40,
			41,
		},
		{
			63,
			64,
			65,
			66,
			67,
			68,
			69,
		},
		{
			21,
			22,
			23,
			24,
			25,
			26,
			27,
		},
		{
			49,
			50,
			51,
			52,
			53,
			54,
			55,
		},
		{
			77,
			78,
			79,
			80,
			81,
			82,
			83,
		},
		};
	/**
	 * Pack slot of each material in the current USE row, rebuilt by loadHave on every fuse
	 * attempt; a negative entry means that material is not in the pack.
	 */
	private int[] have;
	
	public ShopExchangePane()
	{
		
	}

	private Bitmap title=JDisplay.createImage("ui/shop_equip.png");
	private Bitmap shopBack=JDisplay.createImage("ui/shop_back.png");
	/**
	 * Shared button area for drawing and touch, spanning x 530 to 684 and y 346 to 394. Labels are
	 * centred at left+77, top+24, which is (607, 370).
	 */
	private Rect fuctionButton=new Rect(750-220	,460-114	,940-256		,526-132			);
	
	@Override
	public void removeNotify() 
	{
		super.removeNotify();
		// This is only a hint to the runtime; the collection may not run right away.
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
		// The label follows the base pane's state: sell in the pack view and exchange in the shop
		// view. In the props view, sell appears only when the selected prop is usable and at least
		// one is held; otherwise nothing is drawn.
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
			g.drawStockeString(DKIII.getText("MENU.item_exchange"), 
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
	public ItemPack createShopPack() 
	{
		// Slots beyond the ID table get empty items. On a 4 by 4 grid, for example, slots 0 to 11
		// get the twelve unique items and slots 12 to 15 stay empty. A grid smaller than ID never
		// shows the surplus ids.
		GameItem[] item=new GameItem[SHOP_COLUMN*SHOP_ROW];
		for(int i=0;i<item.length;i++)
		{
			if(i<ID.length)
			{
				// uniqueItemIndex gives the base equipment id the EquipItem is built from, before
				// changeToUnique applies the unique id.
				short id=GameData.instance.uniqueItemIndex[ID[i]];
				EquipItem ei=new EquipItem(id);
				ei.changeToUnique(ID[i]);
				item[i]=ei;
			}
			else
			{
				item[i]=GameItem.createEmptyItem();
			}
		}
		return ItemPack.createPack(item, SHOP_COLUMN, SHOP_ROW);
	}

	@Override
	public void paintPrice(JGraphics g, int x, int y) 
	{
		// Only the pack view (item sell price) and the props view show a price; the shop view
		// shows none.
		if(getState()==STATE_PACK)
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
	public boolean onTouchPressed_(int x, int y)
	{
		// Any touch inside the button is consumed and returns true, even when nothing is selected
		// or the state does nothing; touches elsewhere go to the base pane.
		if(fuctionButton.contains(x, y))
		{
			GameItem item=getSelectItem();
			if(item!=null&&!item.isEmpty())
			switch(getState())
			{
			case STATE_PACK:
				GameRecord.changeGold(item.getSellPrice());
				JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemSelled()+"|c"+item.getColorS()+item.getFullName()+"|",GameDialog.OPTION_OK));
				// The item is disposed only after its name is put into the dialog text, so the
				// popup still shows it.
				item.dispose();
				break;
			case STATE_SHOP:
				// loadHave must run first so that have matches the USE row of the selected shop
				// slot.
				loadHave(getShopIndex());
				int count=0;
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<have.length;i++)
				{
					// Each missing material is built as a unique EquipItem only to get its colour
					// and full name for the dialog list; count tallies how many are missing.
					if(have[i]<0)
					{
						short id=GameData.instance.uniqueItemIndex[USE[getShopIndex()][i]];
						EquipItem ei=new EquipItem(id);
						ei.changeToUnique(USE[getShopIndex()][i]);
						count++;
						sb.append("|c"+ei.getColorS()+ei.getFullName()+"||r");
					}
				}
				// Materials are consumed only when none is missing. In that case each material
				// slot is disposed, then the selected shop item is added to the pack with the
				// success text. Otherwise the pack is left unchanged and the failure header is put
				// before the list of missing names.
				if(count<=0)
				{
					for(int i=0;i<have.length;i++)
					{
						if(have[i]>=0)
						{
							GameRecord.getPack().getItem(have[i]).dispose();
						}
					}
					GameRecord.getPack().addItem(item);
					sb.append("融合成功！");
				}
				else
				{
					sb.insert(0, "融合失败|r|cff0000缺少以下材料:||r");
				}
				JDisplay.getCurrent().addPopups(new GameDialog(sb.toString(),GameDialog.OPTION_OK));
				break;
			case STATE_PROPS:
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
			return true;
		}
		else
		return super.onTouchPressed_(x, y);
	}
	
	private void loadHave(int have_id)
	{
		ItemPack pack=GameRecord.getPack();
		have=new int[USE[have_id].length];
		// Looks up each material id of the row in the pack; have_id must be a valid USE row, that
		// is, below ID.length.
		for(int j=0;j<USE[have_id].length;j++)
		{
			have[j]=pack.getUniqueIndexAtID(USE[have_id][j]);
		}
	}
}
