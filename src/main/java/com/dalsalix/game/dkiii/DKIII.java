/*
 * The game's display unit. On its first start it reads text.xml into a static key-to-text table,
 * installs music, loads game data, resources and saved records, then shows the cover screen. The
 * many text accessors only build a key of the form "TAG.attribute" and look it up in that table,
 * so they return null until readConfig has run. The rest are static helpers for the community and
 * billing services. updateScore and openAchievement turn saved records into a score and
 * achievement requests. doBilling starts a payment whose success flows through onSucceed into
 * succeed, which grants rewards and saves.
 */
package com.dalsalix.game.dkiii;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamecommunity.api.GameCommunity;
import cn.telvebex.gamecommunity.resource.Achievement;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Hashtable;

/********************
 * 游戏单元总管类 *
 ********************/
public class DKIII extends JDisplay {
	/** 地图类型 */
	public final static byte MID_DX = 5;
	/** 地图类型 */
	public final static byte MID_YS = 6;
	/** 地图类型 */
	public final static byte MID_RY = 7;
	/** 地图类型 */
	public final static byte MID_SD = 8;
	/** 地图类型：城镇 */
	public final static byte MID_TOWN = 2;
	/** 地图类型 */
	public final static byte MID_GD = 3;
	/** 地图类型 */
	public final static byte MID_SL = 4;
	/** 地图类型：世界地图 */
	public final static byte MID_WORLD = 1;
	/** 地图类型：封面 */
	public final static byte MID_COVER = 0;
	/** 是否存在存档 */
	public static boolean HAS_RECORD = false;
	/** 触摸平移量 */
	private static final int TOUCH_PY = 0;
	/**
	 * The started flag makes the loading run only once. It is set only after every step has
	 * succeeded, so an exception leaves it false and the next onStart repeats the whole sequence
	 * from readConfig.
	 */
	public void onStart() {
		super.onStart();
		if(!started) {
			try {
				// 读取配置文件
				readConfig();
				// 音乐安装
				String[] music = {"raw/title.mp3", "raw/world.mp3",
						"raw/town.mp3", "raw/gd.mp3", "raw/sl.mp3" };
				JMusic.install(music);
				// 装载数据
				GameData.instance.load(FILE_PATH[RES_PROFILE] + "access.dat");
				// Called right after load on the same GameData instance.
				GameData.instance.initializeSetAffects();
				// 装载资源
				loadTile();
				loadAnimation();
				loadStage();
				loadInterlude();
				UIResource.load();
				// init runs before any of the record loads below.
				GameRecord.init();
				// 判断是否存在存档
				if(GameRecord.load()){HAS_RECORD = true;}
				// When the depot or pay record cannot be loaded, the current one is written out in
				// its place.
				if(!GameRecord.loadDepot()){GameRecord.saveDepot();}
				if(!GameRecord.loadPay()){GameRecord.savePay();}
				
				// 启动
				setCurrent(new CoverManager());
				started = true;
			} catch(Exception e) {e.printStackTrace();}
		}
	}
	public boolean isFlipSoftKey() {
		return false;
	}
	public boolean isLeftSoftKey(int keyCode) {
		// -6 and -7 are the key codes treated as the left and right soft keys.
		return keyCode == -6;
	}
	public boolean isRightSoftKkey(int keyCode) {
		return keyCode == -7;
	}
	public boolean hasFullKeyboard() {
		return false;
	}
	public boolean hasJoyKeyboard() {
		return true;
	}
	public boolean hasNumKeyboard() {
		return true;
	}
	public boolean hasSoftKeyboard() {
		return true;
	}
	/**
	 * The logical display size is fixed at 240 wide by 320 high, whatever the device.
	 */
	public int getDisplayHeight() {
		return 320;
	}
	public int getDisplayWidth() {
		return 240;
	}
	private static final String[] PAUSE_MENU = {"继续游戏",
			"QQ游戏中心", "返回封面" };
	/**
	 * Filled only by read, under keys of the form tagName.attributeName. It is static, so every
	 * text accessor shares it.
	 */
	private static final Hashtable<String, String> texts = new Hashtable<String, String>();
	private boolean started;
	/**
	 * Parses the asset text.xml as a DOM. For each listed tag it collects the attributes of every
	 * element with that name at any depth. A later put with the same key overwrites an earlier
	 * one, so the second COMMAND pass stores the same values again. Any exception is printed and
	 * swallowed, which can leave the table only partly filled.
	 */
	public static final void readConfig() {
		try {
			java.io.DataInputStream in = new java.io.DataInputStream(getInstance().getAssets().open(
					"text.xml"));
			javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
			org.w3c.dom.Document doc = db.parse(in);
			org.w3c.dom.Element ele = doc.getDocumentElement();
			ele.getElementsByTagName("GAME");
			// GAME
			read(ele.getElementsByTagName("ABOUT"));
			read(ele.getElementsByTagName("GAME"));
			read(ele.getElementsByTagName("HELP"));
			// 封面
			read(ele.getElementsByTagName("COVER"));
			// 开场动画
			read(ele.getElementsByTagName("OPENING"));
			// 结束动画
			read(ele.getElementsByTagName("ENDING"));
			// 引导
			read(ele.getElementsByTagName("TUITION"));
			// 挑战
			read(ele.getElementsByTagName("CHALLENGE"));
			// 勋章
			read(ele.getElementsByTagName("MEDAL"));
			// 技能
			read(ele.getElementsByTagName("SKILL"));
			// 状态
			read(ele.getElementsByTagName("STATUS"));
			// 信息
			read(ele.getElementsByTagName("MESSAGE"));
			// 命令
			read(ele.getElementsByTagName("COMMAND"));
			// 系统
			read(ele.getElementsByTagName("SYSTEM"));
			// 命令
			read(ele.getElementsByTagName("COMMAND"));
			// 菜单
			read(ele.getElementsByTagName("MENU"));
			// 装备
			read(ele.getElementsByTagName("ITEM"));
			// NPC
			read(ele.getElementsByTagName("NPC"));
			
			// Prints every stored pair to standard output; Hashtable gives no fixed order for its
			// keys.
			java.util.Enumeration<String> keys = texts.keys();
			while(keys.hasMoreElements()) {
				String key = keys.nextElement();
				System.out.println(">>>>>>>>   " + (key + " = " +
						texts.get(key)));
			}
		} catch(Exception e) {e.printStackTrace();}
	}
	/**
	 * Each attribute becomes one entry. For example, <MESSAGE gold_lack="..."/> is stored under
	 * "MESSAGE.gold_lack". If several elements share a tag and an attribute name, the last one
	 * read wins.
	 */
	private static final void read(org.w3c.dom.NodeList nodelist) {
		for(int i = 0; i < nodelist.getLength(); i++) {
			org.w3c.dom.Element ele = (org.w3c.dom.Element)nodelist.item(i);
			org.w3c.dom.NamedNodeMap nnm = ele.getAttributes();
			for(int j = 0; j < nnm.getLength(); j++) {
				org.w3c.dom.Node node = nnm.item(j);
				String name = node.getNodeName();
				String value = node.getNodeValue();
				texts.put(ele.getNodeName() + "." + name, value);
			}
		}
	}
	/**
	 * 获取文字
	 * 
	 * @param key
	 *            键（标签名.属性名）
	 * @return 文字
	 */
	public static final String getText(String key) {
		// Returns null for an unknown key or before readConfig has run; a null key throws, because
		// Hashtable rejects it.
		return texts.get(key);
	}
	/**
	 * 难度描述
	 * 
	 * @param exp
	 *            难度
	 * @return 难度描述
	 */
	public static final String gameDiff(int exp) {
		// Example: gameDiff(2) looks up "GAME.diff2".
		return getText("GAME.diff" + exp);
	}
	/**
	 * 信息-购买价格
	 * 
	 * @return 信息-购买价格
	 */
	public static final String messageBuyPrice() {
		return getText("MESSAGE.buy_price");
	}
	/**
	 * 信息-出售价格
	 * 
	 * @return 信息-出售价格
	 */
	public static final String messageSellPrice() {
		return getText("MESSAGE.sell_price");
	}
	/**
	 * 信息-金币不足
	 * 
	 * @return 信息-金币不足
	 */
	public static final String messageGoldLack() {
		return getText("MESSAGE.gold_lack");
	}
	/**
	 * 信息-购买成功
	 * 
	 * @return 信息-购买成功
	 */
	public static final String messageItemBuyed() {
		return getText("MESSAGE.item_buyed");
	}
	/**
	 * 信息-出售成功
	 * 
	 * @return 信息-出售成功
	 */
	public static final String messageItemSelled() {
		return getText("MESSAGE.item_selled");
	}
	public static final String messagePackFull() {
		return getText("MESSAGE.pack_full");
	}
	public static final String messagePropsFull() {
		return getText("MESSAGE.props_full");
	}
	/**
	 * 武器强化等级
	 * 
	 * @return 武器强化等级
	 */
	public static final String messagePowerLevel() {
		return getText("MESSAGE.power_level");
	}
	/**
	 * 武器强化价格
	 * 
	 * @return 武器强化价格
	 */
	public static final String messagePowerPrice() {
		return getText("MESSAGE.power_price");
	}
	/**
	 * 武器强化达到极限
	 * 
	 * @return 武器强化达到极限
	 */
	public static final String messagePowerMax() {
		return getText("MESSAGE.power_max");
	}
	/**
	 * 丢弃装备
	 * 
	 * @return 丢弃装备
	 */
	public static final String messageItemDrop() {
		return getText("MESSAGE.item_drop");
	}
	/**
	 * 不可装备LV
	 * 
	 * @param level
	 *            等级
	 * @return 不可装备LV
	 */
	public static final String messageNoequipLV(String level) {
		// The level string is appended as is; for example, "3" looks up
		// "MESSAGE.item_noequip_lv3".
		return getText("MESSAGE.item_noequip_lv" + level);
	}
	/**
	 * 不可装备职业
	 * 
	 * @return 不可装备职业
	 */
	public static final String messageNoequipJob() {
		return getText("MESSAGE.item_noequip_job");
	}
	/**
	 * 使用治疗药水
	 * 
	 * @return 使用治疗药水
	 */
	public static final String messageUseHelth() {
		return getText("MESSAGE.use_helth");
	}
	/**
	 * 治疗药水已满
	 * 
	 * @return 治疗药水已满
	 */
	public static final String messageHelthFull() {
		return getText("MESSAGE.helth_full");
	}
	public static final String messageItemNoUse() {
		return getText("MESSAGE.item_nouse");
	}
	public static final String messageSkillUnlearn() {
		return getText("MESSAGE.skill_unlearn");
	}
	public static final String messageStatusFull() {
		return getText("MESSAGE.status_full");
	}
	/**
	 * 商店-购买
	 * 
	 * @return 商店-购买
	 */
	public static final String commandItemBuy() {
		return getText("COMMAND.item_buy");
	}
	/**
	 * 商店-出售
	 * 
	 * @return 商店-出售
	 */
	public static final String commandItemSell() {
		return getText("COMMAND.item_sell");
	}
	/**
	 * 武器强化
	 * 
	 * @return 武器强化
	 */
	public static final String commandItemPower() {
		return getText("COMMAND.item_power");
	}
	public static final String commandItemPowerfull() {
		// Looks its key up under the MENU tag, unlike the other command texts.
		return getText("MENU.item_powerfull");
	}
	/**
	 * 装备
	 * 
	 * @return 装备
	 */
	public static final String commandItemEquip() {
		return getText("COMMAND.item_equip");
	}
	/**
	 * 丢弃
	 * 
	 * @return 丢弃
	 */
	public static final String commandItemDrop() {
		return getText("COMMAND.item_drop");
	}
	/**
	 * 使用
	 * 
	 * @return 使用
	 */
	public static final String commandItemUse() {
		return getText("COMMAND.item_use");
	}
	/**
	 * 仓库-存入
	 * 
	 * @return 仓库-存入
	 */
	public static final String commandDepotIn() {
		return getText("COMMAND.depot_in");
	}
	/**
	 * 仓库-取出
	 * 
	 * @return 仓库-取出
	 */
	public static final String commandDepotOut() {
		return getText("COMMAND.depot_out");
	}
	/**
	 * 技能学习
	 * 
	 * @return 技能学习
	 */
	public static final String commandSkillLearn() {
		return getText("COMMAND.skill_learn");
	}
	/**
	 * 快捷键设置
	 * 
	 * @return 快捷键设置
	 */
	public static final String commandSkillShortcut() {
		return getText("COMMAND.skill_shortcut");
	}
	/**
	 * 确定点
	 * 
	 * @return 确定点
	 */
	public static final String commandStatusAccept() {
		return getText("COMMAND.status_accept");
	}
	/**
	 * 保存
	 * 
	 * @return 保存
	 */
	public static final String systemSave() {
		return getText("SYSTEM.save");
	}
	/**
	 * 设置
	 * 
	 * @return 设置
	 */
	public static final String systemConfig() {
		return getText("SYSTEM.config");
	}
	/**
	 * 帮助
	 * 
	 * @return 帮助
	 */
	public static final String systemHelp() {
		return getText("SYSTEM.help");
	}
	/**
	 * 离开
	 * 
	 * @return 离开
	 */
	public static final String systemBreak() {
		return getText("SYSTEM.break");
	}
	/**
	 * 状态-法力
	 * 
	 * @param i
	 *            索引
	 * @return 状态-法力
	 */
	public static final String statusMana(int i) {
		// Example: statusMana(0) looks up "STATUS.mana0".
		return getText("STATUS.mana" + i);
	}
	// 查看SIM卡是否处于就绪状态
	public static final boolean isCanUseSim() {
		boolean t = false;
		try {
			TelephonyManager telephonyer = (TelephonyManager)(getInstance().getSystemService(Context.TELEPHONY_SERVICE));
			// 5 is TelephonyManager.SIM_STATE_READY. Any exception, such as a missing service,
			// leaves the result false.
			if(telephonyer.getSimState() == 5) {t = true;}
		} catch(Exception e) {e.printStackTrace();}
		return t;
	}
	/**
	 * Adds the level of every hero slot whose job is not negative, then submits the total times
	 * 100 under id "0". Example: levels 10 and 12 give 2200.
	 */
	public static final void updateScore() {
		int score = 0;
		for(int i = 0; i < GameRecord.HERO_SIZE; i++) {
			int job = GameRecord.getJob(i);
			if(job >= 0) {score += GameRecord.getLevel(i);}
		}
		GameCommunity.commitScoreWithRank(DKIII.getInstance(), "0", score * 100);
	}
	public static final void openAchievement() {
		// Each boss kill counts as 5. Fewer than 5 boss kills give under 25, so no achievement is
		// requested.
		int kill = GameRecord.getBossKill() * 5;
		// On success the callback maps the returned id back to its record index 0 to 4 and stores
		// it; failures are ignored.
		Achievement.UnlockCallback uc = new Achievement.UnlockCallback() {
			public void onSuccess(String id) {
				if(id.equals("2392")) {GameRecord.achievement(0);} else
						if(id.equals("2393")) {
					GameRecord.achievement(1);
				} else if(id.equals("2394")) {GameRecord.achievement(2);} else
						if(id.equals("2395")) {
					GameRecord.achievement(3);
				} else if(id.equals("2396")) {GameRecord.achievement(4);}
			}
			public void onFailure(String id) {}
		};
		// Only the band the count falls in is requested, and only if not yet recorded. Example: 20
		// boss kills give 100, which lands in 100–249 and requests "2393" for index 1; lower bands
		// are not requested once the count has passed them.
		if(kill >= 25 && kill < 100) {
			if(!GameRecord.isAchievement(0)) {
				GameCommunity.openAchievement("2392", uc);
			}
		} else if(kill >= 100 && kill < 250) {
			if(!GameRecord.isAchievement(1)) {
				GameCommunity.openAchievement("2393", uc);
			}
		} else if(kill >= 250 && kill < 500) {
			if(!GameRecord.isAchievement(2)) {
				GameCommunity.openAchievement("2394", uc);
			}
		} else if(kill >= 500 && kill < 900) {
			if(!GameRecord.isAchievement(3)) {
				GameCommunity.openAchievement("2395", uc);
			}
		} else if(kill >= 900) {
			if(!GameRecord.isAchievement(4)) {GameCommunity.openAchievement("2396", uc);}
		}
	}
	/**
	 * Wraps the payment so that only success reaches onSucceed with the same index; failure and
	 * cancellation do nothing.
	 */
	public static final void doBilling(final int index) {
		GameInterface.BillingCallback call = new GameInterface.BillingCallback() {
			public void onBillingSuccess() {DKIII.onSucceed(index);}
			public void onBillingFail() {}
			public void onUserOperCancel() {}
		};
		doBilling(index, call);
	}
	public static final void doBilling(int index,
			GameInterface.BillingCallback cb) {
		// LOOP and ID are read at the same index, so index must be valid for both GamePay arrays.
		GameInterface.doBilling(true, GamePay.LOOP[index], GamePay.ID[index], cb);
	}
	/**
	 * The purchase is marked active first, the reward is then granted, and the pay record is saved
	 * last, whatever the index.
	 */
	public static final void onSucceed(int id) {
		GamePay.active((byte)id);
		succeed(id);
		GameRecord.savePay();
	}
	/**
	 * Only indices 4, 5 and 6 grant anything, and each of them saves the hero afterwards; other
	 * indices fall through with no effect here.
	 */
	protected static final void succeed(int index) {
		switch(index){
			case 4:
				GameRecord.changeGold(100000);
				GameRecord.changeProps(2, 5);
				GameRecord.saveHero();
				break;
			case 5:
				GameRecord.changeGold(30000);
				// When the current screen is a SceneManager, the experience goes through its hero
				// object instead of the stored status. In both branches the maximum experience is
				// read again on each of the five rounds.
				if(JDisplay.getCurrent() instanceof SceneManager) {
					SceneManager sm = (SceneManager)JDisplay.getCurrent();
					for(int i = 0; i < 5; i++) {
						sm.getHero().changeExp(
								GameRecord.getStatus().getMaxExp());
					}
				} else {
					for(int i = 0; i < 5; i++) {
						GameRecord.getStatus().changeExp(
								GameRecord.getStatus().getMaxExp());
					}
				}
				GameRecord.saveHero();
				break;
			case 6:
				// Raises the skill modifier by 5, then resets points and updates the status so the
				// new value takes effect before saving.
				GameRecord.setSkillModify(GameRecord.getSkillModify() + 5);
				GameRecord.getStatus().resetPoint();
				GameRecord.getStatus().update();
				GameRecord.saveHero();
				break;
		}
	}
}
