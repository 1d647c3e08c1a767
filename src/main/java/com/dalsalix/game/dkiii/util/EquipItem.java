/*
 * Models an equippable item on top of GameItem by adding a quality tier, an enhancement level, a
 * list of rolled affixes and an index into the unique and set tables. Names, prices, use level and
 * base value are read from GameData arrays by item ID, or by uniqueID when quality is 4. Affixes
 * are produced by changeQuality, changeGambleAffect or changeToUnique. The stream constructor and
 * save handle the extra fields in the same order. The paint methods draw a fixed 56-pixel cell
 * plus text labels, and getDetail adds requirement, affix and set cells to the base dialog.
 */
package com.dalsalix.game.dkiii.util;

import android.graphics.Paint;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.DetailDialog;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.ui.detail.ItemAffectCell;
import com.dalsalix.game.dkiii.ui.detail.ItemRequireCell;
import com.dalsalix.game.dkiii.ui.detail.ItemSetCell;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * @class EquipItem
 * @desc 道具
 **/
public class EquipItem extends GameItem {
    /**
     * Values compared against getMainType(), which reads GameData.itemMainType for the item ID.
     */
    public static final int MAIN_TYPE_WEAPON = 0;
    public static final int MAIN_TYPE_ARMOR = 1;

    /**
     * One single-bit mask per equip slot (1, 2, 4, 8, 16), selected by getEquipSlot() and passed
     * to the affix generators in changeQuality.
     */
    public static final byte[] AFFECT_MASK;

    public static final byte MAX_POWER = 20;
    /**
     * Success percentage indexed by the current power before an upgrade attempt. Only indexes 0 to
     * 18 are assigned, so slot 19 keeps Java's default of 0.
     */
    public static final byte POWER_CHANCE[];

    /**
     * COLOR and COLOR_S are parallel, indexed by getQuality() from 0 to 5, and give the same
     * shades as ARGB ints and as hex text for markup strings.
     */
    public static final int[] COLOR;
    public static final String[] COLOR_S;

    public static final String[] QUALITY_NAME;

    private static final byte GAMBLE_MAGIC_CHANCE = 90;
    /**
     * Rows are indexed by quality and hold {min, max} sub-affix counts. changeQuality clamps
     * quality to 3, so only rows 0 to 3 are read there.
     */
    public static final byte QUALITY_AFFECT_COUNT[][] = { { 0, 0 }, { 1, 2 }, { 1, 2 }, { 2, 3 }, { 0, 0 }, { 0, 0 } };
    /**
     * Same layout for main-affix counts: quality 3 rolls between 3 and 4 main affixes.
     */
    public static final byte MAIN_AFFECT_COUNT[][] = { { 0, 0 }, { 1, 2 }, { 2, 3 }, { 3, 4 }, { 0, 0 }, { 0, 0 } };
    public static final byte DROP_MAGIC_QUALITY[] = { 4, 3, 2, 1 };
    public static final byte EXCHANGE_ID[][] = { { 84, 85, 86, 87 }, { 88, 89, 90, 91 }, { 92, 93, 94, 95 } };
    public static final byte EXCHANGE_USE[][][] = {
			{ { 0, 1, 2, 3, 4, 5, 6 }, { 7, 8, 9, 10, 11, 12, 13 }, { 14, 15, 16, 17, 18, 19, 20 },
					{ 21, 22, 23, 24, 25, 26, 27 } },
			{ { 28, 29, 30, 31, 32, 33, 34 }, { 35, 36, 37, 38, 39, 40, 41 }, { 42, 43, 44, 45, 46, 47, 48 },
					{ 49, 50, 51, 52, 53, 54, 55 } },
			{ { 56, 57, 58, 59, 60, 61, 62 }, { 63, 64, 65, 66, 67, 68, 69 }, { 70, 71, 72, 73, 74, 75, 76 },
					{ 77, 78, 79, 80, 81, 82, 83 } } };

    /**
     * Parallel gamble tables: the first threshold in GAMBLE_QUALITY_CHANCE that exceeds the roll
     * picks the quality at the same index in GAMBLE_QUALITY_INDEX.
     */
    private static final byte GAMBLE_QUALITY_INDEX[];
    private static final byte GAMBLE_QUALITY_CHANCE[];
    /**
     * Divisors applied to the buy price by quality in getSellPrice: quality 0 sells for 1/6 and
     * quality 3 for 1/2.
     */
    private static final byte SELL[];
    static {
        AFFECT_MASK = new byte[] { (1 << 0), (1 << 1), (1 << 2), (1 << 3), (1 << 4) };
        /////////////////////////////////////////////////////
//				  ============ 强化几率 ============	   //
        /////////////////////////////////////////////////////
        POWER_CHANCE = new byte[MAX_POWER];
        POWER_CHANCE[0] = 100;
        POWER_CHANCE[1] = 100;
        POWER_CHANCE[2] = 100;
        POWER_CHANCE[3] = 100;
        POWER_CHANCE[4] = 100;
        POWER_CHANCE[5] = 90;
        POWER_CHANCE[6] = 90;
        POWER_CHANCE[7] = 85;
        POWER_CHANCE[8] = 80;
        POWER_CHANCE[9] = 75;
        POWER_CHANCE[10] = 70;
        POWER_CHANCE[11] = 65;
        POWER_CHANCE[12] = 60;
        POWER_CHANCE[13] = 55;
        POWER_CHANCE[14] = 50;
        POWER_CHANCE[15] = 40;
        POWER_CHANCE[16] = 30;
        POWER_CHANCE[17] = 20;
        POWER_CHANCE[18] = 10;

        COLOR = new int[] { 0xffc8c8c8, 0xff83fe77, 0xff77d9fe, 0xffe077fe, 0xfffed677, 0xffd94140 };
        COLOR_S = new String[] { "c8c8c8", "83FE77", "77D9FE", "E077FE", "FED677", "D94140" };

        QUALITY_NAME = new String[] { "", "优秀的 ", "精良的 ", "史诗的 ", "传奇的 ", "逆天的" };

        GAMBLE_QUALITY_INDEX = new byte[] { 4, 3, 2, 1 };
        GAMBLE_QUALITY_CHANCE = new byte[] { 2, 30, 70, 100 };
        SELL = new byte[] { 6, 4, 3, 2 };
    }

    /**
     * Enhancement level, kept between 0 and MAX_POWER by power() and powerfull().
     */
    private byte power;
    /**
     * 0 to 3 means rolled affixes and 4 means unique (weapon) or set piece (armor), resolved
     * through uniqueID.
     */
    private byte quality;
    private ItemAffect[] affect;
    /**
     * Index into the GameData unique or set tables. It is only meaningful when quality is 4, yet
     * it is always saved and copied.
     */
    private byte uniqueID;

    public EquipItem() {
        super(-1);
        this.power = 0;
        this.quality = 0;
        this.affect = new ItemAffect[0];
    }

    /**
     * Fields follow the base record only for non-empty items: quality, power, affix count, each
     * affix, then uniqueID. This must stay in the same order as save.
     */
    public EquipItem(DataInputStream dis) throws Exception {
        super(dis);
        // Defaults are set before the isEmpty check, so an empty item has no affixes and quality
        // 0.
        this.power = 0;
        this.quality = 0;
        this.affect = new ItemAffect[0];
        if (!isEmpty()) {
            this.quality = dis.readByte();
            this.power = dis.readByte();
            int len = dis.readByte();
            this.affect = new ItemAffect[len];

            // 装备的词条
            if (this.quality < 4) {
                // Both quality branches read the affixes one after another from the stream in
                // stored order.
                for (int i = 0; i < this.affect.length; i++)
                    this.affect[i] = new ItemAffect(dis);
            } else {
                for (int i = 0; i < this.affect.length; i++)
                    this.affect[i] = new ItemAffect(dis);
            }

            this.uniqueID = dis.readByte();
        }
    }

    /**
     * New items get a value randomised around their base value right away.
     */
    public EquipItem(short id) {
        super(id);
        this.power = 0;
        this.quality = 0;
        this.affect = new ItemAffect[0];
        this.changeRandomValue();
    }

    public EquipItem(int i) {
        this((short) i);
    }

    /**
     * Writes the same layout the stream constructor reads, with the affix count as one byte.
     */
    public void save(DataOutputStream dos) throws Exception {
        super.save(dos);
        if (!isEmpty()) {
            dos.writeByte(this.quality);
            dos.writeByte(this.power);
            dos.writeByte(this.affect.length);
            for (int i = 0; i < this.affect.length; i++)
                this.affect[i].save(dos);
            dos.writeByte(this.uniqueID);
        }
    }

    /**
     * Replaces the current value with a random percentage, between 95 and 105, of the base value,
     * so any enhancement bonus already in the value is dropped.
     */
    public void changeRandomValue() {
        if (!isEmpty()) {
            int v = getBaseValue();
            setValue(JMath.percent(JMath.random(95, 105), 100, v));
        }
    }

    /////////////////////////////////////////////////////
//					  ============ 附魔 ============	   //
    /////////////////////////////////////////////////////
    public void changeGambleAffect() {
        // q stays 0 (no affixes) when the 90% magic roll fails. Otherwise, for example, a roll of
        // 15 skips threshold 2, matches 30 and gives quality 3, while a roll of 1 gives quality 4.
        int q = 0;
        //////////// 随机品质 ////////////
        if (JMath.random(100) < GAMBLE_MAGIC_CHANCE) {
            //////////// 随机 ////////////
            int rm = JMath.random(100);
            for (int i = 0; i < GAMBLE_QUALITY_CHANCE.length; i++)
                if (rm < GAMBLE_QUALITY_CHANCE[i]) {
                    q = GAMBLE_QUALITY_INDEX[i];
                    break;
                }

        }
        // Quality 4 becomes a unique only if the item ID is listed in uniqueItemIndex. Otherwise
        // changeQuality clamps it down to 3.
        if (q >= 4) {
            int a = searchUniqueID();
            if (a >= 0)
                changeToUnique(a);
            else
                changeQuality((byte) q);
        } else {
            changeQuality((byte) q);
        }
    }

    /**
     * Linear scan of uniqueItemIndex, bounded by the length of uniqueName, returning the first
     * slot that matches this item ID, or -1.
     */
    public int searchUniqueID() {
        for (int i = 0; i < GameData.instance.uniqueName.length; i++)
            if (this.getID() == GameData.instance.uniqueItemIndex[i])
                return i;
        return -1;
    }

    public void changeRandomAffect() {
        if (!isEmpty()) {
            // Rolls any index of COLOR, 0 to 5, and changeQuality clamps anything above 3.
            changeQuality((byte) JMath.random(0, COLOR.length - 1));
        }
    }

    /////////////////////////////////////////////////////
//					  ============ 附魔品质 ============	   //
    /////////////////////////////////////////////////////
    public byte getUniqueID() {
        return uniqueID;
    }

    public int getSetID() {
        // Only armor of quality 4 or above maps to a set, through setFlag at uniqueID. Everything
        // else returns -1.
        return this.quality >= 4 && this.getMainType() == MAIN_TYPE_ARMOR ? GameData.instance.setFlag[uniqueID] : -1;
    }

    public void changeToUnique(int id) {
        // Quality and uniqueID are set before the affixes are built. Weapons take the unique affix
        // list for id, armor takes the set affix list, and other main types keep their old
        // affixes.
        this.quality = 4;
        this.uniqueID = (byte) id;
        switch (getMainType()) {
            case MAIN_TYPE_WEAPON:
                affect = ItemAffect.createUniqueAffects(id);
                break;
            case MAIN_TYPE_ARMOR:
                affect = ItemAffect.createSetAffects(id);
                break;
        }
    }

    public void changeQuality(byte q) {
        // COLOR.length >> 1 is 3, so this path never produces quality 4 or 5, and negatives become
        // 0.
        if (q >= (COLOR.length >> 1))
            q = (byte) (COLOR.length >> 1);
        this.quality = q >= 0 ? q : 0;
        // Main affixes come first in the array and sub affixes after them. Both use the slot mask
        // and the use level, so getUseLevel must see the updated quality.
        int a = JMath.random(MAIN_AFFECT_COUNT[this.quality][0], MAIN_AFFECT_COUNT[this.quality][1]);
        Vector c = ItemAffect.createRandomMainAffect(AFFECT_MASK[getEquipSlot()], getUseLevel(), a);
        a = JMath.random(QUALITY_AFFECT_COUNT[this.quality][0], QUALITY_AFFECT_COUNT[this.quality][1]);
        Vector v2 = ItemAffect.createRandomSubAffect(AFFECT_MASK[getEquipSlot()], getUseLevel(), a);
        int index = 0;
        affect = new ItemAffect[c.size() + v2.size()];
        for (int i = 0; i < c.size(); i++)
            this.affect[index++] = (ItemAffect) c.elementAt(i);

        for (int i = 0; i < v2.size(); i++)
            this.affect[index++] = (ItemAffect) v2.elementAt(i);
    }

    /**
     * Copies the fields from another EquipItem. The affix array is shared by reference, not
     * cloned, so both items see later element changes.
     */
    public void copyOf(GameItem i) {
        super.copyOf(i);
        if (i instanceof EquipItem) {
            EquipItem o = (EquipItem) i;
            this.power = o.power;
            this.quality = o.quality;
            this.affect = o.affect;
            this.uniqueID = o.uniqueID;
        }
    }

    /**
     * Mirror of copyOf that pushes this item's fields into i, with the same sharing of the affix
     * array.
     */
    public void copyInto(GameItem i) {
        super.copyInto(i);
        if (i instanceof EquipItem) {
            EquipItem o = (EquipItem) i;
            o.power = this.power;
            o.quality = this.quality;
            o.affect = this.affect;
            o.uniqueID = this.uniqueID;
        }
    }

    /**
     * Swaps all four extra fields with the other item after the base swap, through temporaries, so
     * neither side's values are lost.
     */
    public void change(GameItem i) {
        super.change(i);
        if (i instanceof EquipItem) {
            EquipItem o = (EquipItem) i;

            byte p = this.power;
            byte q = this.quality;
            ItemAffect[] a = this.affect;
            byte uq = this.uniqueID;

            this.power = o.power;
            this.quality = o.quality;
            this.affect = o.affect;
            this.uniqueID = o.uniqueID;

            o.power = p;
            o.quality = q;
            o.affect = a;
            o.uniqueID = uq;
        }
    }

    public byte getPower() {
        return power;
    }

    /**
     * Value preview after one more upgrade step, adding one step of getPowerValue().
     */
    public int getNextValue() {
        return getValue() + getPowerValue();
    }

    public boolean isPowerable() {
        return power < MAX_POWER;
    }

    public boolean isEquipable() {
        // Checks against the current player's job and level from GameRecord.
        return isEquipable(GameRecord.getJob(), GameRecord.getLevel());
    }

    public boolean isEquipable(int job, int lv) {
        // Job is a bit mask, so one shared bit with itemUseJob is enough, and the level must be at
        // least getUseLevel().
        return this.checkUseJob(job) && this.checkUseLevel(lv);
    }

    public int getBuyPrice() {
        // Quality 4 prices come from uniquePrice or setPrice by uniqueID. Any other case,
        // including quality 5 is never stored, falls through to the per-item table.
        if (quality == 4)
            switch (getMainType()) {
                case MAIN_TYPE_WEAPON:
                    return GameData.instance.uniquePrice[this.uniqueID];
                case MAIN_TYPE_ARMOR:
                    return GameData.instance.setPrice[this.uniqueID];
            }
        return GameData.instance.itemBuyPrice[this.getID()];
    }

    public int getSellPrice() {
        // Unique and set items always sell for 1. Otherwise, for example, a buy price of 600 at
        // quality 1 sells for 600 / 4 = 150.
        return quality >= 4 ? 1 : getBuyPrice() / SELL[quality];
    }

    public int getIdentifyPrice() {
        return 100;
    }

    public int getPowerPrice() {
        // Unique and set pieces cost a twentieth of their buy price per upgrade, while other items
        // cost the full buy price.
        return quality == 4 ? getBuyPrice() / MAX_POWER : getBuyPrice();
    }

    public int getGamblePrice() {
        return getBuyPrice() * 5;
    }

    public int getBaseValue() {
        // Set armor takes its base value from setUseValue. Unique weapons and all other items use
        // itemValue, and a negative ID gives 0.
        if (this.quality >= 4) {
            if (this.getMainType() == MAIN_TYPE_ARMOR) {
                return GameData.instance.setUseValue[this.uniqueID];
            }
        }
        return this.getID() >= 0 ? GameData.instance.itemValue[this.getID()] : 0;
    }

    /////////////////////////////////////////////////////
//				  ============ 文字封装 ============	   //
    /////////////////////////////////////////////////////
    public String getUniqueName() {
        // Picks the unique or set-part name by main type whatever the quality is, and falls back
        // to getName.
        switch (this.getMainType()) {
            case MAIN_TYPE_WEAPON:
                return GameData.instance.uniqueName[uniqueID];
            case MAIN_TYPE_ARMOR:
                return GameData.instance.setPartName[uniqueID];
        }
        return this.getName();
    }

    public String getFullName() {
        // Unique and set items skip the quality prefix. Others read, for example, a quality 2 item
        // at +3 as the quality prefix, then the name, then " +3".
        if (quality == 4)
            switch (this.getMainType()) {
                case MAIN_TYPE_WEAPON:
                    return GameData.instance.uniqueName[uniqueID] + getPowerName();
                case MAIN_TYPE_ARMOR:
                    return GameData.instance.setPartName[uniqueID] + getPowerName();
            }
        return getQualityName() + this.getName() + getPowerName();
    }

    public String getPowerName() {
        return power > 0 ? " +" + power : "";
    }

    public String getName() {
        if (quality == 4)
            switch (this.getMainType()) {
                case MAIN_TYPE_WEAPON:
                    return GameData.instance.uniqueName[uniqueID];
                case MAIN_TYPE_ARMOR:
                    return GameData.instance.setPartName[uniqueID];
            }
        return GameData.instance.itemName[this.getID()];
    }

    /**
     * These lookups index GameData arrays by getID(), so they need a valid non-negative ID.
     */
    public byte getMainType() {
        return GameData.instance.itemMainType[this.getID()];
    }

    public byte getSubType() {
        return GameData.instance.itemSubType[this.getID()];
    }

    public byte getEquipSlot() {
        return GameData.instance.itemEquipSlot[this.getID()];
    }

    public byte getUseJob() {
        return GameData.instance.itemUseJob[this.getID()];
    }

    public int getIcon() {
        return GameData.instance.itemUseIcon[this.getID()];
    }

    public int getDropMin() {
        return GameData.instance.itemDrop[this.getID()][0];
    }

    public int getDropMax() {
        return GameData.instance.itemDrop[this.getID()][1];
    }

    public int getUseLevel() {
        // Quality 4 uses the unique or set required level, which also feeds the affix level in
        // changeQuality.
        if (quality == 4) {
            switch (this.getMainType()) {
                case MAIN_TYPE_WEAPON:
                    return GameData.instance.uniqueUseLevel[uniqueID];
                case MAIN_TYPE_ARMOR:
                    return GameData.instance.setUseLevel[uniqueID];
            }
        }
        return GameData.instance.itemUseLevel[this.getID()];
    }

    public int getPowerValue() {
        return GameData.instance.itemPowerValue[this.getID()];
    }

    public boolean checkUseJob(int job) {
        return (this.getUseJob() & job) != 0;
    }

    public boolean checkUseLevel(int lv) {
        return lv >= this.getUseLevel();
    }

    public String getMainTypeName() {
        switch (this.getMainType()) {
            case MAIN_TYPE_WEAPON:
                // The text key is built by appending the subtype number to the base key.
                return DKIII.getText("ITEM.main_type_weapon" + this.getSubType());
            case MAIN_TYPE_ARMOR:
                return DKIII.getText("ITEM.main_type_armor" + this.getSubType());
            default:
                return "";
        }
    }

    public String getValueName() {
        return DKIII.getText("ITEM.main_type_value" + this.getMainType());
    }

    public String getUseJobText() {
        return DKIII.getText("ITEM.main_type_text") + ":" + this.getMainTypeName();
    }

    public String getUseLevelText() {
        return DKIII.getText("ITEM.require_level") + ":Lv" + this.getUseLevel();
    }

    public String getQualityName() {
        return QUALITY_NAME[getQuality()];
    }

    public String getValueText() {
        switch (this.getMainType()) {
            case MAIN_TYPE_WEAPON:
                return this.getValueName() + ":" + this.getWeaponDamage();
            case MAIN_TYPE_ARMOR:
                return this.getValueName() + ":" + this.getArmorDefence();
        }
        return this.getValueName() + ":" + this.getWeaponDamage();
    }

    /////////////////////////////////////////////////////
    //					  ============ 状态值 ============		 //
    /////////////////////////////////////////////////////
    public int getAffectCount() {
        return affect.length;
    }

    public ItemAffect getAffect(int i) {
        return affect[i];
    }

    public int getQuality() {
        // Reports 5 for quality-4 items whose uniqueID is 84 or more, which drives COLOR, COLOR_S,
        // QUALITY_NAME and the quality frame, while the stored quality stays 4.
        return quality == 4 && getUniqueID() >= 84 ? 5 : quality;
    }

    public int getColor() {
        return COLOR[getQuality()];
    }

    public String getColorS() {
        return COLOR_S[getQuality()];
    }

    /**
     * At MAX_POWER nothing happens. On success power rises by one, and on failure it drops by 1 to
     * 5 but not below 0, so power 3 failing by 5 lands on 0.
     */
    public void power() {
        if (this.power < (MAX_POWER)) {
            if (JMath.random(100) < POWER_CHANCE[this.power]) { // 强化成功
                this.power++;
                JDisplay.getCurrent().addPopups(new GameDialog("强化成功！|r获得|c" + getColorS() + getFullName() + "||r游戏已自动保存",
                        GameDialog.OPTION_OK));
            } else { // 强化失败
                int a = JMath.random(1, 5);
                this.power = (byte) Math.max(0, this.power - a);
                JDisplay.getCurrent().addPopups(new GameDialog("|cff0000强化失败！||r游戏已自动保存", GameDialog.OPTION_OK));
            }
            // The value is rebuilt from scratch as base plus power times step, for example 50 + 4
            // * 6 = 74, which discards the earlier random adjustment.
            this.setValue(this.getBaseValue() + this.power * this.getPowerValue());
        }
    }

    /**
     * Jumps straight to MAX_POWER, adding one step per missing level on top of the current value.
     * From power 15 that is 5 steps.
     */
    public void powerfull() {
        int ap = MAX_POWER - this.power;
        this.power = MAX_POWER;
        this.setValue(this.getValue() + this.getPowerValue() * ap);
    }

    public int getEquipValue() {
        switch (this.getMainType()) {
            case MAIN_TYPE_WEAPON:
                return getWeaponDamage();
            case MAIN_TYPE_ARMOR:
                return getArmorDefence();
        }
        return 0;
    }

    public int getEquipNextValue() {
        return getEquipValue() + getPowerValue();
    }

    /**
     * When affixes add weapon damage, that total is passed as a percentage of the base value to
     * JMath.percent and added to the current value.
     */
    public int getWeaponDamage() {
        if (this.getMainType() == MAIN_TYPE_WEAPON) {
            int a = this.calculateAffectValue(ItemAffect.WEAPON_DAMAGE);
            return a > 0 ? this.getValue() + JMath.percent(a, 100, this.getBaseValue()) : this.getValue();
        }
        return 0;
    }

    public int getArmorDefence() {
        if (this.getMainType() == MAIN_TYPE_ARMOR) {
            int a = this.calculateAffectValue(ItemAffect.ARMOR_DEFENCE);
            return a > 0 ? this.getValue() + JMath.percent(a, 100, this.getBaseValue()) : this.getValue();
        }
        return 0;
    }

    /**
     * True only when the affixes boost this item's own main stat.
     */
    public boolean isValueChanged() {
        boolean r = false;
        switch (this.getMainType()) {
            case MAIN_TYPE_WEAPON:
                if (this.calculateAffectValue(ItemAffect.WEAPON_DAMAGE) > 0)
                    r = true;
                break;
            case MAIN_TYPE_ARMOR:
                if (this.calculateAffectValue(ItemAffect.ARMOR_DEFENCE) > 0)
                    r = true;
                break;
        }
        return r;
    }

    /////////////////////////////////////////////////////
//				  ============ 绘制界面 ============	   //
    /////////////////////////////////////////////////////
    public void paintBackground(JGraphics g, int x, int y, int a) {
        g.drawImage(UIResource.get().uiItemBack, x, y, a);
    }

    /**
     * Takes the 32-pixel column at getIcon() * 32 from a horizontal icon strip.
     */
    public void paintIcon(JGraphics g, int x, int y, int a) {
        if (!isEmpty()) {
            g.drawImage(UIResource.get().uiEquipIcon, (this.getIcon()) * 32, 0, 32, 32, 0, x, y, a);
        }
    }

    /**
     * Quality frames are 36-pixel columns indexed by getQuality(), from 0 to 5.
     */
    public void paintQuality(JGraphics g, int x, int y, int a) {
        if (!isEmpty()) {
            int q = this.getQuality();
            g.drawImage(UIResource.get().uiEquipQuailty, q * 36, 0, 36, 36, 0, x, y, a);
        }
    }

    public void paint(JGraphics g, int x, int y, int a) {
        // The anchor is resolved by hand for a 56-pixel cell: HCENTER shifts by 28 and RIGHT by
        // 56. Then all parts are drawn from the top-left.
        if ((a & JGraphics.HCENTER) != 0) {
            x -= 28;
        } else if ((a & JGraphics.RIGHT) != 0) {
            x -= 56;
        }

        if ((a & JGraphics.VCENTER) != 0) {
            y -= 28;
        } else if ((a & JGraphics.BOTTOM) != 0) {
            y -= 56;
        }
        this.paintBackground(g, x, y, JGraphics.TOP|JGraphics.LEFT);
        // A 36-pixel frame at offset 10 and a 32-pixel icon at offset 12 both leave equal margins
        // inside the 56-pixel cell.
        this.paintQuality(g, x + 10, y + 10, JGraphics.TOP|JGraphics.LEFT);
        this.paintIcon(g, x + 12, y + 12, JGraphics.TOP|JGraphics.LEFT);
    }

    public void paintLabel(JGraphics g, int x, int y, int w) {
        String name = this.getFullName();
        Paint p = JGraphics.createTextPaint();
        // Centres the text plus a 20-pixel icon lead within w. For example, w 200 with text 100
        // wide gives (200 - 120) >> 1 = 40.
        int sx = (w - ((int) p.measureText(name) + 20)) >> 1;
        int sy = 22;

        sx += x;
        sy += y;

        paintQuality(g, sx, sy, JGraphics.BOTTOM|JGraphics.LEFT);
        paintIcon(g, sx + 1, sy - 1, JGraphics.BOTTOM|JGraphics.LEFT);
        p.setColor(getColor());
        g.drawString(name, sx + 20, sy - 1, JGraphics.BOTTOM|JGraphics.LEFT, p);
    }

    public void paintPower(JGraphics g, int x, int y, int w) {
        // Lines are centred on the middle of w, and the second line sits one text height plus 2
        // pixels lower.
        int i = x + (w >> 1);
        Paint p = JGraphics.createTextPaint();
        if (isPowerable()) {
            p.setColor(0xff3085df);
            g.drawString(this.getValueName() + " " + this.getEquipValue() + " -> " + this.getEquipNextValue(), i, y,
                    JGraphics.TOP|JGraphics.HCENTER, p);
            y += (int) p.getTextSize() + 2;
            p.setColor(0xffffffff);
            g.drawString("强化费用 " + this.getPowerPrice(), i, y, JGraphics.TOP|JGraphics.HCENTER, p);
        } else {
            p.setColor(0xffff0000);
            g.drawString("无法再强化", i, y, JGraphics.TOP|JGraphics.HCENTER, p);
        }
    }

    public void paintEnchant(JGraphics g, int x, int y, int w) {
        int i = x + (w >> 1);
        Paint p = JGraphics.createTextPaint();
        // Only items of quality 0 can be enchanted. This checks the stored quality, not
        // getQuality().
        if (this.quality <= 0) {
            p.setColor(0xff3085df);
            g.drawString("可附魔", i, y, JGraphics.TOP|JGraphics.HCENTER, p);
            y += (int) p.getTextSize() + 2;
            p.setColor(0xffffffff);
            g.drawString("附魔费用 " + this.getGamblePrice(), i, y, JGraphics.TOP|JGraphics.HCENTER, p);
        } else {
            p.setColor(0xffff0000);
            g.drawString("不可附魔", i, y, JGraphics.TOP|JGraphics.HCENTER, p);
        }
    }

    ////////////////////////////////
//					============ 详细信息 ============	 //
    ////////////////////////////////
    public DetailDialog getDetail() {
        DetailDialog dp = super.getDetail();
        dp.addSparator();
        dp.addCell(new ItemRequireCell(this));
        // The affix cell is added only when there is at least one affix, and the set cell only for
        // armor of quality 4 or above, matching getSetID.
        if (affect != null && affect.length > 0) {
            dp.addSparator();
            dp.addCell(new ItemAffectCell(this));
        }
        if (this.quality >= 4 && this.getMainType() == MAIN_TYPE_ARMOR) {
            dp.addSparator();
            dp.addCell(new ItemSetCell(this));
        }

        return dp;
    }

    /////////////////////////
//					  ============ 词条计算 ============	   //
    /////////////////////////
    public int calculateAffectValue(int id) {
        // Sums each affix's contribution for the given stat id, skipping null slots, so an item
        // with no affixes gives 0.
        int a = 0;
        for (int i = 0; i < affect.length; i++) {
            if (affect[i] != null)
                a += affect[i].calculateValue(id);
        }
        return a;
    }

    /**
     * Lets each non-null affix add into the caller's shared totals array, so several items can be
     * added into one buffer.
     */
    public void calculateAffectValue(int[] affectValue) {
        for (int i = 0; i < affect.length; i++) {
            if (affect[i] != null)
                affect[i].calculateAffectValue(affectValue);
        }
    }

    /**
     * Debug dump to standard output of the full name and each affix.
     */
    public void print() {
        System.out.println("========== " + this.getFullName() + " =========");
        for (int i = 0; i < this.affect.length; i++)
            this.affect[i].print(this);
        System.out.println("-----------------------------------------");
    }
}
