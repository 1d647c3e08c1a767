/*
 * Draws and drives a full-screen item pane: an optional shop grid at the top, the hero's pack in a
 * scrollable two-row window, an eight-slot props strip, and an info panel describing whichever
 * cell is selected. Touches are shifted into content coordinates and hit-tested region by region.
 * The hit sets state and that region's index. paintContent and paintCursor then read the same
 * state, indices and scrollY to draw the selection. Subclasses supply the shop through
 * createShopPack and fill in the empty paint hooks and button handling.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.ui.DetailDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.ItemPack;
import com.dalsalix.game.dkiii.util.PropsItem;

public class ShopBasePane extends JComponent {
	
	public static final int BORDER_WIDTH = 16;
	public static final int BORDER_HEIGHT = 48;
	public static final int SHOP_X = 10;
	public static final int SHOP_Y = 10;
	public static final int SHOP_ROW = 3;
	public static final int SHOP_COLUMN = 8;
	public static final int SHOP_SIZE = 24;
	public static final int PACK_X = 10;
	public static final int PACK_Y = 220;
	public static final int INFO_X = 468;
	public static final int INFO_Y = 10;
	public static final int INFO_WIDTH = 278;
	public static final int INFO_HEIGHT = 388;
	public static final int STATE_PACK = 0;
	public static final int STATE_SHOP = 1;
	public static final int STATE_PROPS = 2;
	public static final int SCROLL_X = 424;
	public static final int SCROLL_Y = 284;
	/**
	 * Maximum travel of the scroll thumb in pixels; onTouchDragged clamps scrollY to 0..SCROLL_VH.
	 */
	private static final int SCROLL_VH = 77;
	
	/**
	 * Names the region that owns the selection. packIndex, shopIndex and propsIndex are kept
	 * separately, so switching regions returns the cursor to the cell last picked there.
	 */
	private int state;
	private GameItem[] props;
	private Rect[] propsRect;
	private int propsIndex;
	private ItemPack pack;
	private ItemPack shop;
	private Rect[] packRect;
	private Rect[] shopRect;
	private int shopIndex;
	private int packIndex;
	private int scrollY;
	private boolean scrollPressed;
	private int scrollPressX;
	private int scrollPressY;
	
	private Bitmap goldIcon;
	private Bitmap infoBack;
	private Bitmap packBack;
	private Bitmap scrollBack;
	private Bitmap scrollFore;
	
	public ShopBasePane() {
		super(0,0,JDisplay.getWidth(),JDisplay.getHeight());
		
		scrollPressed = false;
		scrollPressX = 0;
		scrollPressY = 0;
		pack = GameRecord.getPack();
		// A null shop leaves shopRect null; every later use of shop or shopRect is guarded by a
		// null check.
		shop = createShopPack();
		
		goldIcon = JDisplay.createImage("ui/UI_jiemian-02.png");
		infoBack = JDisplay.createImage("ui/equip_info_back.png");
		packBack = JDisplay.createImage("ui/equip_pack_back.png");
		scrollBack = JDisplay.createImage("ui/equip_scroll_back.png");
		scrollFore = JDisplay.createImage("ui/equip_scroll_fore.png");
		
		packRect = new Rect[pack.getCount()];
		for(int n = 0; n < pack.getCount(); n++) {
			// Cell centers sit 48 apart, offset 42 across and 96 down from PACK_Y. With 8 columns,
			// n = 9 gives center (90, 364) and rect (66,340)-(114,388).
			int xx = n % pack.getColumn() * 48 + 24 + 18;
			int yy = PACK_Y + n / pack.getColumn() * 48 + 24 + 72;
			packRect[n] = new Rect(xx - 24, yy - 24, xx + 24, yy + 24);
		}
		props = new PropsItem[8];
		propsRect = new Rect[8];
		for(int i = 0; i < props.length; i++) {
			props[i] = new PropsItem(i);
			// Props cells form a single row whose top is y = 228; i = 2 gives rect
			// (114,228)-(162,276).
			int xx = i * 48 + 24 + 18;
			int yy = 228;
			propsRect[i] = new Rect(xx - 24, yy, xx + 24, yy + 48);
		}
		
		if(shop != null) {
			shopRect = new Rect[SHOP_SIZE];
			for(int n = 0; n < shopRect.length; n++) {
				// Shop cells have their top-left corners on a 48-pixel grid starting at (18,18);
				// with 8 columns, n = 10 gives (114,66)-(162,114).
				int xx = n % shop.getColumn() * 48 + 18;
				int yy = n / shop.getColumn() * 48 + 18;
				shopRect[n] = new Rect(xx, yy, xx + 48, yy + 48);
			}
		}

	}
	
	public void removeNotify() {
		// Asks for a garbage collection after the framework has detached the pane.
		super.removeNotify();
		System.gc();
	}
	
	public int getState() {
		return state;
	}
	
	/**
	 * Subclasses override this. It is called from the base constructor before subclass field
	 * initializers run, so an override must not depend on its own instance fields.
	 */
	public ItemPack createShopPack() {
		return null;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public ItemPack getPack() {
		return pack;
	}
	

	@Override
	public void paintComponent(JGraphics g) {
		g.drawImage(UIResource.get().ui_back, 0, 0, 0, 2.0F);
		paintTitle(g);
		g.save();
		// Content is painted in a space shifted by the border and clipped to the inner width by
		// 420 pixels; onTouchPressed subtracts the same offsets from touches.
		g.translate(BORDER_WIDTH, BORDER_HEIGHT);
		g.setClip(0, 0, JDisplay.getWidth() - BORDER_WIDTH * 2, 420);
		paintContent(g,JDisplay.getWidth() - BORDER_WIDTH * 2,420);
		g.restore();
		// The close button is drawn after restore, in screen coordinates, centered at (width - 32,
		// 32), which is the circle that onTouchPressed tests.
		g.drawImage(UIResource.get().menuBK, JDisplay.getWidth() - BORDER_WIDTH * 2, BORDER_HEIGHT * 2 / 3, JGraphics.HCENTER|JGraphics.VCENTER);
	}
	
	public void paintTitle(JGraphics g) {
		
	}
	
	public void paintShopBack(JGraphics g, int x, int y) {
		new Paint();
	}
	
	public void paintPrice(JGraphics g, int x, int y) {
		
	}
	
	public void paintContent(JGraphics g,int width,int height) {
		if(isPaintGold()) {
			g.drawImage(goldIcon, 210 * 2, 109 * 2, JGraphics.BOTTOM|JGraphics.RIGHT);
			UIResource.paintNumber(g, 1, String.valueOf(GameRecord.getGold()), 182 * 2, 109 * 2, JGraphics.BOTTOM|JGraphics.RIGHT);
		}
		paintPrice(g,12,109 * 2);
		UIResource.paintUIImage(g, packBack, PACK_X, PACK_Y, JGraphics.TOP|JGraphics.LEFT);
		UIResource.paintUIImage(g, infoBack, INFO_X, INFO_Y, JGraphics.TOP|JGraphics.LEFT);
		
		
		g.drawImage(scrollBack, SCROLL_X, SCROLL_Y, JGraphics.TOP|JGraphics.LEFT);
		g.drawImage(scrollFore, 428, 288 + scrollY, JGraphics.TOP|JGraphics.LEFT);
		if(isPaintProps()) {
			for(int i = 0; i < propsRect.length; i++) {
				props[i].paint(g, propsRect[i].left + 24, propsRect[i].top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
			}
		}
		
		// The pack window shows 396 by 96 pixels, two 48-pixel rows, starting at (18,292); packY
		// shifts every pack cell upward as the thumb moves down.
		int sx = PACK_X + 8;
		int sy = PACK_Y + 72;
		int dw = 22 * 18;
		int dh = 96;
		int packY = JMath.percent(scrollY, SCROLL_VH, 96);
		g.save();
		g.setClip(sx, sy, dw, dh);
		for(int i = 0; i < pack.getCount(); i++) {
			pack.getItem(i).paint(g, packRect[i].left + 24, packRect[i].top + 24 - packY, JGraphics.HCENTER|JGraphics.VCENTER);
		}
		g.restore();

		if(shop != null) {
			paintShopBack(g,SHOP_X, SHOP_Y);
			for(int i = 0; i < shopRect.length; i++) {
				shop.getItem(i).paint(g, shopRect[i].left + 24, shopRect[i].top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
			}
		}
		
		// The info panel and the action button appear only for a non-empty selected item.
		GameItem item = getSelectItem();
		if(item != null && !item.isEmpty()) {
			DetailDialog dd = item.getDetail();
			dd.paintDetail(g, INFO_X, INFO_Y, INFO_WIDTH, INFO_HEIGHT);
			paintButton(g);
		}
		paintCursor(g);
	}
	
	public void paintButton(JGraphics g) {
		
	}
	
	public boolean isPaintProps() {
		return true;
	}
	
	public boolean isPaintGold() {
		return true;
	}
	
	public void paintCursor(JGraphics g) {
		int sx = PACK_X + 8;
		int sy = PACK_Y + 72;
		int dw = 22 * 18;
		int dh = 96;
		// Uses the same offset and clip as the pack drawing, so the cursor scrolls and clips
		// together with the cells.
		int packY = JMath.percent(scrollY, SCROLL_VH, 96);
		switch(state) {
			case STATE_PACK:
				g.save();
				g.setClip(sx, sy, dw, dh);
				UIResource.paintCursor(g, packRect[packIndex].left, packRect[packIndex].top - packY, 48, 48);
				g.restore();
				break;
			case STATE_SHOP:
				if(shop != null)
					UIResource.paintCursor(g, shopRect[shopIndex].left - 2, shopRect[shopIndex].top - 2, 52, 52);
				break;
			case STATE_PROPS:
				if(isPaintProps())
					UIResource.paintCursor(g, propsRect[propsIndex].left - 2, propsRect[propsIndex].top - 2, 52, 52);
				break;
		}
	}
	
	public int getPackIndex() {
		return packIndex;
	}
	
	public int getShopIndex() {
		return shopIndex;
	}
	
	public int getPropsIndex() {
		return propsIndex;
	}
	
	public Rect getPropsRect(int i) {
		return propsRect[i];
	}
	
	public GameItem getSelectItem() {

		GameItem item = null;
		switch(state) {
			case STATE_PACK:
				item = pack.getItem(packIndex);
				break;
			case STATE_SHOP:
				if(shop != null) {
					item = shop.getItem(shopIndex);
					break;
				}
				// without a shop, falls through to the props selection
			case STATE_PROPS:
				if(isPaintProps()) {
					item = props[propsIndex];
					break;
				}
			default:
				item = null;
				break;
		}
		return item;
	}
	
	public boolean onTouchPressed(PointF[] points) {
		for(int n = 0; n < points.length; n++) {
			float x = points[n].x;
			float y = points[n].y;
			float dx = x - (JDisplay.getWidth() - BORDER_WIDTH * 2);
			float dy = y - BORDER_HEIGHT * 2 / 3;
			// A touch within 32 pixels of the close button center disposes the pane; the touch is
			// still forwarded to the content afterwards.
			if(Math.sqrt(dx * dx + dy * dy) <=  32) {
				dispose();
			} 
			x -= BORDER_WIDTH;
			y -= BORDER_HEIGHT;
			onTouchPressed_((int)x,(int)y);
		}
		return true;
	}
	
	/**
	 * Hit-tests in priority order: props strip, pack window, shop grid, then scroll thumb. The
	 * first matching cell sets state and its index. Returns true even when nothing was hit.
	 */
	public boolean onTouchPressed_(int x,int y) {
		if(isPaintProps()) {
			for(int i = 0; i < propsRect.length; i++) {
				if(propsRect[i].contains(x, y)) {
					state = STATE_PROPS;
					propsIndex = i;
					return true;
				}
			}
		}
		int sx = PACK_X + 8;
		int sy = PACK_Y + 72;
		// Rect takes right and bottom edges, so the window spans x 18..414 and y 292..388,
		// matching the drawn clip.
		Rect packArea = new Rect(sx, sy, 414, 388);
		if(packArea.contains(x, y)) {
			for(int i = 0; i < packRect.length; i++) {
				// Adds the scroll offset so the touch is compared against the unscrolled cell
				// rects.
				int dy = y + JMath.percent(scrollY, SCROLL_VH, 96);
				if(packRect[i].contains(x, dy)) {
					state = STATE_PACK;
					packIndex = i;
					return true;
				}
			}
		} 
		if(shop != null) {
			for(int i = 0; i < shopRect.length; i++) {
				if(shopRect[i].contains(x, y)) {
					state = STATE_SHOP;
					shopIndex = i;
					return true;
				}
			}
		}
		// The thumb hit area is 32 by 36 pixels at the thumb's current position.
		Rect scrollRect = new Rect(SCROLL_X, SCROLL_Y + scrollY, SCROLL_X + 32, SCROLL_Y + scrollY + 36);
		if(scrollRect.contains(x, y)) {
			scrollPressX = x;
			scrollPressY = y;
			scrollPressed = true;
		}
		
		return true;
	}
	
	public boolean onTouchReleased(PointF[] points) {
		// Ends any thumb drag, wherever the finger lifts.
		scrollPressed = false;
		return true;
	}
	
	public boolean onTouchDragged(PointF[] points) {
		for(int n = 0; n < points.length; n++) {
			float x = points[n].x;
			float y = points[n].y;

			if(scrollPressed) {
				x -= BORDER_WIDTH;
				y -= BORDER_HEIGHT;
				int rowHeight = pack.getRow() * 48;
				int dx = (int)x - scrollPressX;
				int dy = (int)y - scrollPressY;
				
				// Moves by the change since the last event, then clamps. For example, scrollY 70
				// dragged down 20 gives 90, which is clamped to 77.
				scrollY += dy;
				if(scrollY < 0)
					scrollY = 0;
				if(scrollY > SCROLL_VH) 
					scrollY = SCROLL_VH;
				
				
				// Storing the new point makes the next drag event incremental.
				scrollPressX = (int)x;
				scrollPressY = (int)y;
			}
		}
		return true;
	}
}
