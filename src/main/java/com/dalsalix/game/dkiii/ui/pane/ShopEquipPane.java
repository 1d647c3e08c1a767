/*
 * Equipment shop screen built on the base pane. It fills the shop grid with equipment matching the
 * hero's level and job, shows buy and sell prices under the gold line, and labels the function
 * button by selected region. A press on that button buys from the shop, sells a pack item, or
 * sells one usable prop. Each of these adjusts gold through GameRecord and reports the outcome in
 * a popup dialog. Other presses go to the base hit-testing.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.ItemPack;
import com.dalsalix.game.dkiii.util.PropsItem;

import java.util.Vector;

public class ShopEquipPane extends ShopBasePane {
	
	private Bitmap title;
	private Bitmap shopBack;
	private Rect fuctionButton;
	
	public ShopEquipPane() {
		title = JDisplay.createImage("ui/shop_equip.png");
		shopBack = JDisplay.createImage("ui/shop_back.png");
		// Same button rectangle as the depot pane; labels are centered at (607,370).
		fuctionButton = new Rect(265 * 2, 173 * 2, 342 * 2, 197 * 2);
	}
	
	public void removeNotify() {
		super.removeNotify();
		System.gc();
	}
	
	@Override
	public void paintShopBack(JGraphics g, int x, int y) {
		UIResource.paintUIImage(g, shopBack, x, y, 0);
	}
	
	@Override
	public void paintTitle(JGraphics g) {
		g.drawImage(title, JDisplay.getWidth() >> 1, 0, JGraphics.TOP|JGraphics.HCENTER);
	}
	
	@Override
	public void paintPrice(JGraphics g, int x, int y) {
		// Shows the buy price for any shop selection, the sell price only for a non-empty pack
		// item, and a prop price only for the first three prop slots.
		if(getState() == STATE_SHOP) {
			GameItem item = getSelectItem();
			Paint p = JGraphics.createTextPaint();
			p.setTextSize(18);
			g.drawString(DKIII.messageBuyPrice() + item.getBuyPrice(), x, y, JGraphics.BOTTOM|JGraphics.LEFT, p);
		} else if(getState() == STATE_PACK) {
			GameItem item = getSelectItem();
			if(!item.isEmpty()) {
				Paint p = JGraphics.createTextPaint();
				p.setTextSize(18);
				g.drawString(DKIII.messageSellPrice() + item.getSellPrice(), x, y, JGraphics.BOTTOM|JGraphics.LEFT, p);
			}
		} else if(getState() == STATE_PROPS && getPropsIndex() < 3) {
			Paint p = JGraphics.createTextPaint();
			p.setTextSize(18);
			g.drawString(DKIII.messageSellPrice() + PropsItem.SELL_PRICE[getPropsIndex()], x, y, JGraphics.BOTTOM|JGraphics.LEFT, p);
		}
	}
	
	@Override
	public ItemPack createShopPack() {
		GameItem[] item = new GameItem[SHOP_SIZE];
		// Candidates span 15 levels on either side of the hero's level, filtered by job; for
		// example, level 20 gives 5 to 35.
		Vector flitItem = EquipItem.flitShopItemAtHero(GameRecord.getLevel() - 15, GameRecord.getLevel() + 15, GameRecord.getStatus().getJob());
		for(int i = 0; i < item.length; i++) {
			// The first SHOP_SIZE (24) matches fill the 8 by 3 grid; remaining slots get empty
			// items so every cell has something to paint.
			if(i < flitItem.size()) {
				item[i] = (GameItem)flitItem.elementAt(i);
			} else {
				item[i] = GameItem.createEmptyItem();
			}
		}
		return ItemPack.createPack(item, SHOP_COLUMN, SHOP_ROW);
	}
	
	@Override
	public void paintButton(JGraphics g) {
		switch(getState()) {
			case STATE_PACK:
				g.drawImage(UIResource.get().ui_menu, fuctionButton.left + 77, fuctionButton.top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
				g.drawStockeString(DKIII.commandItemSell(), 0xff000000, 0xffffffff, fuctionButton.left + 77, fuctionButton.top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
				break;
			case STATE_SHOP:
				g.drawImage(UIResource.get().ui_menu, fuctionButton.left + 77, fuctionButton.top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
				g.drawStockeString(DKIII.commandItemBuy(), 0xff000000, 0xffffffff, fuctionButton.left + 77, fuctionButton.top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
				break;
			case STATE_PROPS:
				// The prop button appears only when that prop is usable and at least one is held,
				// the same test the press handler applies.
				if(PropsItem.PROPS_USEABLE[getPropsIndex()] && GameRecord.getPropsCount(getPropsIndex()) > 0) {
					g.drawImage(UIResource.get().ui_menu, fuctionButton.left + 77, fuctionButton.top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
					g.drawStockeString(DKIII.commandItemSell(), 0xff000000, 0xffffffff, fuctionButton.left + 77, fuctionButton.top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
				}
				break;
		}
	}
	
	@Override
	public boolean onTouchPressed_(int x, int y) {
		// Button presses are handled here first; anything else falls back to the base region
		// hit-testing.
		if(fuctionButton.contains(x, y)) {
			GameItem item = getSelectItem();
			if(item != null && !item.isEmpty()) {
				switch(getState()) {
					case STATE_PACK:
						// Selling credits the item's sell price and builds the popup text from the
						// item before disposing it.
						GameRecord.changeGold(item.getSellPrice());
						JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemSelled() + "|c" + item.getColorS() + item.getFullName() + "|", GameDialog.OPTION_OK));
						item.dispose();
						break;
					case STATE_SHOP:
						int price = item.getBuyPrice();
						// With too little gold, the purchase stops before the pack is touched.
						if(GameRecord.getGold() < price) {
							JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageGoldLack(), GameDialog.OPTION_OK));
							break;
						}
						
						// Gold is charged only when the pack accepts the item; a full pack shows a
						// message and costs nothing.
						if(GameRecord.getPack().addItem(item) >= 0) {
							JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemBuyed() + "|c" + item.getColorS() + item.getFullName() + "|", GameDialog.OPTION_OK));
							GameRecord.changeGold(-price);
						} else {
							JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messagePackFull(), GameDialog.OPTION_OK));
						}
						// Runs after every purchase attempt that passed the gold check, whether or
						// not the pack had room.
						item.changeRandomValue();
						break;
					case STATE_PROPS:
						// Sells one prop: credits its fixed price and lowers its count by one.
						if(GameRecord.getPropsCount(getPropsIndex()) > 0 && PropsItem.PROPS_USEABLE[getPropsIndex()]) {
							int p = PropsItem.SELL_PRICE[getPropsIndex()];
							GameRecord.changeGold(p);
							GameRecord.changeProps(getPropsIndex(), -1);
							JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemSelled() + PropsItem.PROPS_NAME[getPropsIndex()], GameDialog.OPTION_OK));
						}
					break;
				}
			}
		} else {
			return super.onTouchPressed_(x, y);
		}
		return true;
	}
}
