/*
 * Base full-screen menu that draws one button per entry, stacked and centered, with each label
 * looked up through DKIII.getText. A touch on a button selects it and calls firePerform, which
 * runs the parent's perform only when isActived allows that index. A touch near the bottom-right
 * corner closes the menu. The constants are text keys that callers pass as entries, and subclasses
 * such as DiffMenu react through performedNotify.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JMenu;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;

public class GameMenu extends JMenu {
	public static final int MAX_SPACE = 48;
	
	public static final String ITEM_EQUIP = "MENU.item_equip";
	public static final String ITEM_DISPOSE = "MENU.item_drop";
	public static final String SKILL_SHORTCUT = "MENU.skill_shortcut";
	public static final String SKILL_LEARN = "MENU.skill_learn";
	public static final String SKILL_PREVIEW = "MENU.skill_preview";
	public static final String CHALLENGE_SELECT = "MENU.challenge_select";
	public static final String ITEM_SELL = "MENU.item_sell";
	public static final String ITEM_PREVIEW = "MENU.item_preview";
	public static final String ITEM_EXCHANGE = "MENU.item_exchange";
	public static final String ITEM_GAMBLE = "MENU.item_gamble";
	public static final String ITEM_POWER = "MENU.item_power";
	public static final String ITEM_BUY = "MENU.item_buy";
	public static final String ITEM_POWERFULL = "MENU.item_powerfull";
	public static final String PROPS_SHOP = "MENU.shop_props";
	public static final String EQUIP_EXCHANGE = "MENU.shop_exchange";
	public static final String TREASURE_SHOP = "MENU.shop_treasure";
	public static final String EQUIP_GAMBLE = "MENU.shop_gamble";
	public static final String PROPS_USE = "MENU.item_use";
	public static final String EQUIP_POWER = "MENU.shop_power";
	public static final String EQUIP_SHOP = "MENU.shop_equip";
	public static final String BREAK = "MENU.break";
	public static final String USE_DEPOT = "MENU.shop_depot";
	public static final String ITEM_TAKEIN = "MENU.item_tackin";
	public static final String ITEM_TAKEOUT = "MENU.ittem_tackout";
	
	
	private Rect rect[];

	public GameMenu(String menu[], byte[] help) {
		super(menu);
		setBounds(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
		rect = new Rect[menu.length];
		// Shift binds looser than minus, so this is (height - count * 48) / 2, the first button's
		// center. Example: height 480 with three entries gives ay = 168, with buttons centered at
		// 168, 216 and 264.
		int ay = JDisplay.getHeight() - menu.length * MAX_SPACE >> 1;
		int ax = JDisplay.getWidth() >> 1;
		for (int i = 0; i < menu.length; i++) {
			// Each button is 186x48, extending 93 pixels either side of the display center.
			rect[i] = new Rect(ax - 93, ay - 24, ax + 93, ay + 24);
			ay += MAX_SPACE;
		}
	}

	protected void paintComponent(JGraphics g) {
		for (int i = 0; i < getCommandCount(); i++) {
			// Image and label are both centered on the button's center, recovered as left + 93 and
			// top + 24.
			g.drawImage(UIResource.get().ui_menu, rect[i].left + 93, rect[i].top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
			UIResource.paintWord(g, DKIII.getText(getCommand(i)), rect[i].left + 93, rect[i].top + 24, JGraphics.HCENTER|JGraphics.VCENTER); 
		}
	}
	public void paintCommand(JGraphics g) {
	}

	@Override
	public void dispose() {
		super.dispose();
	}
	/**
	 * Always true here, and DiffMenu checks it before acting.
	 */
	public boolean isFocused() {
		return true;
	}
	public void update() {
	}
	public void updateContent() {
	}
	/**
	 * By default every entry can fire; subclasses can override this to block an entry.
	 */
	public boolean isActived(int index) {
		return true;
	}
	public void firePerform() {
		if (isActived(getSelectedIndex())) {
			super.firePerform();
		}
	}
	
	public boolean onTouchPressed(PointF[] pointers) {
		for (int n = 0; n < pointers.length; n++) {
			float x = pointers[n].x;
			float y = pointers[n].y;
			// Close circle of radius 32, centered 32 pixels in from the bottom-right corner. It is
			// checked before the buttons, and a hit ends the loop over pointers.
			if (JMath.cricleCollide(x, y, this.getWidth() - 32, this.getHeight() - 32, 32)) {
				dispose();
				break;
			}
			for (int i = 0; i < rect.length; i++) {
				if (rect[i].contains((int)x, (int)y)) {
					setSelectedIndex(i);
					// The first button hit returns at once, so any later pointers are ignored.
					firePerform();
					return true;
				}
			}
		}
		return true;
	}
}
