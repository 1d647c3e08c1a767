package com.dalsalix.game.dkiii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ext.JStageData;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.ui.NpcMenu;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerQuest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shipped assets, read by the game's own readers, hold the rows the jobs index. */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

	@Test
	public void assetsLoadWithTheRowsTheJobsUse() throws Exception {
		Robolectric.buildActivity(DKIII.class).create();
		// The loaders below fill the static tables of GameData, JDisplay, UIResource and
		// GameRecord that the checks read.
		DKIII.readConfig();
		GameData data = GameData.instance;
		data.load("access.dat");
		data.initializeSetAffects();
		JDisplay.loadTile();
		JDisplay.loadAnimation();
		JDisplay.loadStage();
		JDisplay.loadInterlude();
		UIResource.load();
		GameRecord.init();

		// every menu an npc opens has its text (UIResource.paintWord draws it)
		for (String[] menu : NpcMenu.COMMAND)
			for (String key : menu)
				assertNotNull(key, DKIII.getText(key));
		assertNotNull(UIResource.get().uiWord);

		// four heroes, each starting in items of its own job, one per equip slot
		assertEquals(GameRecord.HERO_SIZE, data.heroJobName.length);
		for (int job = 0; job < GameRecord.HERO_SIZE; job++) {
			assertNotNull(JDisplay.getAnimation(GameRecord.FILE[job]));
			for (int slot = 0; slot < GameRecord.EQUIP_COUNT; slot++) {
				int item = data.heroStartEquip[job][slot];
				// Each start item must fit the slot it sits in and be limited to its own job's
				// mask.
				assertEquals(slot, data.itemEquipSlot[item]);
				assertEquals(GameRecord.JOB_MASK[job], data.itemUseJob[item]);
			}
		}

		// the first quest is a chat with a town npc; the town and the dungeon town stand on their stages
		assertEquals(PlayerQuest.TYPE_NPC_CHAT, data.questType[0]);
		JStageData town = JDisplay.getStage("BC2");
		// The town's animationMark row 1 must hold the first quest's npc value, and 100 and 101.
		assertTrue(Arrays.asList(box(town.animationMark[1])).containsAll(Arrays.asList(
				(byte) data.questValue[0][0], (byte) 100, (byte) 101)));
		assertNotNull(JDisplay.getStage("GD"));

		// stage 1 is free, a later world is behind the purchase check; each stage ends in a boss room
		assertEquals(1, data.stageWorldIndex[0]);
		// The last world index reaches GamePay.MAX_STAGE or more.
		assertTrue(data.stageWorldIndex[data.stageWorldIndex.length - 1] >= GamePay.MAX_STAGE);
		for (int stage = 0; stage < data.stageName.length; stage++) {
			int boss = data.stageBoss[stage];
			// A boss is at least DRAK_KNIGHT, of monster type 2, with its animation loaded.
			assertTrue(boss >= MonsterUnit.DRAK_KNIGHT && data.monsterType[boss] == 2);
			assertNotNull(JDisplay.getAnimation(data.monsterFile[boss]));
			boolean bossRoom = false;
			for (int act : GameData.flitStageAct(stage)) {
				// At least one act of the stage must have room type 2. Every act's terrain stage
				// must load.
				bossRoom |= data.actRoomType[act] == 2;
				assertNotNull(JDisplay.getStage(data.stageFile[data.actTerrainType[act]]));
			}
			assertTrue(bossRoom);
		}

		// the five challenges have their rooms; the opening interludes exist
		for (int c = 0; c < GameRecord.CHALLENGE_SIZE; c++)
			assertTrue(GameData.flitStageAct(c + 100).length > 0);
		for (int id = 1; id <= 4; id++)
			assertNotNull(JDisplay.getStage(JDisplay.getInterludeData(id).getStageName()));
	}

	/**
	 * Arrays.asList on a byte[] gives a one-element list holding the array. Boxing gives a list of
	 * the bytes for containsAll.
	 */
	private static Byte[] box(byte[] b) {
		Byte[] r = new Byte[b.length];
		for (int i = 0; i < b.length; i++)
			r[i] = b[i];
		return r;
	}
}
