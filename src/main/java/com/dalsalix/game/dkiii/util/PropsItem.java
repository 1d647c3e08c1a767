/*
 * Represents the eight fixed props: ids 0 to 2 are consumables and ids 3 to 5 are challenge
 * medals. Their names, prices and limits come from parallel static arrays indexed by id. The owned
 * count is read live from GameRecord, not from the item. For detail dialogs and painting,
 * consumables and medals are handled separately. The shop flag only hides the count overlay when
 * painting.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.ui.DetailDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.ui.detail.PropsLabelCell;
import com.dalsalix.game.dkiii.ui.detail.TextCell;

public class PropsItem extends GameItem
{
	// 道具描述
	private static final String[] PROPS_TEXT =
	{
		"生命药剂，使用后恢复30%生命值。",
		"使用后打开回到风暴城的传送门。",
		"使用后能立即传送到所选择的房间",
	};
	// 挑战饰品加成，按职业和勋章分组
	private static final String[][][] CHALLENGE_TEXT =
	{
		{
			{
				"+30%怒气增长速度"
			},
			{
				"+40耐力"
			},
			{
				"+10%所有伤害"
			}
		},
		{
			{
				"+20%精力恢复速度"
			},
			{
				"+10敏捷", "+25耐力"
			},
			{
				"+10%所有伤害"
			}
		},
		{
			{
				"+30%魔法恢复速度"
			},
			{
				"+15智力", "+20耐力"
			},
			{
				"+10%所有伤害"
			}
		},
		{
			{
				"+20%精力恢复速度"
			},
			{
				"+10敏捷", "+25耐力"
			},
			{
				"+10%所有伤害"
			}
		},
	};
	// 名字
	public static final String[] PROPS_NAME =
	{
		"生命药剂", "回城卷轴", "天使之羽", "风暴战士勋章", "风暴勇士勋章", "风暴英雄勋章", "空", "空",
	};
	// 价格
	public static final short[] PROPS_PRICE =
	{
		100, 250, 10000, 1, 1, 1, 0, 0
	};
	// 出售价格
	public static final short[] SELL_PRICE =
	{
		10, 10, 10, 0, 0, 0, 0, 0, 0
	};
	// 最大
	public static final int[] PROPS_MAX =
	{
		10, 99, 99, 1, 1, 1, 0, 0
	};
	// 可使用的
	public static final boolean[] PROPS_USEABLE =
	{
		true, true, true, false, false, false, false, false, false
	};
	// 是否商店
	private boolean shop;
	// 构造
	public PropsItem(int id)
	{
		this(id, 1);
	}
	// 构造
	public PropsItem(int id, int value)
	{
		super(id);
		setValue(value);
	}
	// 设置是否商店
	public void setShop(boolean shop)
	{
		this.shop = shop;
	}
	// 数目
	@Override
	public int getValue()
	{
		// The count always comes from the saved record, so every instance with the same id reports
		// the same number.
		return GameRecord.getPropsCount(getID());
	}
	// 名字
	@Override
	public String getName()
	{
		return PROPS_NAME[getID()];
	}
	// 详细名字
	@Override
	public String getFullName()
	{
		return getName();
	}
	// 价格
	@Override
	public int getBuyPrice()
	{
		return PROPS_PRICE[getID()];
	}
	// 图标
	@Override
	public void paintIcon(JGraphics g, int x, int y, int anchor)
	{
		// Consumables are drawn even when none are owned; medals are drawn only once obtained.
		if (!isEmpty() && (getID() < 3 || getValue() > 0))
		{
			g.drawImage(UIResource.get().uiPropsIcon, getIcon() * 32, 0, 32, 32, 0, x, y, anchor);
		}
	}
	// 图标
	@Override
	public int getIcon()
	{
		return getID();
	}
	// 颜色
	public static final int getColor(int id)
	{
		int color;
		switch (id)
		{
		// The three medals map to every other entry of the challenge medal colour table. Any other
		// id returns -1, which callers must treat as having no medal colour.
		case 3:
			color = ChallengeManager.MEDAL_COLOR[0];
			break;
		case 4:
			color = ChallengeManager.MEDAL_COLOR[2];
			break;
		case 5:
			color = ChallengeManager.MEDAL_COLOR[4];
			break;
		default:
			color = -1;
			break;
		}
		return color;
	}
	// 详细信息
	@Override
	public DetailDialog getDetail()
	{
		DetailDialog dialog = new DetailDialog();
		switch (getID())
		{
		case 0:
		case 1:
		case 2:
			dialog.addCell(new PropsLabelCell(getID()));
			dialog.addCell(new TextCell("消耗品", -1));
			dialog.addSparator();
			dialog.addCell(new TextCell(PROPS_TEXT[getID()], -1));
			break;
		case 3:
		case 4:
		case 5:
			int challengeIndex = getID() - 3;
			dialog.addCell(new PropsLabelCell(getID()));
			dialog.addCell(new TextCell("饰品", 16777215));
			dialog.addSparator();
			// GameRecord.getJob() must be 0 to 3 to index the table.
			for (int i = 0; i < CHALLENGE_TEXT[GameRecord.getJob()][challengeIndex].length; i++)
			{
				dialog.addCell(new TextCell(CHALLENGE_TEXT[GameRecord.getJob()][challengeIndex][i], 3179999));
			}
			break;
		}
		return dialog;
	}
	// 绘制
	@Override
	public void paint(JGraphics g, int x, int y, int anchor)
	{
		// Converts the anchor into the top-left corner of a 56-pixel cell, so background, icon and
		// count share one origin.
		if ((anchor & JGraphics.HCENTER) != 0)
		{
			x -= 28;
		}
		else if ((anchor & JGraphics.RIGHT) != 0)
		{
			x -= 56;
		}
		if ((anchor & JGraphics.VCENTER) != 0)
		{
			y -= 28;
		}
		else if ((anchor & JGraphics.BOTTOM) != 0)
		{
			y -= 56;
		}
		paintBackground(g, x, y, JGraphics.TOP|JGraphics.LEFT);
		if (getID() < 3 || GameRecord.getPropsCount(getID()) > 0)
		{
			// A 12-pixel offset centres the 32-pixel icon in the 56-pixel cell (12 + 32 + 12).
			paintIcon(g, x + 12, y + 12, JGraphics.TOP|JGraphics.LEFT);
			// The count is shown only for consumables and never in the shop view; it is drawn at
			// the inner bottom-right corner, 8 pixels from the cell edge.
			if (getID() < 3 && !shop)
			{
				UIResource.paintNumber(g, 0, String.valueOf(getValue()), x + 48, y + 48, JGraphics.BOTTOM|JGraphics.RIGHT);
			}
		}
	}
}
