/*
 * Holds every shared UI bitmap in one singleton and offers static helpers that draw windows,
 * borders, cursors, bitmap digits, gold and word glyphs with them. load() must run before any
 * paint helper, since all bitmap fields stay null until then. The static initializer builds two
 * lookup tables from character to glyph position, which paintWord and paintWord1 use to cut 30x31
 * cells out of word0.png and word1.png. Most helpers accept JGraphics anchor flags and convert
 * them into a top-left origin themselves before drawing.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JTrans;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Hashtable;

public class UIResource {

	// word index
	public static final byte MENU_WORD_SAVE = 0;
	public static final byte MENU_WORD_STATUS = 1;
	public static final byte MENU_WORD_PACK = 2;
	public static final byte MENU_WORD_TALENT = 3;
	public static final byte MENU_WORD_CONFIG = 4;
	public static final byte MENU_WORD_HELP = 5;
	public static final byte MENU_WORD_EXIT = 6;
	public static final byte MENU_WORD_DETAIL = 7;
	public static final byte MENU_WORD_LEARN = 8;
	public static final byte MENU_WORD_EQUIP = 9;
	public static final byte MENU_WORD_DISPOSE = 10;
	public static final byte MENU_WORD_BREAK = 11;
	public static final byte MENU_WORD_SHORTCUT = 12;
	public static final byte MENU_WORD_OTHER = 13;

	public static final String P = "ui/";
	/**
	 * Edge length in pixels of one corner cell in the cursor sheet; the four corners form a 2x2
	 * grid of these cells.
	 */
	private static final byte CURSOR_SIZE = 9;

	public static final int PANE_COLOR = 0xff2a0001;
	public static final int WINDOW_COLOR = 0xff1c0201;
	/**
	 * Glyph width and height for each digit strip, indexed by the same type that selects
	 * uiNumber[type]; both have six entries.
	 */
	public static final short[][] NUMBER_SIZE = { { 10, 12 }, { 14, 18 },
			{ 20, 24 }, { 20, 24 }, { 30, 36 }, { 16, 31 } };

	/**
	 * Colours of the four nested border rings from outermost to innermost, giving a dark, light,
	 * light, dark bevel.
	 */
	private static final int[] BORDER_COLOR = { 0xff7f692f, 0xffdfc87e, 0xffdfc87e,	0xff7f692f };
	private static final UIResource instance = new UIResource();
	/**
	 * Character to glyph-index maps; if a character appears twice in its source string,
	 * Hashtable.put keeps the later position.
	 */
	private static final Hashtable WORD0 = new Hashtable();
	private static final Hashtable WORD1 = new Hashtable();
	public Bitmap dialogBack;
	public Bitmap[] skill_shortcut;
	public Bitmap uiItemBack;
	public Bitmap propsHelthb;
	public Bitmap propsHelth;
	public Bitmap propsMap;
	public Bitmap uiEquipQuailty;
	public Bitmap skill_back;
	public Bitmap skill_backb;
	public Bitmap ui_decorate;
	public Bitmap ui_border;
	public Bitmap ui_back;
	public Bitmap[] ui_title;
	public Bitmap[] ui_titleb;
	public Bitmap ui_button;
	public Bitmap ui_buttonb;
	public Bitmap keyBackground;
	public Bitmap keySkill;
	public Bitmap keySkillb;
	public Bitmap keyAttack;
	public Bitmap keyChat;
	public Bitmap keySystem;
	public Bitmap keySystemb;
	public Bitmap keyFuc;
	public Bitmap keyFucb;
	public Bitmap keyProps;
	public Bitmap keyPropsb;
	public Bitmap[] keyArrow;
	public Bitmap[] keyExit;

	public Bitmap keyRMB;

	public Bitmap uiEquipIcon;
	public Bitmap uiPropsIcon;
	public Bitmap uiSkillIcon;
	public Bitmap uiCursor;
	public Bitmap uiWord;
	public Bitmap uiWord1;
	public Bitmap uiChatIcon;
	public Bitmap uiLv;
	public Bitmap[] uiNumber;
	public Bitmap missNumber;
	public Bitmap uiEquipedArrow;
	public Bitmap menuOK;
	public Bitmap menuBK;
	public Bitmap heroName;

	public Bitmap uiGoldIcon;

	public Bitmap ui_menu;
	public Bitmap ui_menub;
	public Bitmap[] ui_attrib;

	static {
		String words = "返回详细装备丢弃购买卖出强化秘银存放取博彩使用学习快捷键商店融合宝藏道具仓库战场人物属性天赋技能游戏设置帮助保存系统菜单封面普通噩梦地狱音乐";
		byte i = 0;
		for (i = 0; i < words.length(); i++) {
			// Each character maps to its position in the string, which is also its column in the
			// glyph strip, so the string order must match the image.
			WORD0.put(words.substring(i, i + 1), new Byte(i));
		}

		words = "力量敏捷智耐生命怒气精魔法攻击防御暴击率回避伤害抗性经验值剑术战技圣光射击猎杀锐毁灭暗影召唤迅刺斗属能点";
		for (i = 0; i < words.length(); i++) {
			WORD1.put(words.substring(i, i + 1), new Byte(i));
		}
	}

	public static final UIResource get() {
		return instance;
	}

	/**
	 * Fills the singleton's bitmap fields from the ui/ asset folder. If any image fails to load,
	 * the exception propagates and every field after it stays unset.
	 */
	public static final void load() throws Exception {
		instance.dialogBack = JDisplay.createImage(P + "dialog_back.png");
		instance.propsHelthb = JDisplay.createImage(P + "props_hpb.png");
		instance.propsHelth = JDisplay.createImage(P + "props_hp.png");
		instance.propsMap = JDisplay.createImage(P + "props_map.png");
		instance.skill_back = JDisplay.createImage(P + "skill_back.png");
		instance.skill_backb = JDisplay.createImage(P + "skill_backb.png");
		// Sheet arrays are sized here and filled from numbered file names, so an array length must
		// match how many numbered files exist.
		instance.skill_shortcut = new Bitmap[4];

		for (int i = 0; i < instance.skill_shortcut.length; i++) {
			instance.skill_shortcut[i] = JDisplay.createImage(P
					+ "shortcut_p" + i + ".png");
		}

		instance.ui_decorate = JDisplay.createImage(P + "ui_decorate.png");
		instance.ui_border = JDisplay.createImage(P + "ui_border.png");
		instance.ui_back = JDisplay.createImage(P + "ui_back.png");
		instance.ui_title = new Bitmap[4];
		instance.ui_titleb = new Bitmap[4];
		for (int i = 0; i < instance.ui_title.length; i++) {
			instance.ui_title[i] = JDisplay.createImage(P + "ui_title" + i
					+ ".png");
			instance.ui_titleb[i] = JDisplay.createImage(
					P + "ui_titleb" + i + ".png");
		}

		instance.ui_attrib = new Bitmap[5];
		for (int i = 0; i < instance.ui_attrib.length; i++) {
			instance.ui_attrib[i] = JDisplay.createImage(P + "ui_attrib" + i + ".png");
		}

		instance.ui_menu = JDisplay.createImage(P + "ui_menu.png");
		instance.ui_menub = JDisplay.createImage(P + "ui_menub.png");
		instance.ui_button = JDisplay.createImage(P + "ui_button.png");
		instance.ui_buttonb = JDisplay.createImage(P + "ui_buttonb.png");

		instance.keyBackground = JDisplay.createImage(P + "button_background.png");
		instance.keySkill = JDisplay.createImage(P + "key_skill.png");
		instance.keySkillb = JDisplay.createImage(P + "key_skillb.png");
		instance.keyFuc = JDisplay.createImage(P + "key_fuc.png");
		instance.keyFucb = JDisplay.createImage(P + "key_fucb.png");
		instance.keyProps = JDisplay.createImage(P + "key_props.png");
		instance.keyPropsb = JDisplay.createImage(P + "key_propsb.png");
		instance.keyArrow = new Bitmap[4];
		for (int i = 0; i < instance.keyArrow.length; i++) {
			instance.keyArrow[i] = JDisplay.createImage(P
					+ "button_arrow" + i + ".png");
		}

		instance.keyAttack = JDisplay.createImage(P + "button_attack.png");
		instance.keyChat = JDisplay.createImage(P + "button_chat.png");

		instance.keyExit = new Bitmap[4];
		for (int i = 0; i < instance.keyExit.length; i++) {
			instance.keyExit[i] = JDisplay.createImage(P
					+ "button_exit" + i + ".png");
		}

		instance.keySystemb = JDisplay.createImage(P + "key_system.png");
		instance.keySystem = JDisplay.createImage(P + "button_system.png");

		instance.keyRMB = JDisplay.createImage(P + "key_rmb.png");

		instance.uiWord = JDisplay.createImage(P + "word0.png");
		instance.uiWord1 = JDisplay.createImage(P + "word1.png");
		instance.uiItemBack = JDisplay.createImage(P + "item_back.png");
		instance.uiGoldIcon = JDisplay.createImage(P + "UI_jiemian-02.png");
		instance.uiEquipIcon = JDisplay.createImage(P + "ui_equip_icon.png");
		instance.uiEquipQuailty = JDisplay.createImage(P + "UI_tubiao0.png");
		instance.uiPropsIcon = JDisplay.createImage(P + "ui_props_icon.png");
		instance.uiSkillIcon = JDisplay.createImage(P + "skill_icon.png");
		instance.uiCursor = JDisplay.createImage(P + "ui_cursor.png");
		instance.uiChatIcon = JDisplay.createImage(P + "chat_icon.png");
		instance.uiLv = JDisplay.createImage(P + "Lv.png");
		instance.missNumber = JDisplay.createImage(P + "miss.png");
		instance.uiEquipedArrow = JDisplay.createImage(P + "equiped_arrow.png");

		instance.uiNumber = new Bitmap[6];
		for (int i = 0; i < instance.uiNumber.length; i++) {
			instance.uiNumber[i] = JDisplay.createImage(P + "UI_shuzi_"
					+ i + ".png");
		}

		instance.menuOK = JDisplay.createImage(P + "ok.png");
		instance.menuBK = JDisplay.createImage(P + "bk.png");
		instance.heroName = JDisplay.createImage(P + "hero_name.png");
	}

	public static final void paintChatMark(JGraphics g, int x, int y) {
		// Cycles through three 20-pixel icon frames, each held for four game frames; for example
		// FRAME 7 gives 7 % 12 = 7, then 7 >> 2 = 1, so the source x is 20.
		int x0 = ((DKIII.FRAME) % 12) >> 2;
		g.drawImage(instance.uiChatIcon, x0 * 20, 0, 20, 20, 0, x, y, JGraphics.BOTTOM|JGraphics.HCENTER);
	}

	/**
	 * Draws the string one glyph at a time, advancing size*scale per character, so size may differ
	 * from the glyph width to tighten or widen spacing. The origin is translated to (x, y) and
	 * restored at the end. Example: type 1, "25", size 14, scale 1 gives width 28; HCENTER moves
	 * ax to -14 and VCENTER moves ay to -9.
	 */
	public static final void paintNumber(JGraphics g, int type, String number, int x, int y, int align, int size, float scale) {
		g.translate(x, y);
		int len = number.length();
		int ww = (int) (len * size * scale);
		int ax = 0;
		int ay = 0;

		if ((align & JGraphics.HCENTER) != 0) {
			ax -= ww >> 1;
		} else if ((align & JGraphics.RIGHT) != 0) {
			ax -= ww;
		}

		if ((align & JGraphics.VCENTER) != 0) {
			ay -= (int) (UIResource.NUMBER_SIZE[type][1] * scale) >> 1;
		} else if ((align & JGraphics.BOTTOM) != 0) {
			ay -= (int) (UIResource.NUMBER_SIZE[type][1] * scale);
		}

		for (int i = 0; i < len; i++) {
			char c = number.charAt(i);
			int d = 0;

			// Digits map to glyph 0 to 9 by their offset from '0'; the listed symbols use glyph
			// cells 10 to 16 after the digits.
			switch (c) {
				case 'x':
					d = 15;
					break;
				case '/':
					d = 10;
					break;
				case '%':
					d = 16;
					break;
				case '+':
					d = 13;
					break;
				case '-':
					d = 14;
					break;
				case '*':
					d = 12;
					break;
				case '#':
					d = 11;
					break;
				default:
					d = c - '0';
					break;
			}

			g.drawImage(instance.uiNumber[type], d * UIResource.NUMBER_SIZE[type][0], 0, UIResource.NUMBER_SIZE[type][0], UIResource.NUMBER_SIZE[type][1], 0, ax, ay, scale, scale);
			ax += (int) (size * scale);
		}
		g.translate(-x, -y);
	}

	/**
	 * Uses the type's own glyph width as the advance, so digits sit edge to edge.
	 */
	public static final void paintNumber(JGraphics g, int type, String number, int x, int y, int align, float scale) {
		paintNumber(g, type, number, x, y, align,
				UIResource.NUMBER_SIZE[type][0], scale);
	}

	public static final void paintNumber(JGraphics g, int type, String number, int x, int y, int align) {
		paintNumber(g, type, number, x, y, align, 1f);
	}

	/**
	 * The window colour rectangle is drawn first so the border rings land on top of it.
	 */
	public static final void paintWindow(JGraphics g, int x, int y, int w, int h) {
		Paint p = new Paint();
		p.setColor(UIResource.WINDOW_COLOR);
		g.drawRect(x, y, w, h, p);
		UIResource.paintBorder(g, x, y, w, h);
	}

	public static final void paintDimBackground(JGraphics g, int x, int y, int w, int h) {
		paintDimBackground(g, 0, x, y, w, h);
	}

	public static final void paintDimBackground(JGraphics g, int mode, int x, int y, int w, int h) {
		Paint p = JGraphics.createTextPaint();
		p.setColor(0xb01c0406);
		g.drawRect(x, y, w, h, p);
	}

	public static final void paintDimWindow(JGraphics g, Rect r) {
		paintDimWindow(g, r.left, r.top, r.right - r.left, r.bottom - r.top);
	}

	public static final void paintDimWindow(JGraphics g, int x, int y, int w, int h) {
		paintDimWindow(g, 0, x, y, w, h);
	}

	/**
	 * The dim fill is inset 2 pixels on each side, so its edges sit beneath the border rings drawn
	 * afterwards.
	 */
	public static final void paintDimWindow(JGraphics g, int mode, int x, int y, int w, int h) {
		paintDimBackground(g, mode, x + 2, y + 2, w - 4, h - 4);
		paintBorder(g, x, y, w, h);
	}

	/**
	 * Lays out a row of the gold amount followed by a 28-pixel icon, estimating 6 pixels per
	 * digit. Both pieces are drawn with a bottom-right anchor, so the requested anchor is turned
	 * into that corner. An hAlign of 0 is treated as top-left: for gold 150, ww = 3*6+28 = 46, so
	 * x moves right by 46 and y down by 18.
	 */
	public static final void paintGold(JGraphics g, int x, int y, int hAlign) {

		int ww = 0;
		int i = ww + 28;

		String gold = String.valueOf(GameRecord.getGold());
		ww = gold.length() * 6 + 28;

		if (hAlign == 0) {
			x += ww;
			y += 18;
		} else {
			if ((hAlign & JGraphics.HCENTER) != 0) {
				x += ww >> 1;
			} else if ((hAlign & JGraphics.LEFT) != 0) {
				x += ww;
			}

			if ((hAlign & JGraphics.VCENTER) != 0) {
				y += 9;
			} else if ((hAlign & JGraphics.TOP) != 0) {
				y += 18;
			}
		}

		g.drawImage(instance.uiGoldIcon, x, y, JGraphics.BOTTOM|JGraphics.RIGHT);
		// The number ends where the icon begins, 28 pixels left of the icon's right edge.
		x -= 28;
		paintNumber(g, 1, gold, x, y, JGraphics.BOTTOM|JGraphics.RIGHT);
	}

	public static final void paintCommand(JGraphics g, int w, int h) {
		g.drawImage(instance.menuOK, 0, h, JGraphics.BOTTOM|JGraphics.LEFT);
		g.drawImage(instance.menuBK, w, h, JGraphics.BOTTOM|JGraphics.RIGHT);
	}

	/**
	 * Copies the four corner quadrants of the cursor sheet to the corners of the w by h box, each
	 * anchored toward the inside so the box outline is marked only at its corners.
	 */
	public static final void paintCursor(JGraphics g, int x, int y, int w, int h) {
		g.translate(x, y);
		g.drawImage(instance.uiCursor, 0, 0, CURSOR_SIZE, CURSOR_SIZE, 0, 0, 0, JGraphics.TOP|JGraphics.LEFT);
		g.drawImage(instance.uiCursor, CURSOR_SIZE, 0, CURSOR_SIZE, CURSOR_SIZE, 0, w, 0, JGraphics.TOP|JGraphics.RIGHT);
		g.drawImage(instance.uiCursor, 0, CURSOR_SIZE, CURSOR_SIZE, CURSOR_SIZE, 0, 0, h, JGraphics.BOTTOM|JGraphics.LEFT);
		g.drawImage(instance.uiCursor, CURSOR_SIZE, CURSOR_SIZE, CURSOR_SIZE, CURSOR_SIZE, 0, w, h, JGraphics.BOTTOM|JGraphics.RIGHT);
		g.translate(-x, -y);
	}

	public static final void paintBorder(JGraphics gfx, Rect r) {
		paintBorder(gfx, r.left, r.top, r.right - r.left, r.bottom - r.top);
	}

	/**
	 * Strokes four rectangles, each one pixel further in and two pixels smaller, starting from w-1
	 * by h-1. For w = 100 the widths are 99, 97, 95 and 93 at offsets 0 to 3. The origin is
	 * translated to (x, y) and restored afterwards.
	 */
	public static final void paintBorder(JGraphics g, int x, int y, int w, int h) {
		g.translate(x, y);

		int aw = w - 1;
		int ah = h - 1;

		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);

		for (int i = 0; i < UIResource.BORDER_COLOR.length; i++) {
			p.setColor(UIResource.BORDER_COLOR[i]);
			g.drawRect(i, i, aw, ah, p);
			aw -= 2;
			ah -= 2;
		}

		g.translate(-x, -y);
	}

	/**
	 * Equipment icons sit in one row of 16x16 cells, so id selects the cell at id*16.
	 */
	public static final void paintEquipIcon(JGraphics g, int id, int x, int y, int align) {
		g.drawImage(instance.uiEquipIcon, id * 16, 0, 16, 16, 0, x, y, align);
	}

	/**
	 * Each character is one 30x31 glyph; characters missing from the table draw nothing but still
	 * take up 30 pixels, which keeps later glyphs in place. Width for alignment is length times
	 * 30, so "AB" with HCENTER starts 30 pixels left of x.
	 */
	public static final void paintWord(JGraphics g, String txt, int x, int y, int align) {
		int len = txt.length();
		int ww = len * 30;
		int hh = 31;

		if ((align & JGraphics.HCENTER) != 0) {
			x -= ww >> 1;
		} else if ((align & JGraphics.RIGHT) != 0) {
			x -= ww;
		}

		if ((align & JGraphics.VCENTER) != 0) {
			y -= 15;
		} else if ((align & JGraphics.BOTTOM) != 0) {
			y -= hh;
		}

		for (int i = 0; i < len; i++) {
			Byte b = (Byte) WORD0.get(txt.substring(i, i + 1));

			if (b != null) {
				byte index = b.byteValue();
				g.drawImage(instance.uiWord, index * 30, 0, 30, 31, 0, x, y, 0);
			}
			x += 30;
		}
	}

	/**
	 * Same layout as paintWord, but looks characters up in the second table and draws from
	 * word1.png.
	 */
	public static final void paintWord1(JGraphics g, String txt, int x, int y, int align) {
		int len = txt.length();
		int ww = len * 30;
		int hh = 31;

		if ((align & JGraphics.HCENTER) != 0) {
			x -= ww >> 1;
		} else if ((align & JGraphics.RIGHT) != 0) {
			x -= ww;
		}

		if ((align & JGraphics.VCENTER) != 0) {
			y -= 15;
		} else if ((align & JGraphics.BOTTOM) != 0) {
			y -= hh;
		}

		for (int i = 0; i < len; i++) {
			Byte b = (Byte) WORD1.get(txt.substring(i, i + 1));

			if (b != null) {
				byte index = b.byteValue();
				g.drawImage(instance.uiWord1, index * 30, 0, 30, 31, 0, x, y, 0);
			}
			x += 30;
		}
	}

	/**
	 * With hasD the decoration is drawn centred on the top edge and, flipped by MIRROR_ROT180,
	 * with its top 24 pixels above the bottom edge. The body then shifts down 24 and loses 48 in
	 * height so it fits between the two decorations.
	 */
	public static final void paintUIBorder(JGraphics g, int x, int y, int width, int height, int align, boolean hasD) {
		if ((align & JGraphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((align & JGraphics.RIGHT) != 0) {
			x -= width;
		}

		if ((align & JGraphics.VCENTER) != 0) {
			y -= height / 2;
		} else if ((align & JGraphics.BOTTOM) != 0) {
			y -= height;
		}

		if (hasD) {
			g.drawImage(instance.ui_decorate, (width >> 1) + x, y, JGraphics.TOP|JGraphics.HCENTER);
			g.drawImage(instance.ui_decorate, JTrans.MIRROR_ROT180, x + (width >> 1), y + height - 24, JGraphics.TOP|JGraphics.HCENTER);
			y += 24;
			height -= 48;
		}
		g.drawImage(instance.ui_border, x, y, width, height,
				JGraphics.TOP|JGraphics.LEFT);
	}

	/**
	 * Treats img as one quarter of a symmetric picture and draws it four times, mirrored and
	 * rotated, to build a picture twice as wide and tall. Alignment is therefore based on the
	 * doubled size: HCENTER subtracts iw, which is half of 2*iw, and RIGHT subtracts the full
	 * 2*iw.
	 */
	public static final void paintUIImage(JGraphics g, Bitmap img, int x, int y, int align) {
		int iw = img.getWidth();
		int ih = img.getHeight();

		if ((align & JGraphics.HCENTER) != 0) {
			x -= iw;
		} else if ((align & JGraphics.RIGHT) != 0) {
			x -= iw << 1;
		}

		if ((align & JGraphics.VCENTER) != 0) {
			y -= ih;
		} else if ((align & JGraphics.BOTTOM) != 0) {
			y -= ih << 1;
		}
		g.drawImage(img, x, y, 0);
		g.drawImage(img, JTrans.MIRROR, x + iw, y, 0);
		g.drawImage(img, JTrans.MIRROR_ROT180, x, y + ih, 0);
		g.drawImage(img, JTrans.ROT180, x + iw, y + ih, 0);
	}

	/**
	 * Private so that the single shared instance returned by get() is the only one.
	 */
	private UIResource() {
	}
}
