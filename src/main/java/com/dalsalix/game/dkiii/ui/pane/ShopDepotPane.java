/*
 * Turns the shop pane into a storage screen. The depot grid from GameRecord takes the shop's place
 * at the top, props and gold are hidden, and a function button moves the selected item between
 * pack and depot. Depot cells are hit-tested before the base regions. The extra STATE_DEPOT value
 * is handled by this class's selection, cursor and button overrides.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.ItemPack;

public class ShopDepotPane extends ShopBasePane {
	
	/**
	 * Distinct from the base state values, so the base switches in paintCursor and paintButton
	 * ignore it, and getSelectItem here handles it before the base.
	 */
	private static final int STATE_DEPOT = 4;
	private static final int DEPOT_X = 10;
	private static final int DEPOT_Y = 10;
	
	private ItemPack depot;
	private Rect[] depotRect;
	private int depotIndex;
	private Rect fuctionButton;
	private Bitmap title;
	private Bitmap shopBack;
	
	public ShopDepotPane() {
		title = JDisplay.createImage("ui/shop_depot.png");
		shopBack = JDisplay.createImage("ui/shop_back.png");
		
		depot = GameRecord.getDepot();
		depotRect = new Rect[depot.getCount()];
		for(int n = 0; n < depot.getCount(); n++) {
			// Uses the same 48-pixel grid from (18,18) as the base shop grid, since this pane
			// creates no shop pack.
			int xx = n % depot.getColumn() * 48 + 18;
			int yy = n / depot.getColumn() * 48 + 18;
			depotRect[n] = new Rect(xx, yy, xx + 48, yy + 48);
		}
		
		// The button spans (530,346)-(684,394); its label is centered at left + 77, top + 24,
		// which is (607,370).
		fuctionButton = new Rect(265 * 2, 173 * 2, 342 * 2, 197 * 2);
	}
	
	public void removeNotify() {
		super.removeNotify();
		System.gc();
	}
	
	@Override
	public boolean isPaintProps() {
		return false;
	}
	
	@Override
	public boolean isPaintGold() {
		return false;
	}
	
	@Override
	public void paintTitle(JGraphics g) {
		g.drawImage(title, JDisplay.getWidth() >> 1, 0, JGraphics.TOP|JGraphics.HCENTER);
	}

	
	@Override
	public void paintButton(JGraphics g) {
		g.drawImage(UIResource.get().ui_menu, fuctionButton.left + 77, fuctionButton.top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
		switch(getState()) {
			case STATE_PACK:
				g.drawStockeString(DKIII.commandDepotIn(), 0xff000000, 0xffffffff, fuctionButton.left + 77, fuctionButton.top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
				break;
			case STATE_DEPOT:
				g.drawStockeString(DKIII.commandDepotOut(), 0xff000000, 0xffffffff, fuctionButton.left + 77, fuctionButton.top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
				break;
		}
	}
	
	@Override
	public void paintContent(JGraphics g,int width,int height) {
		super.paintContent(g,width,height);
		// Drawn after the base content, so the depot panel covers the top area.
		UIResource.paintUIImage(g, shopBack, DEPOT_X, DEPOT_Y, 0);
		for(int i = 0; i < depotRect.length; i++) {
			depot.getItem(i).paint(g, depotRect[i].left + 24, depotRect[i].top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
		}
	}
	
	@Override
	public void paintCursor(JGraphics g) {
		super.paintCursor(g);
		switch(getState()) {
			case STATE_DEPOT:
				UIResource.paintCursor(g, depotRect[depotIndex].left - 2, depotRect[depotIndex].top - 2, 52, 52);
				break;
		}
	}
	
	@Override
	public GameItem getSelectItem() {
		return getState() == STATE_DEPOT ? depot.getItem(depotIndex) : super.getSelectItem();
	}
	
	@Override
	public boolean onTouchPressed_(int x, int y) {
		// Depot cells are checked before the button and the base regions.
		for(int i = 0; i < depotRect.length; i++) {
			if(depotRect[i].contains(x, y)) {
				setState(STATE_DEPOT);
				depotIndex = i;
				return true;
			}
		}
		if(fuctionButton.contains(x, y)) {
			GameItem item = getSelectItem();
			if(item != null && !item.isEmpty()) {
				switch(getState()) {
					case STATE_PACK:
						// The source item is disposed only when the target pack accepts it with a
						// non-negative result; otherwise nothing changes.
						if(GameRecord.getDepot().addItem(item) >= 0) {
							item.dispose();
						} 
						break;
					case STATE_DEPOT:
						if(GameRecord.getPack().addItem(item) >= 0) {
							item.dispose();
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
