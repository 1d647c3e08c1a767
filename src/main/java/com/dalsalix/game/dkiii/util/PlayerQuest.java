/*
 * Tracks story progress separately for each difficulty: a current quest index into the GameData
 * quest tables and a lock flag for each stage. Every query and change uses GameRecord's current
 * difficulty. fireNextIndex advances the quest, unlocks the stage named by stage or boss quests,
 * and grants rewards and autosaves at set steps. The stream holds, for each difficulty, a short
 * index followed by one boolean per stage.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.ui.GameDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class PlayerQuest {
	public static final byte TYPE_NPC_CHAT = 0;
	public static final byte TYPE_STAGE_START = 1;
	public static final byte TYPE_BOSS_START = 2;
	public static final byte TYPR_BOSS_DEAD = 3;

	private static final short[] WEAPON = { 0, 9, 18, 27, };

	public static final PlayerQuest createQuest() {
		return new PlayerQuest();
	}

	public static final PlayerQuest createQuest(DataInputStream dis) throws Exception {
		return new PlayerQuest(dis);
	}

	private boolean[][] stageLock;
	private int[] index;

	/**
	 * A new record starts every difficulty at quest 0 with all stages locked.
	 */
	private PlayerQuest() {
		stageLock = new boolean[GameRecord.DIFF_COUNT][GameData.instance.stageWorldIndex.length];
		index = new int[GameRecord.DIFF_COUNT];
		for (int i = 0; i < GameRecord.DIFF_COUNT; i++) {
			for (int j = 0; j < stageLock[i].length; j++)
				stageLock[i][j] = true;
			index[i] = 0;
		}
	}

	private PlayerQuest(DataInputStream dis) throws Exception {
		stageLock = new boolean[GameRecord.DIFF_COUNT][GameData.instance.stageWorldIndex.length];
		index = new int[GameRecord.DIFF_COUNT];
		for (int i = 0; i < GameRecord.DIFF_COUNT; i++) {
			index[i] = dis.readShort();
			for (int j = 0; j < GameData.instance.stageWorldIndex.length; j++)
				stageLock[i][j] = dis.readBoolean();
		}
	}

	/**
	 * The stage count is taken from GameData, so a save loads correctly only while that count
	 * stays the same.
	 */
	public void save(DataOutputStream dos) throws Exception {
		for (int i = 0; i < GameRecord.DIFF_COUNT; i++) {
			dos.writeShort(index[i]);
			for (int j = 0; j < GameData.instance.stageWorldIndex.length; j++)
				dos.writeBoolean(stageLock[i][j]);
		}
	}

	/**
	 * Any index past the last stage counts as locked.
	 */
	public boolean isStageLocked(int index) {
		return index >= stageLock[GameRecord.getCurrentDiff()].length ? true
				: stageLock[GameRecord.getCurrentDiff()][index];
	}

	public void unlockStage(int index) {
		stageLock[GameRecord.getCurrentDiff()][index] = false;
	}

	public int getIndex() {
		return index[GameRecord.getCurrentDiff()];
	}

	public byte getType(int i) {
		return GameData.instance.questType[i];
	}

	public byte getType() {
		return getType(index[GameRecord.getCurrentDiff()]);
	}

	public short getValue(int i, int v) {
		return GameData.instance.questValue[i][v];
	}

	public short getValue(int v) {
		return getValue(index[GameRecord.getCurrentDiff()], v);
	}

	/**
	 * Reads value slot 1 of the quest that GameRecord holds, which need not be this object.
	 */
	public int getNpcChat() {
		return GameRecord.getQuest().getValue(1);
	}

	public int getQuestNpcID() {
		return getType() == TYPE_NPC_CHAT ? getValue(0) : -1;
	}

	public boolean isQuestNpc(int id) {
		return getType() == TYPE_NPC_CHAT && getValue(0) == id;
	}

	public void setQuestIndex(int index) {
		int diff = GameRecord.getCurrentDiff();
		this.index[diff] = index;
	}

	/**
	 * Advances the quest; any new quest type of at least TYPE_STAGE_START unlocks the stage in its
	 * value slot 0.
	 */
	public void fireNextIndex() {
		int diff = GameRecord.getCurrentDiff();
		index[diff]++;
		// 开锁关卡
		if (GameData.instance.questType[index[diff]] >= TYPE_STAGE_START)
			unlockStage(GameData.instance.questValue[index[diff]][0]);
		// 增加奖励
		switch (index[diff]) {
		// Steps 2 and 3 give rewards only on difficulty 0; on other difficulties they do nothing,
		// not even an autosave.
		case 2:
			if (diff == 0) {
				GameRecord.changeProps(0, 10);
				GameRecord.changeProps(1, 3);
				GameRecord.changeProps(2, 3);
				StringBuffer sb = new StringBuffer();
				sb.append("获得:|r");
				sb.append(PropsItem.PROPS_NAME[0] + "x10|r");
				sb.append(PropsItem.PROPS_NAME[1] + "x3|r");
				sb.append(PropsItem.PROPS_NAME[2] + "x3|r");
				JDisplay.getCurrent().addPopups(new GameDialog(sb.toString(),
						GameDialog.OPTION_OK));
			}
			break;
		case 3:
			if (diff == 0) {
				// Because diff is 0 here, id is just the job's WEAPON entry; for example, job 2
				// gives 18.
				int id = 36 * diff + WEAPON[GameRecord.getJob()]; // 基础武器
				EquipItem item = new EquipItem(id);
				item.changeQuality((byte) 1);
				GameRecord.getPack().addItem(item);
				GameRecord.saveHero();
				JDisplay.getCurrent().addPopups(
						new GameDialog("获得 |c" + item.getColorS() + item.getFullName() + "||r游戏已自动保存",
								GameDialog.OPTION_OK));
			}
			break;
		default:
			if (index[diff] >= 4) {
				GameRecord.saveHero();
				JDisplay.getCurrent().addPopups(
						new GameDialog("游戏已自动保存", GameDialog.OPTION_OK));
			}
			break;
		}
	}
}
