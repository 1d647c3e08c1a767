package com.dalsalix.game.dkiii.ui;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.ui.pane.ShopDepotPane;
import com.dalsalix.game.dkiii.ui.pane.ShopEquipPane;
import com.dalsalix.game.dkiii.ui.pane.ShopExchangePane;
import com.dalsalix.game.dkiii.ui.pane.ShopGamblePane;
import com.dalsalix.game.dkiii.ui.pane.ShopPowerPane;
import com.dalsalix.game.dkiii.ui.pane.ShopPropsPane;
import com.dalsalix.game.dkiii.ui.pane.ShopTreasurePane;

public class NpcMenu extends GameMenu {

    public NpcMenu(byte type)
    {
        super(COMMAND[type], WORD[type]);
    }

    public static final void showNext(String next)
    {
		if (next == "MENU.shop_equip")
		{
			JDisplay.getCurrent().addChild(new ShopEquipPane());
		}
		else if (next == "MENU.shop_power")
		{
			JDisplay.getCurrent().addChild(new ShopPowerPane());
		}
		else if (next == "MENU.shop_treasure")
		{
			JDisplay.getCurrent().addChild(new ShopTreasurePane());				
		}
		else if (next == "MENU.shop_depot")
		{
			JDisplay.getCurrent().addChild(new ShopDepotPane());
		}
		else if (next == "MENU.shop_gamble")
		{
			JDisplay.getCurrent().addChild(new ShopGamblePane());
		}
		else if (next == "MENU.shop_props")
		{
			JDisplay.getCurrent().addChild(new ShopPropsPane());		
		}
		else if (next == "MENU.challenge_select")
		{
			JDisplay.getCurrent().addChild(new ChallengeMainPane(0));	
		}
		else
		if (next == "MENU.shop_exchange")
		{
			JDisplay.getCurrent().addChild(new ShopExchangePane());	
		}	
    }

    @Override
    public void performedNotify()
    {
        if (isFocused())
	{
		if (getSelectedCommand() == "MENU.break")
		{
		    dispose();
		} else {
		    showNext(getSelectedCommand());
            dispose();
		}
	}
    }

    public static final byte TYPE_TJ = 0x00;
    public static final byte TYPE_YS = 0x01;
    public static final byte TYPE_CB = 0x02;
    public static final byte TYPE_WB = 0x03;

    public static final String[][] COMMAND = new String[][]{
	    new String[]{ "MENU.shop_equip", "MENU.shop_power", "MENU.break"},

        new String[]{ "MENU.shop_treasure", "MENU.shop_gamble", "MENU.shop_exchange", "MENU.break"},

	    new String[]{ "MENU.shop_props", "MENU.shop_depot", "MENU.break"},

        new String[]{ "MENU.challenge_select", "MENU.break"}
	
	    };

    public static final byte[][] WORD = new byte[4][];
}
