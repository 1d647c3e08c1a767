/*
 * Builds a command menu from the COMMAND row selected by type. Choosing a command opens the
 * matching shop or challenge pane on the current display. showNext is static so NpcDialog can jump
 * to a pane without showing the menu.
 */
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
		// Commands are matched by reference (==), so next must be one of the shared command
		// constants and not an equal string built elsewhere. A value that matches no branch opens
		// nothing.
		if (next == EQUIP_SHOP)
		{
			JDisplay.getCurrent().addChild(new ShopEquipPane());
		}
		else if (next == EQUIP_POWER)
		{
			JDisplay.getCurrent().addChild(new ShopPowerPane());
		}
		else if (next == TREASURE_SHOP)
		{
			JDisplay.getCurrent().addChild(new ShopTreasurePane());				
		}
		else if (next == USE_DEPOT)
		{
			JDisplay.getCurrent().addChild(new ShopDepotPane());
		}
		else if (next == EQUIP_GAMBLE)
		{
			JDisplay.getCurrent().addChild(new ShopGamblePane());
		}
		else if (next == PROPS_SHOP)
		{
			JDisplay.getCurrent().addChild(new ShopPropsPane());		
		}
		else if (next == CHALLENGE_SELECT)
		{
			JDisplay.getCurrent().addChild(new ChallengeMainPane(0));	
		}
		else
		if (next == EQUIP_EXCHANGE)
		{
			JDisplay.getCurrent().addChild(new ShopExchangePane());	
		}	
    }

    @Override
    public void performedNotify()
    {
        // Acts only while focused. The chosen pane is added before this menu disposes itself.
        if (isFocused())
	{
		if (getSelectedCommand() == BREAK)
		{
		    dispose();
		} else {
		    showNext(getSelectedCommand());
            dispose();
		}
	}
    }

    /**
     * The four type values 0..3 index the four rows of COMMAND and WORD.
     */
    public static final byte TYPE_TJ = 0x00;
    public static final byte TYPE_YS = 0x01;
    public static final byte TYPE_CB = 0x02;
    public static final byte TYPE_WB = 0x03;

    /**
     * Each row ends with BREAK, which performedNotify treats as close-only.
     */
    public static final String[][] COMMAND = new String[][]{
	    new String[]{ EQUIP_SHOP, EQUIP_POWER, BREAK},

        new String[]{ TREASURE_SHOP, EQUIP_GAMBLE, EQUIP_EXCHANGE, BREAK},

	    new String[]{ PROPS_SHOP, USE_DEPOT, BREAK},

        new String[]{ CHALLENGE_SELECT, BREAK}
	
	    };

    public static final byte[][] WORD = new byte[4][];
}
