/*
 * Runs a shop screen that sells three fixed PropsItem entries, buys back pack items, and sells
 * owned props back for gold. The base pane calls the paint hooks for the background, title, price
 * and button, and asks createShopPack for the shop grid. onTouchPressed_ handles touches inside
 * the function button according to the current state (pack, shop or props); other touches go to
 * the base pane. Gold and prop counts are kept in GameRecord.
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
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.ItemPack;
import com.dalsalix.game.dkiii.util.PropsItem;

public class ShopPropsPane extends ShopBasePane {

	private Bitmap title = JDisplay.createImage("ui/shop_props.png");
	private Bitmap shopBack = JDisplay.createImage("ui/shop_back.png");
	/**
	 * Hit area of the function button; paintButton centres its image at left+77, top+24, which for
	 * (530,346,684,394) is (607,370), the middle of the 154-by-48 rectangle.
	 */
	private Rect fuctionButton = new Rect(530,346,684,394);
	
	
	@Override
	public void removeNotify() {
		super.removeNotify();
		// Asks the VM for a garbage collection once the base pane has run its own teardown.
		System.gc();		
	}
	
	@Override
	public void paintShopBack(JGraphics g, int w, int h) {
		UIResource.paintUIImage(g, shopBack, w, h, 0);
	}

	@Override
	public void paintTitle(JGraphics g) {
		g.drawImage(title, JDisplay.getWidth()>>1, 0, JGraphics.TOP|JGraphics.HCENTER);
	}
	
	@Override
	public void paintPrice(JGraphics g, int w, int h) {

		// states: STATE_PACK = sell, STATE_SHOP = buy, STATE_PROPS = look
		if(this.getState() == STATE_SHOP){
			// Only slots 0 to 2 hold PropsItem entries (see createShopPack), so only those indexes
			// are read from PROPS_PRICE. The other slots show no price.
			if(getShopIndex()<3){
				Paint p = JGraphics.createTextPaint();
				p.setTextSize(18);
				g.drawString(DKIII.messageBuyPrice() + PropsItem.PROPS_PRICE[getShopIndex()],w,h, JGraphics.BOTTOM|JGraphics.LEFT,p);
			}			
		}else if(this.getState() == STATE_PACK){
			
			// In pack state the price comes from the selected item itself, and nothing is drawn
			// for an empty slot.
			GameItem item = getSelectItem();
			
			if (!item.isEmpty()) {						
				Paint p = JGraphics.createTextPaint();
				p.setTextSize(18);				
				g.drawString(DKIII.messageSellPrice()+ item.getSellPrice(),w,h, JGraphics.BOTTOM|JGraphics.LEFT,p);
			}			
		}else if(this.getState() == STATE_PROPS){
			if(getShopIndex()<3){
				Paint p = JGraphics.createTextPaint();
				p.setTextSize(18);
				g.drawString(DKIII.messageSellPrice()+ PropsItem.SELL_PRICE[getShopIndex()],w,h, JGraphics.BOTTOM|JGraphics.LEFT,p);
			}			
		}
	}
	
	@Override
	public ItemPack createShopPack() {
		// Fills the first three slots with PropsItem 0, 1 and 2, each marked as a shop item, and
		// fills every remaining slot up to SHOP_SIZE with an empty item, so the grid has no null
		// cells.
		GameItem[] item = new GameItem[SHOP_SIZE];

		for (int i = 0; i < item.length; i++) {
			if (i < 3) {
				item[i] = new PropsItem(i);
				((PropsItem)item[i]).setShop(true);
			} else {
				item[i] = GameItem.createEmptyItem();
			}
		}

		return ItemPack.createPack(item, SHOP_COLUMN, SHOP_ROW);
	}
	
	@Override
	public void paintButton(JGraphics g) {
		switch(getState()){
		case STATE_PACK:
			g.drawImage(UIResource.get().ui_menu, fuctionButton.left + 77, fuctionButton.top+24, JGraphics.HCENTER|JGraphics.VCENTER);
			g.drawStockeString(DKIII.commandItemSell(), 0xFF000000, 0xFFFFFFFF, fuctionButton.left + 77, fuctionButton.top+24, JGraphics.HCENTER|JGraphics.VCENTER);
			break;
		case STATE_SHOP:
			g.drawImage(UIResource.get().ui_menu, fuctionButton.left + 77, fuctionButton.top+24, JGraphics.HCENTER|JGraphics.VCENTER);
			g.drawStockeString(DKIII.commandItemBuy(), 0xFF000000, 0xFFFFFFFF, fuctionButton.left + 77, fuctionButton.top+24, JGraphics.HCENTER|JGraphics.VCENTER);
			break;			
		case STATE_PROPS:
			// Draws the button under the same condition that onTouchPressed_ checks before selling
			// in props state. This means the button appears only for a usable prop with a count
			// above zero.
			if(PropsItem.PROPS_USEABLE[getPropsIndex()] && GameRecord.getPropsCount(getPropsIndex())>0){
				g.drawImage(UIResource.get().ui_menu, fuctionButton.left + 77, fuctionButton.top+24, JGraphics.HCENTER|JGraphics.VCENTER);
				g.drawStockeString(DKIII.commandItemSell(), 0xFF000000, 0xFFFFFFFF, fuctionButton.left + 77, fuctionButton.top+24, JGraphics.HCENTER|JGraphics.VCENTER);
			}	
			break;
		}	
	}

	
	@Override
	public boolean onTouchPressed_(int x, int y) {
		if (fuctionButton.contains(x, y)) {
			
			GameItem item = getSelectItem();
			// A null or empty selection does nothing, but the touch is still consumed because true
			// is returned below.
			if (item != null && !item.isEmpty()) {
				switch(getState()){
				case STATE_PACK:{
					
					int price = item.getSellPrice();
					// Credits the item's sell price first, then shows the sold dialog built from
					// the item's colour and full name. The item is disposed only after that,
					// because the dialog reads from it.
					GameRecord.changeGold(price);
					JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemSelled()+"|c"+item.getColorS() + item.getFullName()+"|",GameDialog.OPTION_OK));
					item.dispose();
				}
					break;
				case STATE_SHOP:{
					
					int price = PropsItem.PROPS_PRICE[getShopIndex()];
					// For example, with a price of 50 and 40 gold, only the gold-lack dialog
					// appears and nothing changes.
					if (GameRecord.getGold() < price) {
						JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageGoldLack(),GameDialog.OPTION_OK));

					} else {
						// The count must stay below PROPS_MAX for that index. At the cap neither
						// gold nor the count changes, and only the full dialog appears.
						if(GameRecord.getPropsCount(getShopIndex())<PropsItem.PROPS_MAX[getShopIndex()]){
							GameRecord.changeProps(getShopIndex(),1);
							GameRecord.changeGold(-price);
							JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemBuyed(),GameDialog.OPTION_OK));
						}else{
							JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messagePropsFull(),GameDialog.OPTION_OK));
						}
					}
				}
					break;
				case STATE_PROPS:
					// Selling one prop adds SELL_PRICE for the prop index and removes one from its
					// count. It requires a count above zero and the prop to be marked usable.
					if(GameRecord.getPropsCount(this.getPropsIndex()) > 0 && PropsItem.PROPS_USEABLE[this.getPropsIndex()]){
						int p = PropsItem.SELL_PRICE[this.getPropsIndex()];
						GameRecord.changeGold(p);
						GameRecord.changeProps(this.getPropsIndex(), -1);
						JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemSelled()+PropsItem.PROPS_NAME[this.getPropsIndex()],GameDialog.OPTION_OK));

					}
					break;
				}
			}
			return true;
		}else{
			// Touches outside the function button go to ShopBasePane.
			return super.onTouchPressed_(x, y);
		}
	}
}
