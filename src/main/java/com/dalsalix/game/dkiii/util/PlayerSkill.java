/*
 * Models one skill of a player's class, identified by class number and slot index, and reads every
 * static property (name, texts, costs, requirements, parameter tables) from GameData tables keyed
 * by the combined ID. Learned levels come from GameRecord, and status bonuses are added on top to
 * give the effective level. That level drives parameter lookup, mana cost and the rendering of
 * description templates. The drawing helpers choose an icon row by learned state, and getDetail
 * assembles the label, requirement and description cells into a dialog.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.ui.DetailDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.ui.detail.SkillLabelCell;
import com.dalsalix.game.dkiii.ui.detail.SkillRequireCell;
import com.dalsalix.game.dkiii.ui.detail.TextCell;

public class PlayerSkill
{
	// 最大等级
	public static final int MAX_LEVEL = 15;
	// 快捷方式名
	public static final String[] SHORTCUT_NAME =
	{
		"0", "#", "9", "3"
	};
	// 职业和下标
	private int job;
	private int index;
	// 构造
	public PlayerSkill(int job, int index)
	{
		this.job = job;
		this.index = index;
	}
	// 是否为空
	public boolean isEmpty()
	{
		// A negative index marks an empty slot; paintIcon draws nothing for it.
		return (index < 0);
	}
	// 职业
	public int getJob()
	{
		return job;
	}
	// 下标
	public int getIndex()
	{
		return index;
	}
	// ID
	public int getID()
	{
		// Each class owns a block of ten IDs, so class 2 slot 5 gives ID 25; this assumes every
		// index stays below 10.
		return job * 10 + index;
	}
	// 额定等级
	public int getBaseLevel()
	{
		return GameRecord.getSkillLevel(index);
	}
	// 总等级
	public int getLevel()
	{
		// Class 2 slots 2 and 5 also add their own extra status bonus, and they get the bonuses
		// even when the base level is 0. Every other skill stays at 0 until it is learned.
		if (job == 2)
		{
			if (index == 2)
			{
				return getBaseLevel() + GameRecord.getStatus().getSkillLevel() + GameRecord.getStatus().getSkillLevelZeal();
			}
			else if (index == 5)
			{
				return getBaseLevel() + GameRecord.getStatus().getSkillLevel() + GameRecord.getStatus().getSkillLevelPonder();
			}
		}
		return (getBaseLevel() <= 0 ? 0 : getBaseLevel() + GameRecord.getStatus().getSkillLevel());
	}
	// 获取参数
	public int getValue(int level, int slot)
	{
		// Returns 0 when the skill is unlearned or the slot has no parameter row (negative index).
		// Otherwise it reads column level-1, so level must be at least 1.
		return (getBaseLevel() > 0 && getValueIndex(slot) >= 0 ? (int)GameData.instance.skillValue[getValueIndex(slot)][level - 1] : 0);
	}
	// 获取描述参数
	public int getDescValue(int level, int slot)
	{
		// Unlike getValue, this ignores the learned state, so descriptions can show values for
		// levels not yet reached; it does not check for a negative parameter index.
		return (level <= 0 ? 0 : (int)GameData.instance.skillValue[getValueIndex(slot)][level - 1]);
	}
	// 获取参数
	public int getValue(int slot)
	{
		return getValue(getLevel(), slot);
	}
	// 名字
	public String getName()
	{
		// A type mask of 0, meaning neither equipable nor usable, marks a passive skill and gets
		// the suffix.
		return (getTypeMask() == 0 ? GameData.instance.skillName[getID()] + "-被动" : GameData.instance.skillName[getID()]);
	}
	// 描述
	public String getDesc()
	{
		return GameData.instance.skillDesc[getID()];
	}
	// 下一级描述
	public String getDescNext()
	{
		return GameData.instance.skillDescNext[getID()];
	}
	// 学习等级
	public byte getLearnLevel()
	{
		return GameData.instance.skillLearnLevel[getID()];
	}
	// 类型描述
	public String getTypeDesc()
	{
		return GameData.instance.skillTypeDesc[getID()];
	}
	// 类型掩码
	public byte getTypeMask()
	{
		return GameData.instance.skillTypeMask[getID()];
	}
	// 获取参数下标
	public byte getValueIndex(int slot)
	{
		return GameData.instance.skillValueIndex[getID()][slot];
	}
	// 获取值列
	public byte getViewColumn()
	{
		return GameData.instance.skillViewLocation[getID()][0];
	}
	// 获取值行
	public byte getViewRow()
	{
		return GameData.instance.skillViewLocation[getID()][1];
	}
	// 消耗精力
	public int getUseMana()
	{
		// Scales the per-level cost by 100, presumably into the units the mana pool is kept in.
		return getUseMana(getLevel()) * 100;
	}
	// 消耗精力
	public int getUseMana(int lv)
	{
		// Cost grows linearly after level 1: with base 4 and growth 2, level 3 costs 4 + 2*2 = 8.
		return (lv <= 1 ? (int)GameData.instance.skillManaUse[getID()] : GameData.instance.skillManaUse[getID()] + GameData.instance.skillManaGrow[getID()] * (lv - 1));
	}
	// 前置技能
	public byte getPrevIndex()
	{
		return GameData.instance.skillRequireData[getID()][0];
	}
	// 前置等级
	public byte getPrevLevel()
	{
		return GameData.instance.skillRequireData[getID()][1];
	}
	// 学习技能
	public void learn()
	{
		GameRecord.learnSkill(getIndex());
	}
	// 学习等级
	public boolean checkLearnLevel(int lv)
	{
		return lv >= getLearnLevel();
	}
	// 学习前置
	public boolean checkPrevSkill()
	{
		boolean result = true;
		int prevIndex = getPrevIndex();
		if (prevIndex >= 0)
		{
			// The stored prerequisite is a full ID, so the current record's class block is
			// subtracted to get the per-class index that GameRecord uses.
			prevIndex -= GameRecord.getJob() * 10;
			if (GameRecord.getSkillLevel(prevIndex) < getPrevLevel())
			{
				result = false;
			}
		}
		return result;
	}
	// 满级
	public boolean checkMaxLevel()
	{
		return getBaseLevel() >= MAX_LEVEL;
	}
	// 获取前置技能描述
	public String getPrevDesc()
	{
		int prevIndex = getPrevIndex();
		// Here the prerequisite ID is used directly as the name index.
		return (prevIndex >= 0 ? GameData.instance.skillName[prevIndex] + " Lv" + getPrevLevel() : "无");
	}
	// 是否可以装备
	public boolean isEquipable()
	{
		return (getTypeMask() & 0x01) != 0;
	}
	// 是否可以快捷键
	public boolean isUseable()
	{
		return (getTypeMask() & 0x02) != 0;
	}
	// 学习等级描述
	public String getLearnLevelText()
	{
		return "学习等级:Lv" + getLearnLevel();
	}
	// 前置技能描述
	public String getPrevSkillText()
	{
		return "前置:" + getPrevDesc();
	}
	// 解析描述
	public String parserDesc(int lv)
	{
		return parserDesc(getDesc(), lv);
	}
	// 解析描述
	public String parserDesc()
	{
		return parserDesc(getLevel());
	}
	// 解析描述
	public String parserDescNext()
	{
		// Level cap for the next-level text is MAX_LEVEL + 8 = 23; at that level this returns
		// null, and getDetail then omits the section.
		return getLevel() + 1 <= MAX_LEVEL + 8 ? parserDesc(getDescNext(), getLevel() + 1) : null;
	}
	// 解析描述，'|'后跟'*'、'+'或'='时替换为计算后的参数值
	private String parserDesc(String desc, int lv)
	{
		StringBuffer sb = new StringBuffer();
		int length = desc.length();
		int tempIndex;
		for (int i = 0; i < length; i++)
		{
			char c = desc.charAt(i);
			switch (c)
			{
			case '|':
				// The marker character after '|' is consumed. An unknown marker is dropped
				// together with the '|', and a template that ends early throws an index exception.
				switch (desc.charAt(++i))
				{
				case '*':
					// A single digit selects the slot. For "|*1" with parameter 5 and multiplier
					// 3, the output is "15".
					tempIndex = desc.charAt(++i) - '0';
					sb.append(getDescValue(lv, tempIndex) * GameData.instance.skillTempValue[getID()][tempIndex]);
					break;
				case '+':
					tempIndex = desc.charAt(++i) - '0';
					sb.append(getDescValue(lv, tempIndex) + GameData.instance.skillTempValue[getID()][tempIndex]);
					break;
				case '=':
					// Takes no digit and sums both slots: slot 0 times its multiplier plus slot 1
					// times its multiplier.
					sb.append(getDescValue(lv, 0) * GameData.instance.skillTempValue[getID()][0] + getDescValue(lv, 1) * GameData.instance.skillTempValue[getID()][1]);
					break;
				}
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
	// 前景
	public void paintForeground(JGraphics g, int x, int y, int anchor)
	{
	}
	// 遮罩图片
	public void paintMask(JGraphics g, int x, int y, int anchor)
	{
		UIResource.paintDimBackground(g, x - 8, y - 8, 16, 16);
	}
	// 实现图标
	public void paintIcon(JGraphics g, int x, int y, int anchor)
	{
		if (!isEmpty())
		{
			if (getBaseLevel() > 0)
			{
				// The icon sheet uses 40-pixel cells, with the column taken from the ID. Row 0
				// holds learned icons and row 1 (y 40) holds unlearned ones.
				g.drawImage(UIResource.get().uiSkillIcon, getID() * 40, 0, 40, 40, 0, x, y, anchor);
			}
			else
			{
				g.drawImage(UIResource.get().uiSkillIcon, getID() * 40, 40, 40, 40, 0, x, y, anchor);
			}
		}
	}
	// 实现图标
	public void paint(JGraphics g, int x, int y, int anchor)
	{
		paintIcon(g, x, y, anchor);
	}
	// 实现图标
	public static final void paintIcon(JGraphics g, int id, int x, int y, int anchor, boolean mask)
	{
		if (id >= 0)
		{
			g.drawImage(UIResource.get().uiSkillIcon, id * 40, 0, 40, 40, 0, x, y, anchor);
		}
	}
	// 实现图标
	public static final void paintIconb(JGraphics g, int id, int x, int y, int anchor, boolean mask)
	{
		if (id >= 0)
		{
			// Here mask true selects row 0 and false selects row 1.
			if (mask)
			{
				g.drawImage(UIResource.get().uiSkillIcon, id * 40, 0, 40, 40, 0, x, y, anchor);
			}
			else
			{
				g.drawImage(UIResource.get().uiSkillIcon, id * 40, 40, 40, 40, 0, x, y, anchor);
			}
		}
	}
	// 详细资料
	public DetailDialog getDetail()
	{
		DetailDialog dialog = new DetailDialog();
		dialog.addCell(new SkillLabelCell(this));
		dialog.addCell(new SkillRequireCell(this));
		// An unlearned skill shows its level-1 description as a preview. A learned one shows its
		// current description and, below the cap, the next level.
		if (getBaseLevel() <= 0)
		{
			dialog.addSparator();
			dialog.addCell(new TextCell(parserDesc(1), 3179999));
		}
		else
		{
			dialog.addSparator();
			dialog.addCell(new TextCell(parserDesc(), 3179999));
			String s = parserDescNext();
			if (s != null)
			{
				dialog.addSparator();
				dialog.addCell(new TextCell(s, 3179999));
			}
		}
		return dialog;
	}
}
