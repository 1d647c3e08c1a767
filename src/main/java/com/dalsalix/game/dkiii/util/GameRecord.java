/*
 * Keeps every saved player value for a fixed number of hero slots (one per entry of FILE, so four)
 * in one static instance, as parallel arrays indexed by record number, plus a few values shared by
 * all slots. Most accessors come in pairs: one takes an explicit record, the other forwards
 * currentRecord, so setCurrentRecord or startRecord must run before the short forms are used. init
 * or createRecord fill a slot with starting values, load overwrites them from the hero file, and
 * startRecord builds the PlayerStatus, which is never written to disk. Hero data, the shared depot
 * and the pay data each go to their own file: the fields are written into a memory buffer and then
 * written out in one call. The loaders read the whole file back and parse it in the same field
 * order.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * 游戏存档数据
 */
public class GameRecord
{
	/** 初始装备数量 */
	public final static byte EQUIP_COUNT = 5;
	/** 快捷栏数 */
	public final static byte SHORTCUT_COUNT = 4;
	/** 药水个数 */
	public final static byte PROPS_COUNT = 8;
	/** 有效的药水个数 */
	public final static byte PROPS_VALIED = (byte)PropsItem.PROPS_MAX.length;
	/** 技能数 */
	public final static byte SKILL_COUNT = 10;
	/** 挑战关卡个数 */
	public final static byte CHALLENGE_SIZE = 5;
	/** 状态点 */
	public final static byte STATUS_COUNT = 4;
	/** 背包 */
	public final static int PACK_ROW = 4;
	public final static int PACK_COLUMN = 8;
	/**
	 * 4 rows by 8 columns gives 32 cells. Note that createPack is called with the column count
	 * first and the row count second.
	 */
	public final static int PACK_SIZE = PACK_ROW * PACK_COLUMN;
	/** 仓库 */
	public final static int DEPOT_ROW = 3;
	public final static int DEPOT_COLUMN = 8;
	/** 游戏难度数 */
	public final static int DIFF_COUNT = 3;
	/** 角色存档的文件名 */
	public final static String FILE_HERO = "DKIII_Hero";
	/** 仓库的文件名 */
	public final static String FILE_DEPOT = "DKIII_Depot";
	/** 付费数据的文件名 */
	public final static String FILE_PAY = "DKIII_Pay";

	/** 四类职业的文件名 */
	public final static String[] FILE =
	{ "JS_Body", "GJS_nvgongjianshou", "FS_ fashi", "CK_cike" };
	/** 职业数 */
	public final static int HERO_SIZE = FILE.length;
	/** 各个职业掩码 */
	public final static byte[] JOB_MASK =
	{ 0x01, 0x02, 0x04, 0x08 };
	/** 单例 */
	private final static GameRecord instance = new GameRecord();

	// 存档数据
	/** 存档时间 */
	private long[] time;
	/** 初次游戏标志 */
	private boolean[] first;
	/** 最高难度 */
	private byte[] diff;
	/** 游戏币 */
	private int[] gold;
	/** 职业 */
	private byte[] job;
	/** 等级 */
	private byte[] level;
	/** 当前经验 */
	private int[] exp;
	/** 属性加点 */
	private short[][] growStatus;
	/** 技能等级 */
	private byte[][] skill;
	/** 快捷栏索引 */
	private byte[][] shortcut;
	/** 已挑战关卡 */
	private boolean[][] challenge;
	/** 主角装备 */
	private EquipItem[][] equip;
	/** 药水 */
	private byte[][] props;
	/** 任务 */
	private PlayerQuest[] quest;
	/** 技能奖励 */
	private int[] skillModify;
	/** 属性计算 */
	private PlayerStatus[] status;
	// 全局数据
	/** 打倒boss数 */
	private int bossKill;
	// 临时数据
	/** 当前存档 */
	private int currentRecord;
	/** 当前难度 */
	private int currentDiff;
	/** 背包数据 */
	private ItemPack[] pack;
	/** 仓库数据 */
	private ItemPack depot;
	/** 成就统计 */
	private boolean[] achievement;

	/**
	 * Only sizes the per-slot arrays. The equip elements, quest, pack, status and depot stay null
	 * until init, createRecord, load, loadDepot or startRecord fills them, so getters on a fresh
	 * instance can return null.
	 */
	public GameRecord()
	{
		time = new long[HERO_SIZE];
		first = new boolean[HERO_SIZE];
		diff = new byte[HERO_SIZE];
		gold = new int[HERO_SIZE];
		job = new byte[HERO_SIZE];
		level = new byte[HERO_SIZE];
		exp = new int[HERO_SIZE];
		growStatus = new short[HERO_SIZE][];
		for (int i = 0; i < growStatus.length; i++)
			growStatus[i] = new short[STATUS_COUNT];
		skill = new byte[HERO_SIZE][SKILL_COUNT];
		shortcut = new byte[HERO_SIZE][SHORTCUT_COUNT];
		equip = new EquipItem[HERO_SIZE][EQUIP_COUNT];
		props = new byte[HERO_SIZE][PROPS_COUNT];
		quest = new PlayerQuest[HERO_SIZE];
		challenge = new boolean[HERO_SIZE][CHALLENGE_SIZE];
		skillModify = new int[HERO_SIZE];
		status = new PlayerStatus[HERO_SIZE];
		bossKill = 0;

		pack = new ItemPack[HERO_SIZE];
		
		// Five global flags. saveHero and load each loop over exactly five entries, so changing
		// this size also changes the file layout.
		achievement = new boolean[5];
	}
	
	public static final int getBossKill()
	{
		return instance.bossKill;
	}
	
	/**
	 * The counter is global, not per record, and it only reaches disk through the tail of
	 * saveHero.
	 */
	public final static void updateBossKill()
	{
		instance.bossKill++;
	}

	/**
	 * 设置挑战的技能奖励
	 * @param sk
	 */
	public final static void setSkillModify(int sk)
	{
		// Adds to the stored bonus rather than replacing it. For example, calls with 5 and then 3
		// leave 8. Only init and createRecord set it back to 0.
		instance.skillModify[instance.currentRecord] += sk;
	}

	/**
	 * 获取挑战的技能奖励
	 * @return
	 */
	public final static int getSkillModify()
	{
		return instance.skillModify[instance.currentRecord];
	}

	/**
	 * 取得存档的时间字符串
	 * @return
	 */
	public final static String getSaveTimeString(int record)
	{
		// JMath.getDate turns the stored millisecond timestamp into a Calendar. A slot that was
		// never saved keeps its time of 0.
		Calendar c = JMath.getDate(getSaveTime(record));
		StringBuffer sb = new StringBuffer();
		// Calendar.MONTH counts from 0, so March comes back as 2 and the +1 shows it as 3.
		sb.append(c.get(Calendar.MONTH) + 1);
		sb.append("月");
		sb.append(c.get(Calendar.DAY_OF_MONTH));
		sb.append("日");
		// Hours and minutes are not zero-padded, so 09:05 on March 7 prints as 3月7日9时5分.
		sb.append(c.get(Calendar.HOUR_OF_DAY));
		sb.append("时");
		sb.append(c.get(Calendar.MINUTE));
		sb.append("分");

		return sb.toString();
	}

	public final static long getSaveTime(int record)
	{
		return instance.time[record];
	}

	/**
	 * After this the slot reports that its first play is done. saveHero persists the flag, and
	 * init or createRecord set it back to true.
	 */
	public final static void finishFirstGame(int record)
	{
		instance.first[record] = false;
	}

	public final static void finishFirstGame()
	{
		finishFirstGame(instance.currentRecord);
	}

	public final static boolean isFirstGame(int record)
	{
		return instance.first[record];
	}

	public final static boolean isFirstGame()
	{
		return isFirstGame(instance.currentRecord);
	}

	/**
	 * 设置当前游戏存档
	 * @param record
	 */
	public final static void setCurrentRecord(int record)
	{
		// Only changes the index the short accessors use. Unlike startRecord, it does not build a
		// PlayerStatus for the slot.
		instance.currentRecord = record;
	}

	/**
	 * 取得当前游戏存档
	 * @return
	 */
	public final static int getCurrentRecord()
	{
		return instance.currentRecord;
	}

	/**
	 * 设置游戏难度
	 */
	public final static void setCurrentDiff(int diff)
	{
		instance.currentDiff = diff;
	}

	/**
	 * 取得游戏难度
	 */
	public final static int getCurrentDiff()
	{
		return instance.currentDiff;
	}

	/**
	 * 复位所有角色的数据
	 */
	public final static void init()
	{
		// Resets every slot and the depot. Shortcut entries and save times are not touched here.
		for (int n = 0; n < HERO_SIZE; n++)
		{
			instance.first[n] = true;
			instance.diff[n] = 0;
			instance.gold[n] = 0;
			// -1 marks a slot with no hero. getJobMask and getJobName test for a negative job and
			// return 0 or "" for it.
			instance.job[n] = -1;
			instance.level[n] = 1;
			instance.exp[n] = 0;
			for (int i = 0; i < STATUS_COUNT; i++)
				instance.growStatus[n][i] = 0;
			// Starting equipment here is looked up by slot index n, while createRecord looks it up
			// by the chosen job.
			for (int i = 0; i < EQUIP_COUNT; i++)
				instance.equip[n][i] = new EquipItem(
						GameData.instance.heroStartEquip[n][i]);
			for (int i = 0; i < SKILL_COUNT; i++)
				instance.skill[n][i] = 0;
			for (int i = 0; i < CHALLENGE_SIZE; i++)
				instance.challenge[n][i] = false;
			// Entries 0 to 2 get the counts 10, 3 and 1. The other entries keep whatever values
			// they already held.
			instance.props[n][0] = 10;
			instance.props[n][1] = 3;
			instance.props[n][2] = 1;
			instance.quest[n] = PlayerQuest.createQuest();

			instance.pack[n] = ItemPack.createPack(PACK_COLUMN, PACK_ROW);
			
			instance.skillModify[n] = 0;
		}
		// There is one depot shared by all slots, and it is saved to its own file.
		instance.depot = ItemPack.createPack(DEPOT_COLUMN, DEPOT_ROW);
		System.out.println("init Record");
	}

	/**
	 * 进入游戏，设置当前存档并按职业建立角色属性
	 */
	public final static void startRecord(int record)
	{
		// Besides selecting the slot, this builds that slot's PlayerStatus from its job.
		// learnNewSkill and getStatus depend on it, so call this before either of them.
		instance.currentRecord = record;
		byte job = instance.job[record];
		instance.status[record] = PlayerStatus.createStatus(job);
		// The status exists only in memory. It is rebuilt and reset every time a record is
		// started, never loaded from disk.
		instance.status[record].reset();
	}

	/**
	 * 建立新角色
	 */
	public final static void createRecord(int n, int job)
	{
		// Resets the session difficulty as well as the slot's stored maximum difficulty.
		instance.currentDiff = 0;

		instance.first[n] = true;
		instance.diff[n] = 0;
		instance.gold[n] = 1000;
		instance.job[n] = (byte)job;
		instance.level[n] = 1;
		instance.exp[n] = 0;
		for (int i = 0; i < STATUS_COUNT; i++)
			instance.growStatus[n][i] = 0;
		// Starting equipment is chosen by job, so job must be a valid row index of heroStartEquip.
		for (int i = 0; i < EQUIP_COUNT; i++)
			instance.equip[n][i] = new EquipItem(
					GameData.instance.heroStartEquip[job][i]);
		for (int i = 0; i < GameRecord.SKILL_COUNT; i++)
			instance.skill[n][i] = 0;
		for (int i = 0; i < SHORTCUT_COUNT; i++)
			instance.shortcut[n][i] = -1;
		for (int i = 0; i < CHALLENGE_SIZE; i++)
			instance.challenge[n][i] = false;
		instance.quest[n] = PlayerQuest.createQuest();
		// Every potion count is cleared. The three writes that follow also store 0.
		for (int i = 0; i < instance.props[n].length; i++)
			instance.props[n][i] = 0;
		instance.props[n][0] = 0;
		instance.props[n][1] = 0;
		instance.props[n][2] = 0;

		instance.pack[n] = ItemPack.createPack(PACK_COLUMN, PACK_ROW);

		instance.skillModify[n] = 0;
	}

	/**
	 * 保存付费数据
	 */
	public final static void savePay()
	{
		try
		{
			// The data is serialized into memory first, so the file is only opened once
			// GamePay.save has produced all of its bytes.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			GamePay.save(dos);

			byte[] data = baos.toByteArray();

			FileOutputStream fos = JDisplay.getInstance().openFileOutput(FILE_PAY,
					2);
			fos.write(data);
			fos.flush();
			fos.close();
			data = null;
			dos.close();
			System.out.println("Save Pay OK");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Save Pay Error");
		}
	}

	/**
	 * 保存所有角色的存档
	 */
	public final static void saveHero()
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// Only the current slot gets a new timestamp. The other slots keep the time of their
			// own last save.
			instance.time[instance.currentRecord] = System
					.currentTimeMillis();
			// The per-slot field order written here is the file format. load reads exactly this
			// sequence, so any field added, removed or moved here must change the same way there,
			// or older files will misparse.
			for (int n = 0; n < HERO_SIZE; n++)
			{
				dos.writeLong(instance.time[n]);

				dos.writeBoolean(instance.first[n]);
				dos.writeByte(instance.diff[n]);
				dos.writeInt(instance.gold[n]);
				dos.writeByte(instance.job[n]);
				dos.writeByte(instance.level[n]);
				dos.writeInt(instance.exp[n]);
				for (int i = 0; i < STATUS_COUNT; i++)
					dos.writeShort(instance.growStatus[n][i]);
				for (int i = 0; i < EQUIP_COUNT; i++)
					instance.equip[n][i].save(dos);
				for (int i = 0; i < SKILL_COUNT; i++)
					dos.writeByte(instance.skill[n][i]);
				for (int i = 0; i < SHORTCUT_COUNT; i++)
					dos.writeByte(instance.shortcut[n][i]);
				for (int i = 0; i < CHALLENGE_SIZE; i++)
					dos.writeBoolean(instance.challenge[n][i]);
				for (int i = 0; i < PROPS_COUNT; i++)
					dos.writeByte(instance.props[n][i]);
				instance.quest[n].save(dos);
				instance.pack[n].save(dos);
				dos.writeInt(instance.skillModify[n]);				
			}
			
			// Global data follows all the slots. The boss count comes first, then the five
			// achievement flags.
			dos.writeInt(instance.bossKill);
			
			for (int i = 0; i < 5; i++)
				dos.writeBoolean(instance.achievement[i]);

			byte[] data = baos.toByteArray();
			System.out.println("保存记录长度 " + data.length);
			FileOutputStream fos = JDisplay.getInstance().openFileOutput(
					FILE_HERO, 2);
			fos.write(data);
			fos.flush();
			fos.close();
			data = null;
			System.out.println("Save Hero OK");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Save Hero Error");
		}
	}

	public final static void saveDepot()
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// ItemPack.save decides the depot layout, and loadDepot reads it back with
			// DEPOT_COLUMN and DEPOT_ROW.
			instance.depot.save(dos);

			byte[] data = baos.toByteArray();

			FileOutputStream fos = JDisplay.getInstance().openFileOutput(
					FILE_DEPOT, 2);
			fos.write(data);
			fos.flush();
			fos.close();
			data = null;
			dos.close();
			System.out.println("Save Depot OK");
		}
		catch (Exception e)
		{
			System.out.println("Save Depot Error");
		}
	}

	/**
	 * 读取付费数据
	 */
	public final static boolean loadPay()
	{
		try
		{
			FileInputStream fis = JDisplay.getInstance().openFileInput(
					FILE_PAY);
			// available() is taken as the file length, and one read call fills the buffer.
			int len = fis.available();
			byte[] d = new byte[len];
			fis.read(d);
			fis.close();
			ByteArrayInputStream bais = new ByteArrayInputStream(d);
			DataInputStream dis = new DataInputStream(bais);
			GamePay.load(dis);
			dis.close();
			System.out.println("Load Pay OK");
			return true;
		}
		catch (Exception ee)
		{
			ee.printStackTrace();
			System.out.println("Load Pay Error");
			return false;
		}
	}

	/**
	 * 读取存档
	 * @return
	 */
	public final static boolean load()
	{
		try
		{
			FileInputStream fis = JDisplay.getInstance().openFileInput(
					FILE_HERO);
			int len = fis.available();
			byte[] d = new byte[len];
			fis.read(d);
			fis.close();
			ByteArrayInputStream bais = new ByteArrayInputStream(d);
			DataInputStream dis = new DataInputStream(bais);
			// A file shorter than 2 bytes counts as no save: the method returns false and leaves
			// every field unchanged. A longer but truncated file throws partway through, which
			// also returns false, but by then the slots already read have been overwritten.
			if (d.length >= 2)
			{
				for (int n = 0; n < HERO_SIZE; n++)
				{
					instance.time[n] = dis.readLong();
					instance.first[n] = dis.readBoolean();
					instance.diff[n] = dis.readByte();
					instance.gold[n] = dis.readInt();
					instance.job[n] = dis.readByte();
					instance.level[n] = dis.readByte();
					instance.exp[n] = dis.readInt();
					for (int i = 0; i < STATUS_COUNT; i++)
						instance.growStatus[n][i] = dis.readShort();
					for (int i = 0; i < EQUIP_COUNT; i++)
						instance.equip[n][i] = new EquipItem(dis);
					for (int i = 0; i < SKILL_COUNT; i++)
						instance.skill[n][i] = dis.readByte();
					for (int i = 0; i < SHORTCUT_COUNT; i++)
						instance.shortcut[n][i] = dis.readByte();
					for (int i = 0; i < CHALLENGE_SIZE; i++)
						instance.challenge[n][i] = dis.readBoolean();
					for (int i = 0; i < PROPS_COUNT; i++)
						instance.props[n][i] = dis.readByte();
					// Quest and pack objects are replaced by new ones parsed from the stream, so
					// references held from before the load no longer point at the live data.
					instance.quest[n] = PlayerQuest.createQuest(dis);

					instance.pack[n] = ItemPack.createPack(dis, PACK_COLUMN,
							PACK_ROW);
					
					instance.skillModify[n] = dis.readInt();
				}
				
				instance.bossKill = dis.readInt();
				
				for (int i = 0; i < 5; i++)
					instance.achievement[i] = dis.readBoolean();

				System.out.println("读取记录长度 " + d.length);
				dis.close();
				System.out.println("Load Hero OK");
				return true;
			}
			return false;
		}
		catch (Exception ee)
		{
			ee.printStackTrace();
			System.out.println("Load Hero Error");
			return false;
		}
	}

	/**
	 * 读取仓库内容
	 */
	public final static boolean loadDepot()
	{
		try
		{
			FileInputStream fis = JDisplay.getInstance().openFileInput(
					FILE_DEPOT);
			int len = fis.available();
			byte[] d = new byte[len];
			fis.read(d);
			fis.close();
			ByteArrayInputStream bais = new ByteArrayInputStream(d);
			DataInputStream dis = new DataInputStream(bais);
			// Replaces the depot object. On any failure the previous depot, or null, stays in
			// place.
			instance.depot = ItemPack.createPack(dis, DEPOT_COLUMN, DEPOT_ROW);
			dis.close();
			System.out.println("Load Depot OK");
			return true;
		}
		catch (Exception e)
		{
			System.out.println("Load Depot Error");
			return false;
		}
	}

	public final static boolean isAchievement(int index)
	{
		// The index must be 0 to 4, the size of the achievement array.
		return instance.achievement[index];
	}

	public final static void achievement(int index)
	{
		instance.achievement[index] = true;
	}
	
	/**
	 * 取得某个存档的最高难度
	 * @param record
	 * @return
	 */
	public final static byte getMaxDiff(int record)
	{
		return instance.diff[record];
	}

	/**
	 * 取得当前存档的最高难度
	 * @return
	 */
	public final static byte getMaxDiff()
	{
		return getMaxDiff(instance.currentRecord);
	}

	/**
	 * 设置某个存档的最高难度
	 * @param record
	 * @param diff
	 */
	public final static void setMaxDiff(int record, int diff)
	{
		instance.diff[record] = (byte)diff;
	}

	/**
	 * 设置当前存档的最高难度
	 * @param diff
	 */
	public final static void setMaxDiff(int diff)
	{
		setMaxDiff(instance.currentRecord, diff);
	}

	/**
	 * 检查关卡是否已完成
	 */
	public final static boolean checkChallengeCompleted(int record, int index)
	{
		// The index must be below CHALLENGE_SIZE (5).
		return instance.challenge[record][index];
	}

	/**
	 * 检查关卡是否已完成
	 */
	public final static boolean checkChallengeCompleted(int index)
	{
		return checkChallengeCompleted(instance.currentRecord, index);
	}

	/**
	 * 通关
	 */
	public final static void fireChallengeCompleted(int record, int index)
	{
		instance.challenge[record][index] = true;
	}

	/**
	 * 通关
	 */
	public final static void fireChallengeCompleted(int index)
	{
		fireChallengeCompleted(instance.currentRecord, index);
	}

	/**
	 * 检查当前的主角是否装备了物件
	 * @param item
	 * @return
	 */
	public final static int getEquipIndex(GameItem item)
	{
		return getEquipIndex(instance.currentRecord, item);
	}

	/**
	 * 检查该角色的装备中是否存在该物件
	 */
	public final static int getEquipIndex(int record, GameItem item)
	{
		// Compares object identity, not contents. An equal copy of an equipped item gives -1, and
		// only the stored EquipItem instance itself matches.
		for (int i = 0; i < instance.equip[record].length; i++)
			if (instance.equip[record][i] == item)
				return i;

		return -1;
	}

	/**
	 * 取得当前存档的任务数据
	 */
	public final static PlayerQuest getQuest()
	{
		return getQuest(instance.currentRecord);
	}

	public final static PlayerQuest getQuest(int record)
	{
		return instance.quest[record];
	}

	/**
	 * 取得存档的装备数据
	 */
	public final static GameItem[] getEquip(int record)
	{
		// Returns the live array, not a copy, so writes through it change the data that saveHero
		// writes.
		return instance.equip[record];
	}

	public final static GameItem[] getEquip()
	{
		return getEquip(instance.currentRecord);
	}

	/**
	 * 设置存档的技能等级
	 */
	public final static void setSkillLevel(int record, int index, int level)
	{
		instance.skill[record][index] = (byte)level;
	}

	public final static void setSkillLevel(int index, int level)
	{
		setSkillLevel(instance.currentRecord, index, level);
	}

	/**
	 * 取得存档的技能等级
	 */
	public final static byte getSkillLevel(int record, int index)
	{
		return instance.skill[record][index];
	}

	public final static byte getSkillLevel(int index)
	{
		return getSkillLevel(instance.currentRecord, index);
	}

	public final static int getGold(int record)
	{
		return instance.gold[record];
	}

	public final static int getGold()
	{
		return getGold(instance.currentRecord);
	}

	/**
	 * 增减游戏币
	 * @param amount 正数为增加，负数为扣除
	 */
	public final static void changeGold(int record, int amount)
	{
		instance.gold[record] += amount;
	}

	public final static void changeGold(int amount)
	{
		changeGold(instance.currentRecord, amount);
	}

	/** 职业 */
	public final static byte getJob(int record)
	{
		return instance.job[record];
	}

	public final static byte getJob()
	{
		return getJob(instance.currentRecord);
	}

	public final static byte getJobMask(int record)
	{
		// Maps a job to its single-bit mask. Job 2 gives 0x04, and an empty slot (job -1) gives 0.
		return instance.job[record] >= 0 ? JOB_MASK[instance.job[record]] : 0;
	}

	/** 职业的位验证值 */
	public final static byte getJobMask()
	{
		return getJobMask(instance.currentRecord);
	}

	/** 职业 */
	public final static String getJobName(int record)
	{
		// The job indexes heroJobName, and an empty slot yields an empty string.
		return instance.job[record] >= 0 ? GameData.instance.heroJobName[instance.job[record]]
				: "";
	}

	public final static String getJobName()
	{
		return getJobName(instance.currentRecord);
	}

	/** 等级 */
	public final static byte getLevel(int record)
	{
		return instance.level[record];
	}

	public final static byte getLevel()
	{
		return getLevel(instance.currentRecord);
	}

	public final static void setLevel(int record, int level)
	{
		instance.level[record] = (byte)level;
	}

	public final static void setLevel(int level)
	{
		setLevel(instance.currentRecord, level);
	}

	/** 当前经验 */
	public final static int getExp(int record)
	{
		return instance.exp[record];
	}

	public final static int getExp()
	{
		return getExp(instance.currentRecord);
	}

	public final static void setExp(int record, int exp)
	{
		instance.exp[record] = exp;
	}

	public final static void setExp(int exp)
	{
		setExp(instance.currentRecord, exp);
	}

	/**
	 * 计算等级所需要的经验数
	 * @param lv
	 * @return
	 */
	public final static int calculateMaxExp(int lv)
	{
		// Uses the cube of the next level. Level 1 needs 100·2³ = 800 and level 9 needs 100·10³ =
		// 100000. Levels are stored as bytes, so at most 127, which gives 100·128³ = 209,715,200
		// and stays within int.
		lv += 1;
		return 100 * lv * lv * lv;
	}

	public final static void changeExp(int record, int amount)
	{
		instance.exp[record] += amount;
	}

	public final static void changeExp(int amount)
	{
		changeExp(instance.currentRecord, amount);
	}

	/** 属性加点 */
	public final static short[] getGrowStatus(int record)
	{
		// Returns the live per-slot array, so changes through it are saved as well.
		return instance.growStatus[record];
	}

	public final static short[] getGrowStatus()
	{
		return getGrowStatus(instance.currentRecord);
	}

	public final static void setGrowStatus(int record, int index, int value)
	{
		instance.growStatus[record][index] = (short)value;
	}

	public final static void setGrowStatus(int index, int value)
	{
		setGrowStatus(instance.currentRecord, index, value);
	}

	public final static byte getShortcutIndex(int record, int index)
	{
		return instance.shortcut[record][index];
	}

	public final static byte getShortcutIndex(int index)
	{
		return getShortcutIndex(instance.currentRecord, index);
	}

	public final static void setShortcutIndex(int record, int index, int value)
	{
		// Any slot already holding this value is cleared first, so one value sits in at most one
		// slot. For example, {3,-1,5,-1} with value 3 at index 1 becomes {-1,3,5,-1}.
		for (int c = 0; c < GameRecord.SHORTCUT_COUNT; c++)
		{
			if (instance.shortcut[record][c] == value)
				instance.shortcut[record][c] = -1;
		}
		instance.shortcut[record][index] = (byte)value;
	}

	public final static void setShortcutIndex(int index, int value)
	{
		setShortcutIndex(instance.currentRecord, index, value);
	}

	public final static void changeEquip(int record, GameItem item)
	{
		// The target slot comes from the item. The EquipItem already in that slot is updated
		// through change, not replaced, so the array keeps the same objects.
		int slot = item.getEquipSlot();
		instance.equip[record][slot].change(item);
	}

	public final static void changeEquip(GameItem item)
	{
		changeEquip(instance.currentRecord, item);
	}

	public final static ItemPack getPack(int record)
	{
		return instance.pack[record];
	}

	public final static ItemPack getPack()
	{
		return getPack(instance.currentRecord);
	}

	public final static PlayerStatus getStatus(int record)
	{
		return instance.status[record];
	}

	public final static PlayerStatus getStatus()
	{
		return getStatus(instance.currentRecord);
	}

	public final static ItemPack getDepot()
	{
		return instance.depot;
	}

	/**
	 * 学习技能
	 * @param id
	 */
	public final static void learnSkill(int record, int id)
	{
		// Raises the stored level by one, with no cap checked here.
		instance.skill[record][id]++;
	}

	/**
	 * 学习技能
	 * @param id
	 */
	public final static void learnSkill(int id)
	{
		learnSkill(instance.currentRecord, id);
	}

	/**
	 * 如果快捷栏有空位，把新技能设置到快捷键
	 * @param id
	 */
	public final static void learnNewSkill(int id)
	{
		learnNewSkill(instance.currentRecord, id);
	}

	public final static void learnNewSkill(int record, int id)
	{
		// Finds the first empty shortcut (-1) and passes the skill to the slot's PlayerStatus,
		// which needs startRecord to have run for this record. If all four shortcuts are taken,
		// nothing happens.
		for (int n = 0; n < GameRecord.SHORTCUT_COUNT; n++)
		{
			if (instance.shortcut[record][n] == -1)
			{
				instance.status[record].setSkillShortcut(n, id);
				break;
			}
		}
	}

	public final static byte getPropsCount(int record, int index)
	{
		// Indexes at or beyond the length of PropsItem.PROPS_NAME return -1 rather than a count.
		// Smaller indexes read the stored byte.
		return index >= PropsItem.PROPS_NAME.length ? -1
				: instance.props[record][index];
	}

	public final static byte getPropsCount(int index)
	{
		return getPropsCount(instance.currentRecord, index);
	}

	public final static void changeProps(int record, int index, int value)
	{
		// Adds the delta to a byte count. A negative value subtracts, and nothing here keeps the
		// result inside a range.
		instance.props[record][index] += value;
	}

	public final static void changeProps(int index, int value)
	{
		changeProps(instance.currentRecord, index, value);
	}
}
