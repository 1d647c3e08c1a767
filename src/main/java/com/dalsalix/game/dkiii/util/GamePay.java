/*
 * Keeps one private instance holding purchased-feature flags and a one-time check flag, with
 * static tables describing each purchasable feature. Only ids below SIZE (0..3) have flags; ids
 * 4..8 have labels and texts, but isActived reports false for them and active ignores them. save
 * and load handle the SIZE flags followed by fullLevelChecked, in that order.
 */
package com.dalsalix.game.dkiii.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class GamePay {
	/**
	 * Built when the class loads; every static accessor goes through it.
	 */
	private static final GamePay instance = new GamePay();

	public static final byte SIZE = 4;

	//1 全部关卡
	public static final byte FULL_STAGE = 0;
	public static final int MAX_STAGE = 2;

	//1 特殊角色
	public static final byte FULL_HERO = 1;

	//1 经验+100%
	public static final byte DOUBLE_EXP = 2;

	//1 掉落*2
	public static final byte DOUBLE_DROP = 3;

	public static final byte GOLD_PACK = 4;// 金币礼包
	public static final byte LEVEL_UP = 5;// 连升五级
	public static final byte HERO_RESET = 6;// 英雄转生
	public static final byte HERO_RECOVER = 7;// 原地复活
	public static final byte POWER_LIMIT = 8;// 秘银强化
	public static final boolean[] LOOP =
	//
	{ false,//0
			false,//1
			false,//2
			false,//3
			true,//4
			true,//5
			true,//6
			true,//7
			true,//8
			true,//9
	};

	//1 各功能的ID
	public final static String ID[] = { "000", "000", "002", "003", "006", "004", "000", "001", "005" };
	public final static String LABEL[] = { "正版激活", "激活特殊角色", "开启三倍金钱经验", "开启双倍掉宝", "购买金钱礼包", "连升五级", "英雄转生", "原地复活", "秘银强化", };
	/**
	 * Sized from LABEL, so each label index gets a description slot, filled in the static block
	 * below.
	 */
	public final static String TEXT[] = new String[LABEL.length];
	static {
		TEXT[FULL_STAGE] = "试玩关卡已结束，如需继续游戏请购买全部关卡。购买后为你的所有角色开启全部关卡。";
		TEXT[FULL_HERO] = "开启该功能后，将为您激活全部的3名特殊角色。";
		TEXT[DOUBLE_EXP] = "开启快速升级后，全部角色将获得三倍经验增长和三倍金钱获取。";
		TEXT[DOUBLE_DROP] = "开启双倍掉宝后，全部角色获得稀有物品的几率提升至两倍。";
		TEXT[GOLD_PACK] = "购买金币礼包，你将获得100000金币,并付赠5个天使之羽";
		TEXT[LEVEL_UP] = "购买此特殊功能后,当前角色立刻提升5级，并获得30000金币。";
		TEXT[HERO_RESET] = "购买此特殊道具,将重置当前英雄的属性点和技能点，并额外获得5点技能点。";
		TEXT[HERO_RECOVER] = "购买此特殊道具，就可以原地满状态复活并补满血瓶，同时使当前角色提升2级。";
		TEXT[POWER_LIMIT] = "购买此特殊道具,让你可以将选中装备直接强化到20级。";
	}

	/*
	以下是各功能的数据
	===========================================================================================
	*/

	/*
	 *	最大等级
	 */
	public static final int MAX_LEVEL = 99;

	/*
	 *	最大等级
	 */
	public static final int LIMIT_LEVEL = 99;

	/*
	 *	获得最大等级
	 */
	public final static int getMaxLevel() {
		return MAX_LEVEL;
	}

	/*
	 *	获得最大经验
	 */
	public final static int getMaxExp() {
		int lv = getMaxLevel();
		// The cap is one below calculateMaxExp for MAX_LEVEL, so experience stays just short of
		// that threshold.
		return GameRecord.calculateMaxExp(lv) - 1;
	}

	/*
	 *	获得经验加成百分比，0 为不加成
	 */
	public final static int getExpModify() {
		int m = 0;
		// An active DOUBLE_EXP flag adds 100 percent.
		if (instance.actived[DOUBLE_EXP])
			m += 100;
		return m;
	}

	/*
	 *	获得金钱加成百分比，0 为不加成
	 */
	public final static int getGoldModify() {
		int m = 0;
		// The same DOUBLE_EXP flag adds 200 percent to gold; no other flag contributes.
		if (instance.actived[DOUBLE_EXP])
			m += 200;
		return m;
	}

	/*
	以下是各功能的接口
	===========================================================================================
	*/

	/*
	 *	各功能是否激活
	 */
	private boolean actived[] = new boolean[SIZE];

	/*
	 *	快速升级是否检查过了
	 */
	private boolean fullLevelChecked;

	/*
	 *	检查功能是否激活
	 */
	public final static boolean isActived(byte id) {
		// Negative ids and ids of SIZE or above, including 4..8, read as false.
		return id >= 0 && id < SIZE ? instance.actived[id] : false;
	}

	/*
	 *	激活一个功能
	 */
	public final static void active(byte id) {
		// Ids outside 0..SIZE-1 are ignored without error.
		if (id >= 0 && id < SIZE)
			instance.actived[id] = true;
	}

	/*
	 *	检查快速升级是否检查过了
	 */
	public final static boolean isFullLevelChecked() {
		return instance.fullLevelChecked;
	}

	/*
	 *	激活快速升级检查
	 */
	public final static void activeFullLevelChecked() {
		instance.fullLevelChecked = true;
	}

	private GamePay() {
	}

	public final static void save(DataOutputStream dos) throws Exception {
		for (int j = 0; j < SIZE; j++) {
			// The stream holds SIZE booleans and then fullLevelChecked; load reads the same order,
			// so changing SIZE changes the save layout.
			dos.writeBoolean(instance.actived[j]);
		}
		dos.writeBoolean(instance.fullLevelChecked);
	}

	public final static void load(DataInputStream dis) throws Exception {
		for (int j = 0; j < SIZE; j++) {
			instance.actived[j] = dis.readBoolean();
		}
		instance.fullLevelChecked = dis.readBoolean();
	}
}
