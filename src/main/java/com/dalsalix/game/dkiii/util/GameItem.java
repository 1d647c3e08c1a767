/*
 * Models a game item as just a short id and an int value, where any negative id means the slot is
 * empty. Nearly every query returns a neutral default (0, -1, "空", false or white), so only
 * subclass overrides give items real behaviour. save writes id then value, and the stream
 * constructor reads them back in that order. paint layers background, quality and icon inside a
 * 56-pixel cell. The static filters build Vectors of EquipItem candidates from GameData tables,
 * each clipped to the current difficulty's level band.
 */
package com.dalsalix.game.dkiii.util;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.ui.DetailDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.ui.detail.ItemLabelCell;
import com.dalsalix.game.dkiii.ui.detail.ItemValueCell;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class GameItem {
	/**
	 * Indexed by GameRecord.getCurrentDiff(), so that call must return 0, 1 or 2 or the lookup
	 * throws; each row is an inclusive level band, e.g. difficulty 1 covers 61..120.
	 */
	private static final int DROP_DIFF_LEVEL[][] = new int[][] { // 按难度划分的等级范围
	{ 0, 60 }, { 61, 120 }, { 121, 180 } };

	/*
	 *	产生一个空装备
	 */
	public final static GameItem createEmptyItem() {
		// Id -1 makes isEmpty true; the value stays at whatever changeRandomValue leaves it.
		return new GameItem(-1);
	}

	/*
	 *	装备ID
	 */
	private short id;

	/*
	 *	装备的值
	 */
	private int value;

	/*
	 *	按类型的ID构造一个装备
	 */
	protected GameItem(int id) {
		// The cast picks the short constructor instead of recursing into this one.
		this((short) id);
	}

	/*
	 *	按ID构造一个装备，并随机化值
	 */
	protected GameItem(short id) {
		this.id = id;
		// changeRandomValue is overridable, so a subclass override runs here before that
		// subclass's own field initialisers and constructor body.
		changeRandomValue();
	}

	/*
	 *	构造一个空装备
	 */
	protected GameItem() {
		this(-1);
	}

	/*
	 *	从字节流中读取一个装备
	 */
	protected GameItem(DataInputStream dis) throws Exception {
		// Must mirror save exactly: short id, then int value; no randomisation runs, so a loaded
		// item keeps its stored value.
		id = dis.readShort();
		value = dis.readInt();
	}

	/*
	 *	将装备写入字节流
	 */
	public void save(DataOutputStream dos) throws Exception {
		dos.writeShort(id);
		dos.writeInt(value);
	}

	/*
	 *	随机化当前值
	 */
	public void changeRandomValue() {
		// Do Nothing
	}

	/*
	 *	随机化当前值的效果
	 */
	public void changeRandomAffect() {
		// Do Nothing
	}

	/*
	 *	赌博系统修改当前值的效果
	 */
	public void changeGambleAffect() {
		// Do Nothing
	}

	/*
	 *	获得当前装备所属装备套装的ID
	 */
	public int getSetID() {
		return -1;
	}

	/*
	 *	获得当前装备所属唯一装备的ID
	 */
	public byte getUniqueID() {
		return -1;
	}

	/*
	 *	丢弃当前装备，使当前装备成为空装备
	 */
	public void dispose() {
		// Afterwards isEmpty returns true and value reads 0.
		id = -1;
		value = 0;
	}

	/*
	 *	浅度复制当前装备，将指定装备信息复制到当前物品
	 */
	public void copyOf(GameItem item) {
		this.id = item.id;
		this.value = item.value;
	}

	/*
	 *	将当前物品复制到指定装备中
	 */
	public void copyInto(GameItem item) {
		item.id = this.id;
		item.value = this.value;
	}

	/*
	 *	与指定装备交换信息
	 */
	public void change(GameItem item) {
		// Swaps through temporaries so each item ends with the other's id and value; passing this
		// item itself leaves it unchanged.
		short tid = this.id;
		int tva = this.value;
		this.id = item.id;
		this.value = item.value;
		item.id = tid;
		item.value = tva;
	}

	/*
	 *	设置值
	 */
	public void setValue(int value) {
		this.value = value;
	}

	/*
	 *	判断是否是空物品
	 */
	public boolean isEmpty() {
		// Any negative id counts as empty, not only -1.
		return id < 0;
	}

	/*
	 *	获得当前物品的ID
	 */
	public short getID() {
		return id;
	}

	/*
	 *	获得值
	 */
	public int getValue() {
		return value;
	}

	/*
	 *	获得装备的耐久，在物品的子类中实现
	 */
	public byte getPower() {
		return 0;
	}

	/*
	 *	获得当前装备使用后下一个耐久值
	 */
	public int getNextValue() {
		return 0;
	}

	/*
	 *	判断当前道具是否是可修复装备
	 */
	public boolean isPowerable() {
		return false;
	}

	/*
	 *	是否可以装备
	 */
	public boolean isEquipable() {
		return false;
	}

	/*
	 *	获得当前物品的购买价格
	 */
	public int getBuyPrice() {
		return 0;
	}

	/*
	 *	获得当前物品卖出价格
	 */
	public int getSellPrice() {
		// Arithmetic shift by 2 divides by 4 and drops the remainder, e.g. a buy price of 150
		// sells for 37.
		return getBuyPrice() >> 2;
	}

	/*
	 *	获得鉴定当前物品需要的金钱
	 */
	public int getIdentifyPrice() {
		return getBuyPrice();
	}

	/*
	 *	获得当前物品修复耐久需要的金钱
	 */
	public int getPowerPrice() {
		return getBuyPrice();
	}

	/*
	 *	获得当前物品可参与赌博的价格
	 */
	public int getGamblePrice() {
		// Five times the buy price, e.g. 150 gives 750.
		return getBuyPrice() * 5;
	}

	/*
	 *	获得当前物品基础数值，用于显示，在装备这样有数值的物品中实现
	*/
	public int getBaseValue() {
		return 0;
	}

	/*
	 *	获得物品的完全名称
	 */
	public String getFullName() {
		return getName();
	}

	/*
	 *	获取修复装备耐久的名称
	 */
	public String getPowerName() {
		return "";
	}

	/*
	 *	获得当前物品的名称
	 */
	public String getName() {
		return "空";
	}

	/*
	 *	获取装备的主要类型
	 */
	public byte getMainType() {
		return 0;
	}

	/*
	 *	获取装备的子类型，在物品的子类中实现
	 */
	public byte getSubType() {
		return 0;
	}

	/*
	 *	装备的槽位
	 */
	public byte getEquipSlot() {
		return 0;
	}

	/*
	 *	获得当前装备可以使用的职业
	 */
	public byte getUseJob() {
		return 0;
	}

	/*
	 *	获得图像ID
	 */
	public int getIcon() {
		return 0;
	}

	/*
	 *	获得物品掉落物品的最小区域
	 */
	public int getDropMin() {
		return 0;
	}

	/*
	 *	获得物品掉落物品的最大区域
	 */
	public int getDropMax() {
		return 0;
	}

	/*
	 *	获得使用当前物品需要的级别
	 */
	public int getUseLevel() {
		return 0;
	}

	/*
	 *	附加值，额外显示一个值
	 */
	public int getPowerValue() {
		return 0;
	}

	/*
	 *	检查当前装备是否可以由指定职业(position)使用
	 */
	public boolean checkUseJob(int position) {
		// getUseJob is a bit mask, and any shared bit allows use, e.g. mask 0b0101 with position
		// 0b0100 passes.
		return (getUseJob() & position) != 0;
	}

	/*
	 *	检查当前装备是否可以由指定等级(level)使用
	 */
	public boolean checkUseLevel(int level) {
		// Inclusive: a level equal to the requirement passes.
		return level >= getUseLevel();
	}

	/*
	 *	获得主类型名称，不是子类型
	 */
	public String getMainTypeName() {
		return "空";
	}

	/*
	 *	获得附加显示值名称
	 */
	public String getValueName() {
		return "空";
	}

	/*
	 *	获取使用描述
	 */
	public String getUseJobText() {
		return "装备类型:" + getMainTypeName();
	}

	/*
	 *	获取可以使用的等级
	 */
	public String getUseLevelText() {
		return "装备等级:Lv" + getUseLevel();
	}

	/*
	 *	获得品质名称，空
	 */
	public String getQualityName() {
		return "空";
	}

	/*
	 *	获得显示值
	 */
	public String getValueText() {
		return "空";
	}

	/*
	 *	获得当前物品影响额个数
	 */
	public int getAffectCount() {
		return 0;
	}

	/*
	 *	获得当前物品影响额
	 */
	public ItemAffect getAffect(int index) {
		return null;
	}

	/*
	 *	获得当前物品的品质，普通、魔法、稀有、高级、史诗等类型
	 */
	public int getQuality() {
		return 0;
	}

	/*
	 *	获得物品的颜色
	 */
	public int getColor() {
		return 0xffffffff;
	}

	/*
	 *	获得物品的颜色名称
	 */
	public String getColorS() {
		return "ffffff";
	}

	/*
	 *	获得装有颜色的文字
	 */
	public String getNameS() {
		// Wraps the full name in colour markup, e.g. "|cffffff空|" for the base item.
		return "|c" + getColorS() + getFullName() + "|";
	}

	/*
	 *	耐久下降一点
	 */
	public void power() {
	}

	/*
	 *	完全耐久
	 */
	public void powerfull() {
	}

	/*
	 *	获取武器攻击伤害
	 */
	public int getWeaponDamage() {
		return 0;
	}

	/*
	 *	获取防具防御力
	 */
	public int getArmorDefence() {
		return 0;
	}

	/*
	 *	是否改变了
	 */
	public boolean isValueChanged() {
		return false;
	}

	/*
	 *	绘制底图
	 */
	public void paintBackground(JGraphics g, int x, int y, int a) {
		g.drawImage(UIResource.get().uiItemBack, x, y, a);
	}

	/*
	 *	绘制中间图
	 */
	public void paintIcon(JGraphics g, int x, int y, int a) {
	}

	/*
	 *	绘制品质
	 */
	public void paintQuality(JGraphics g, int x, int y, int a) {
	}

	/*
	 *	绘制物品
	 */
	public void paint(JGraphics g, int x, int y, int a) {
		// 按锚点把坐标换算到左上角
		if ((a & JGraphics.HCENTER) != 0)
			x -= 28;
		else if ((a & JGraphics.RIGHT) != 0)
			x -= 56;
		// Same conversion for y: VCENTER moves up 28 (half the 56-pixel cell), BOTTOM moves up 56,
		// and with neither flag y is already the top.
		if ((a & JGraphics.VCENTER) != 0)
			y -= 28;
		else if ((a & JGraphics.BOTTOM) != 0)
			y -= 56;
		// Drawn back to front, so quality (inset 10) and then icon (inset 12) sit over the
		// background.
		paintBackground(g, x, y, JGraphics.TOP|JGraphics.LEFT);
		paintQuality(g, x + 10, y + 10, JGraphics.TOP|JGraphics.LEFT);
		paintIcon(g, x + 12, y + 12, JGraphics.TOP|JGraphics.LEFT);
	}

	/*
	 *	绘制自动显示文字的标志
	 */
	public void paintLabel(JGraphics g, int x, int y, int width) {
		Paint p = JGraphics.createTextPaint();
		String name = getFullName();
		// Centres a 20-pixel icon lead-in plus the text within width, e.g. width 200 and text 60
		// gives sx = (200 - 80) >> 1 = 60; an odd remainder is dropped.
		int sx = (width - ((int) p.measureText(name) + 20)) >> 1;
		// Quality and icon are bottom-anchored 22 pixels below y, and the text starts 20 pixels
		// right of sx on that line.
		int sy = 22;
		sx += x;
		sy += y;
		paintQuality(g, sx, sy, JGraphics.BOTTOM|JGraphics.LEFT);
		paintIcon(g, sx + 1, sy - 1, JGraphics.BOTTOM|JGraphics.LEFT);
		// Text takes the item's colour, which is opaque white unless overridden.
		p.setColor(getColor());
		g.drawString(name, sx + 20, sy - 1, JGraphics.BOTTOM|JGraphics.LEFT, p);
	}

	/*
	 *	绘制耐久
	 */
	public void paintPower(JGraphics g, int x, int y, int width) {
	}

	/*
	 *	绘制附魔内容
	 */
	public void paintEnchant(JGraphics g, int x, int y, int width) {
	}

	/*
	 *	显示详细信息的对话框
	 */
	public DetailDialog getDetail() {
		// Adds a label cell and then a value cell, both built from this item.
		DetailDialog rc = new DetailDialog();
		rc.addCell(new ItemLabelCell(this));
		rc.addCell(new ItemValueCell(this));
		return rc;
	}

	/*
	 *	计算当前物品的影响值，用ID
	 */
	public int calculateAffectValue(int id) {
		return 0;
	}

	/*
	 *	计算当前物品的影响值，用类型定义
	 */
	public void calculateAffectValue(int info[]) {
	}

	/*
	 *	筛选出指定等级的唯一物品
	 */
	public final static Vector flitUniqueItemAtLevel(int level, int type) {
		// Returns every unique and set item whose drop range holds level, or an empty Vector when
		// the gate roll fails.
		EquipItem item;
		Vector rc;
		int stage = GameRecord.getCurrentDiff();
		rc = new Vector();
		// A single roll against column 0 of the quality-chance row gates both loops.
		if (JMath.random(100) < GameData.instance.monsterDropQualityChance[type][0]) {
			int lv1;
			int lv2;
			for (int j = 0; j < GameData.instance.uniqueName.length; j++) {
				// Effective range is the difficulty band intersected with the entry's drop range,
				// e.g. band 61..120 with entry 100..150 gives 100..120; an empty intersection
				// never matches.
				lv1 = Math.max(DROP_DIFF_LEVEL[stage][0], GameData.instance.uniqueDrop[j][0]);
				lv2 = Math.min(DROP_DIFF_LEVEL[stage][1], GameData.instance.uniqueDrop[j][1]);
				if (level >= lv1 && level <= lv2) {
					item = new EquipItem(GameData.instance.uniqueItemIndex[j]);
					item.changeToUnique(j);
					rc.addElement(item);
				}
			}
			// Set entries are also passed to changeToUnique, with their index j in the set tables.
			for (int j = 0; j < GameData.instance.setName.length; j++) {
				lv1 = Math.max(DROP_DIFF_LEVEL[stage][0], GameData.instance.setDrop[j][0]);
				lv2 = Math.min(DROP_DIFF_LEVEL[stage][1], GameData.instance.setDrop[j][1]);
				if (level >= lv1 && level <= lv2) {
					item = new EquipItem(GameData.instance.setItemIndex[j]);
					item.changeToUnique(j);
					rc.addElement(item);
				}
			}
		}
		return rc;
	}

	/*
	 *	根据指定的等级与类型让怪物随机掉落一些装备
	 */
	public final static Vector flitDropItemAtLevel(int level, int type) {
		// Passes the player's getFintEquip value as the bonus.
		return flitDropItemAtLevel(level, type, GameRecord.getStatus().getFintEquip());
	}

	/*
	 *	根据指定的等级与类型让怪物随机掉落一些装备
	 */
	public final static Vector flitDropItemAtLevel(int level, int type, int bonus) {
		Vector rc = new Vector(4);
		int stage = GameRecord.getCurrentDiff();
		int lv1;
		int lv2;
		byte quality;
		// The first roll decides whether a magic quality can apply at all; otherwise quality stays
		// 0.
		if (JMath.random(100) < GameData.instance.monsterDropMagicChance[type]) {
			// One roll is compared against tiers 1..3 in order, and the first tier whose chance
			// exceeds it wins, so an earlier tier takes precedence.
			int ran = JMath.random(100);
			quality = 0;
			for (int j = 1; j < 4; j++) {
				int chance = GameData.instance.monsterDropQualityChance[type][j];
				// A positive bonus rescales each tier chance through JMath.percent before the
				// comparison.
				if (bonus > 0)
					chance = JMath.percent(bonus + 100, 100, chance);
				if (ran < chance) {
					quality = EquipItem.DROP_MAGIC_QUALITY[j];
					break;
				}
			}
		} else
			quality = 0;
		// Every entry whose clipped range holds level is added with the same quality, so the
		// result lists candidates rather than a single drop.
		for (int j = 0; j < GameData.instance.itemName.length; j++) {
			lv1 = Math.max(DROP_DIFF_LEVEL[stage][0], GameData.instance.itemDrop[j][0]);
			lv2 = Math.min(DROP_DIFF_LEVEL[stage][1], GameData.instance.itemDrop[j][1]);
			if (level >= lv1 && level <= lv2) {
				EquipItem equip = new EquipItem(j);
				equip.changeQuality(quality);
				rc.addElement(equip);
			}
		}
		return rc;
	}

	/*
	 *	根据等级范围与职业筛选商店物品
	 */
	public final static Vector flitShopItemAtHero(int lv1, int lv2, int type) {
		Vector rc = new Vector(16);
		int stage = GameRecord.getCurrentDiff();
		// p1..p2 is the difficulty band; an item's whole drop range must fit inside it.
		int p1 = DROP_DIFF_LEVEL[stage][0];
		int p2 = DROP_DIFF_LEVEL[stage][1];
		int m1 = Math.max(DROP_DIFF_LEVEL[stage][0], lv1);
		int m2 = Math.min(DROP_DIFF_LEVEL[stage][1], lv2);
		// The requested use-level range is clipped to the band and capped at 99, e.g. difficulty 2
		// with 130..200 gives 99..99.
		m1 = Math.min(m1, 99);
		m2 = Math.min(m2, 99);
		for (int j = 0; j < GameData.instance.itemName.length; j++) {
			// Keeps only items sharing a bit with the job mask for type.
			if ((GameData.instance.itemUseJob[j] & PlayerStatus.JOB_MASK[type]) == 0)
				continue;
			if (GameData.instance.itemDrop[j][0] < p1 || GameData.instance.itemDrop[j][1] > p2)
				continue;
			if (GameData.instance.itemUseLevel[j] < m1 || GameData.instance.itemUseLevel[j] > m2)
				continue;
			rc.addElement(new EquipItem(j));
		}
		return rc;
	}

	/*
	 *	筛选宝物商店的稀有物品
	 */
	public final static Vector flitTreasureShopItem(int type) {
		Vector rc = new Vector(16);
		// Integer division scans only the first third of unique entries, e.g. 10 entries give 3.
		int num = GameData.instance.uniqueName.length / 3;
		for (int j = 0; j < num; j++) {
			// A non-negative shop flag names a stage, and the entry is skipped while that stage is
			// locked; a negative flag always lists it.
			if (GameData.instance.uniqueShopFlag[j] >= 0 && GameRecord.getQuest().isStageLocked(GameData.instance.uniqueShopFlag[j]))
				continue;
			// 根据职业满足
			if ((GameData.instance.itemUseJob[GameData.instance.uniqueItemIndex[j]] & PlayerStatus.JOB_MASK[type]) == 0)
				continue;
			EquipItem item = new EquipItem(GameData.instance.uniqueItemIndex[j]);
			item.changeToUnique(j);
			rc.addElement(item);
		}
		// Same third-of-table limit and stage and job checks, applied to set entries.
		num = GameData.instance.setName.length / 3;
		for (int j = 0; j < num; j++) {
			if (GameData.instance.setShopFlag[j] >= 0 && GameRecord.getQuest().isStageLocked(GameData.instance.setShopFlag[j]))
				continue;
			// 根据职业满足
			if ((GameData.instance.itemUseJob[GameData.instance.setItemIndex[j]] & PlayerStatus.JOB_MASK[type]) == 0)
				continue;
			EquipItem item = new EquipItem(GameData.instance.setItemIndex[j]);
			item.changeToUnique(j);
			rc.addElement(item);
		}
		return rc;
	}

	/*
	 *	获得赌博所需要的物品
	 */
	public final static Vector flitGambleShopItem(int type) {
		Vector rc = new Vector(32);
		int stage = GameRecord.getCurrentDiff();
		// Unlike the other shop filter, this tests the use level, not the drop range, against the
		// band.
		int p1 = DROP_DIFF_LEVEL[stage][0];
		int p2 = DROP_DIFF_LEVEL[stage][1];
		for (int j = 0; j < GameData.instance.itemName.length; j++) {
			if ((GameData.instance.itemUseJob[j] & PlayerStatus.JOB_MASK[type]) == 0)
				continue;
			if (GameData.instance.itemUseLevel[j] < p1 || GameData.instance.itemUseLevel[j] > p2)
				continue;
			rc.addElement(new EquipItem(j));
		}
		return rc;
	}

	public void print() {
	}
}
