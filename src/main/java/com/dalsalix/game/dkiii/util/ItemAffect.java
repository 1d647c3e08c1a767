/*
 * Represents one item bonus as a type code plus an integer value, and builds such bonuses from the
 * GameData tables. It makes random rolls filtered by an item mask and level, fixed unique and set
 * lists, and main or sub rolls that never repeat a type. The type code indexes the name,
 * description and mask tables, and calculateAffectValue adds the value into a totals array indexed
 * by the same code. Each instance is saved as a one-byte type followed by a four-byte value.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.util.JMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class ItemAffect {
	public static final byte FIRE_DAMAGE = 1; // 火焰伤害
	public static final byte THUNDER_DAMAGE = 2; // 雷电伤害
	public static final byte ICE_DAMAGE = 0; // 寒冰伤害

	public static final byte WEAPON_DAMAGE = 3; // 武器伤害

	public static final byte BOSS_DAMAGE = 4; // Boss伤害
	public static final byte MONSTER_DAMAGE = 5; // 小怪伤害

	public static final byte STRIKE_CHANCE_WAPON = 6; // 武器暴击几率
	public static final byte HELTH_LEECH = 7; // 生命吸取

	public static final byte STRIKE_DAMAGE = 8; // 暴击伤害

	public static final byte SKILL_LEVEL = 9; // 技能等级

	public static final byte STUN_CHANCE = 10; // 昏迷几率
	public static final byte HIT_CHANCE = 11; // 命中几率
	public static final byte GRIND_DAMAGE = 12; // 攻击乱击伤害
	public static final byte DOUBLE_CHANCE = 13; // 双重攻击
	public static final byte ARMOR_DEFENCE = 14; // 护甲防御
	public static final byte MAX_HELTH = 15; // 最大血量
	public static final byte FIND_EQUIP = 16; // 掉落装备几率
	public static final byte STRIKE_CHANCE_ARMOR = 17; // 护甲暴击几率
	public static final byte MAGIC_RESIST = 18; // 魔法抵抗
	public static final byte DODGE_CHANCE = 19; // 闪避几率

	public static final byte FIND_GOLD = 20; // 掉落金钱几率

	public static final byte MOVE_SPEED = 21; // 行走速度

	public static final byte BOSS_RESIST = 22; // Boss抵抗
	public static final byte MONSTER_RESIST = 23; // 小怪抵抗

	public static final byte STR_LOW = 24; // 降低力量
	public static final byte DEX_LOW = 25; // 降低敏捷
	public static final byte INT_LOW = 26; // 降低智力
	public static final byte VIT_LOW = 27; // 降低体力

	public static final byte STR_HIGH = 28; // 增加力量
	public static final byte DEX_HIGH = 29; // 增加敏捷
	public static final byte INT_HIGH = 30; // 增加智力
	public static final byte VIT_HIGH = 31; // 增加体力

	public static final byte SKILL_LV_PONDER = 32; // 思考技能等级
	public static final byte SKILL_LV_ZEAL = 33; // 狂热技能等级
	public static final byte SKILL_HIT_THUNDER = 34; // 击打技能等级

	public static final byte SKILL_ADDITION_POISON = 35; // 技能附加毒几率

	public static final byte SKILL_HIT_METEOR = 36; // 击打流星锤等级
	public static final byte SKILL_HALO_ORDER = 37; // 光环秩序等级
	public static final byte SKILL_HALO_CHASTEN = 38; // 光环惩戒等级

	public static final byte SKILL_HIT_CURSE = 39; // 击打附加诅咒等级

	public static final byte MAGIC_REGAIN = 40; // 魔法恢复几率

	/**
	 * One past the largest type code (40), so an array of this length has a slot for every code,
	 * as calculateAffectValue needs.
	 */
	public static final byte AFFECT_COUNT = 41;

	// 主属性条目数, 其后为副属性条目
	private static final int MAIN_SIZE = 144;

	/**
	 * Keeps every table row whose type's mask shares a bit with mask and whose required level is
	 * at most level, and rolls each kept row's value within its [min, max] pair. It returns one of
	 * them picked uniformly, or null when no row qualifies. The mask is looked up by the row's
	 * type code, but the level and range are looked up by the row number.
	 */
	public static final ItemAffect createRandomAffect(int mask, int level) {
		Vector vector = new Vector(16);
		int len = GameData.instance.affectBaseIndex.length; // 随机技能
		for (int i = 0; i < len; i++) {
			if ((GameData.instance.affectMask[GameData.instance.affectBaseIndex[i]] & mask) != 0
					&& level >= GameData.instance.affectLevel[i]) {
				ItemAffect aff = new ItemAffect(GameData.instance.affectBaseIndex[i], JMath.random(
						GameData.instance.affectValue[i][0],
						GameData.instance.affectValue[i][1]));
				vector.addElement(aff);
			}
		}

		return vector.size() > 0 ? (ItemAffect) vector.elementAt(JMath
				.random(vector.size())) : null;
	}

	/**
	 * Builds the fixed bonuses of unique item id from its nine table slots, skipping negative IDs
	 * and keeping slot order; the result may be empty but is not null.
	 */
	public static final ItemAffect[] createUniqueAffects(int id) {
		Vector vector = new Vector(8);

		for (int i = 0; i < 9; i++) {
			if (GameData.instance.uniqueAffectID[id][i] >= 0) {
				ItemAffect aff = new ItemAffect(
						GameData.instance.uniqueAffectID[id][i],
						GameData.instance.uniqueAffectValue[id][i]);
				vector.addElement(aff);
			}
		}

		ItemAffect[] affs = new ItemAffect[vector.size()];
		for (int i = 0; i < affs.length; i++) {
			affs[i] = (ItemAffect) vector.elementAt(i);
		}
		return affs;
	}

	/**
	 * Works like createUniqueAffects, but over the five slots of set setId.
	 */
	public static final ItemAffect[] createSetAffects(int setId) {
		Vector vector = new Vector(8);
		for (int i = 0; i < 5; i++) {
			if (GameData.instance.setAffectID[setId][i] >= 0) {
				ItemAffect aff = new ItemAffect(
						GameData.instance.setAffectID[setId][i],
						GameData.instance.setAffectValue[setId][i]);
				vector.addElement(aff);
			}
		}

		ItemAffect[] affs = new ItemAffect[vector.size()];
		for (int i = 0; i < affs.length; i++) {
			affs[i] = (ItemAffect) vector.elementAt(i);
		}
		return affs;
	}

	/**
	 * Filters only the first MAIN_SIZE rows, with the same mask, level and value roll as
	 * createRandomAffect, then draws maxCount times. After each draw, every candidate of the drawn
	 * type is removed, including the drawn one, so all returned bonuses differ in type.
	 */
	public static final Vector createRandomMainAffect(int mask, int level,
			int maxCount) {
		Vector vector = new Vector(4);
		for (int i = 0; i < MAIN_SIZE; i++) {
			if ((GameData.instance.affectMask[GameData.instance.affectBaseIndex[i]] & mask) != 0
					&& level >= GameData.instance.affectLevel[i]) {
				ItemAffect aff = new ItemAffect(
						GameData.instance.affectBaseIndex[i], JMath.random(
								GameData.instance.affectValue[i][0],
								GameData.instance.affectValue[i][1]));
				vector.addElement(aff);
			}
		}
		Vector vec = new Vector();
		for (int i = 0; i < maxCount; i++) {
			int first = JMath.random(vector.size());
			ItemAffect m = (ItemAffect) vector.elementAt(first);
			vec.addElement(m);

			for (int j = 0; j < vector.size(); j++) {
				ItemAffect other = (ItemAffect) vector.elementAt(j);
				if (other.type == m.type) {
					// Removal shifts the next element into slot j, so the j-- makes the loop test
					// that slot again.
					vector.removeElementAt(j);
					j--;
				}
			}
		}
		return vec;
	}

	/**
	 * Works like createRandomMainAffect, but for the rows from MAIN_SIZE to the end of the table.
	 */
	public static final Vector createRandomSubAffect(int mask, int level,
			int maxCount) {
		Vector vector = new Vector(4);
		int len = GameData.instance.affectBaseIndex.length; // 随机技能
		for (int i = MAIN_SIZE; i < len; i++) {
			if ((GameData.instance.affectMask[GameData.instance.affectBaseIndex[i]] & mask) != 0
					&& level >= GameData.instance.affectLevel[i]) {
				ItemAffect aff = new ItemAffect(
						GameData.instance.affectBaseIndex[i], JMath.random(
								GameData.instance.affectValue[i][0],
								GameData.instance.affectValue[i][1]));
				vector.addElement(aff);
			}
		}

		Vector vec = new Vector(8);
		for (int i = 0; i < maxCount; i++) {
			int first = JMath.random(vector.size());
			ItemAffect m = (ItemAffect) vector.elementAt(first);
			vec.addElement(m);

			for (int j = 0; j < vector.size(); j++) {
				ItemAffect other = (ItemAffect) vector.elementAt(j);
				if (other.type == m.type) {
					vector.removeElementAt(j);
					j--;
				}
			}
		}
		return vec;
	}

	/**
	 * Passes the value, 100 and set to JMath.percent; parserDesc supplies the item's base value as
	 * set.
	 */
	public int getValueS(int set) {
		return JMath.percent(getValue(), 100, set);
	}

	private byte type;
	private int value;

	/**
	 * The type is narrowed to a byte, so codes must fit in -128..127; a negative code marks the
	 * bonus empty.
	 */
	public ItemAffect(int type, int value) {
		this.type = (byte) type;
		this.value = value;
	}

	/**
	 * Reads fields in the same order that save writes them.
	 */
	public ItemAffect(DataInputStream dis) throws Exception {
		this.type = dis.readByte();
		this.value = dis.readInt();
	}

	public void save(DataOutputStream dos) throws Exception {
		dos.writeByte(type);
		dos.writeInt(value);
	}

	public int getValue() {
		return value;
	}

	public boolean isEmpty() {
		return type < 0;
	}

	public byte getType() {
		return type;
	}

	public String getName() {
		return GameData.instance.affectName[type];
	}

	public String getDesc() {
		return GameData.instance.affectDesc[type];
	}

	public byte getMask() {
		return GameData.instance.affectMask[type];
	}

	public String parserDesc(GameItem base) {
		return parserDesc(base, getDesc());
	}

	/**
	 * Copies input, replacing each two-character escape that starts with '|': '|v' becomes the raw
	 * value and '|s' the scaled value, and any other pair is dropped. For example, with value 5,
	 * "+|v" gives "+5".
	 */
	private String parserDesc(GameItem base, String input) {
		StringBuffer sb = new StringBuffer();
		int len = input.length();
		for (int i = 0; i < len; i++) {
			char c = input.charAt(i);
			switch (c) {
			case '|':
				i++;
				switch (input.charAt(i)) {
				case 'v':
					sb.append(getValue());
					break;
				case 's':
					sb.append(getValueS(base.getBaseValue()));
					break;
				}
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * aff must be long enough to be indexed by this type; calls for bonuses of the same type sum
	 * into one slot.
	 */
	public void calculateAffectValue(int[] aff) {
		aff[type] += getValue();
	}

	/**
	 * Returns the value only when this bonus has type id, else 0, so callers can sum one stat over
	 * many bonuses.
	 */
	public int calculateValue(int id) {
		return type == id ? getValue() : 0;
	}

	public void print(GameItem base) {
		System.out.println("[" + parserDesc(base) + "]");
	}
}
