/*
 * Difficulty menu with three entries. Choosing one at or below the highest unlocked difficulty
 * stores it, opens the town scene and closes the menu; otherwise it shows an OK popup.
 */
package com.dalsalix.game.dkiii.ui;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.util.GameRecord;

public class DiffMenu extends GameMenu {
	public static final String[] COLOR = {
		"|c" + "77D9FE",
		"|c" + "E077FE",
		"|c" + "FED677",
	};

	public DiffMenu() {
		super(new String[] {
				"GAME.diff0",
				"GAME.diff1",
				"GAME.diff2",
		}, null);
	}

	public void performedNotify() {
		if (isFocused()) {
			int diff = getSelectedIndex();
			if (GameRecord.getMaxDiff() >= diff) {
				GameRecord.setCurrentDiff(diff);
				DKIII.setCurrent(TownManager.createFromWorld());
				dispose();
			} else {
				// The message key is offset by one, so picking index 2 while it is locked reads
				// "GAME.diff_dialog1".
				JDisplay.getCurrent().addPopups(new GameDialog(DKIII.getText("GAME.diff_dialog" + (diff - 1)), GameDialog.OPTION_OK));
			}
		}
	}
}
