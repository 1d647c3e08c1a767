/*
 * Shows a chain of scripted dialogue lines from the GameData chat tables, starting at the given
 * index. Each acceptance follows chatNext to the next line and refreshes speaker, portrait, text
 * and side; a negative chatNext closes the dialog and advances the current quest.
 */
package com.dalsalix.game.dkiii.ui;

import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;

public class StoryDialog extends ChatDialog {

	private int id;

	public StoryDialog(int id, byte dir) {
		super(GameData.instance.chatText[id], GameData
				.getChatName(GameData.instance.chatID[id]), dir,
				GameData.instance.chatID[id]);
		this.id = id;
	}

	public void acceptNotify() {
		if (id < 0 || GameData.instance.chatNext[id] < 0) {
			dispose();
			completeNotify();
		} else {
			id = GameData.instance.chatNext[id];

			// For a negative speaker id the name comes from the player's job through
			// PlayerStatus.CHAT_INDEX, while setFace still receives the raw negative id.
			if (GameData.instance.chatID[id] >= 0) {
				setName(GameData.getChatName(GameData.instance.chatID[id]));
				setFace(GameData.instance.chatID[id]);
			} else {
				setName(GameData.getChatName(PlayerStatus.CHAT_INDEX[GameRecord
						.getStatus().getJob()]));
				setFace(GameData.instance.chatID[id]);
			}

			setText(GameData.instance.chatText[id]);

			setDir(GameData.instance.chatDirection[id]);

		}
	}

	public void completeNotify() {
		GameRecord.getQuest().fireNextIndex();
	}
}
