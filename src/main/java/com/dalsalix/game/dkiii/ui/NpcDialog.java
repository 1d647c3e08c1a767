/*
 * Shows a random chat line for mark. When the chat is accepted it closes and, for a nonnegative
 * npc, opens that NPC's command menu, or calls showNext directly with the command when the row has
 * only one entry.
 */
package com.dalsalix.game.dkiii.ui;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.util.GameData;

public class NpcDialog extends ChatDialog {

    public NpcDialog(int npc, int mark)
    {
	super(GameData.getRandomNpcChat(mark),
		GameData.getChatName(mark),
		LEFT, mark);
	this.npc = npc;
    }

    @Override
    public void acceptNotify()
    {
        dispose();
	// A negative npc means chat only, with no follow-up.
	if (npc >= 0)
	{
		if (NpcMenu.COMMAND[npc].length > 1)
			JDisplay.getCurrent()
		                .addChild(new NpcMenu((byte) npc));
		else
			NpcMenu.showNext(NpcMenu.COMMAND[npc][0]);	
	}
    }
    private int npc;
}
