/*
 * Skill tree screen: lays out the player's ten skills on a grid by each skill's view row and
 * column, with per-job branch labels on the left. `index` holds the selected skill, which drives
 * the cursor backdrop, the detail text below and whether the learn and shortcut buttons are drawn
 * enabled. A touch press first tries the skill icons and, failing that, the two buttons. Learning
 * requires the same four conditions paint uses to enable the button, then calls `learn()` and
 * `GameRecord.getStatus().update()`. The shortcut button opens `SkillShortcutPane` only for
 * learned, equipable skills.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.SkillShortcutPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerSkill;
import com.dalsalix.game.dkiii.util.PlayerStatus;

public class UISkillPane extends UIBasePane {

	private static final int START_X = 160;
	private static final int START_Y = 20;
	private static final int CELL_WIDTH = 128;
	private static final int CELL_HEIGHT = 72;
	/**
	 * One row per job, indexed by `GameRecord.getJob()`, so the job must be 0 to 3. Each row's
	 * three labels line up with the grid rows.
	 */
	private static final String[][] SKILL_TYPE = {
			{ "剑术", "战技", "圣光" },
			{ "射击", "猎杀", "敏锐" },
			{ "毁灭", "暗影", "召唤" },
			{ "迅影", "刺杀", "战斗" },
	};

	private Rect[] rect;
	private PlayerSkill[] skills;
	private Rect learnRect;
	private Rect shortcutRect;
	private String[] desc;
	/**
	 * Selected skill; starts at 0, so skill 0's detail shows before any touch.
	 */
	private int index;
	
	private Bitmap back,line;
	private Bitmap pointBack;

	public UISkillPane() {
		skills = new PlayerSkill[10];
		rect = new Rect[skills.length];
		for (int i = 0; i < skills.length; i++) {
			skills[i] = GameRecord.getStatus().getSkill(i);
			rect[i] = new Rect();
			// Column 2 and row 1 give (416,92)-(464,140); the rects serve both drawing and
			// hit-testing.
			int xx = START_X + skills[i].getViewColumn() * CELL_WIDTH;
			int yy = START_Y + skills[i].getViewRow() * CELL_HEIGHT;
			rect[i].left = xx;
			rect[i].right = xx + 48;
			rect[i].top = yy;
			rect[i].bottom = yy + 48;
		}

		int yy = 278;
		int xx = 540;
		learnRect = new Rect(xx, yy, xx + 186, yy + 64);
		// The shortcut rect starts 52 px below the learn rect, which is 64 tall, so they overlap
		// at y 330 to 342, and a press there is tested against both.
		shortcutRect = new Rect(xx, yy + 52, xx + 186, yy + 52 + 64);

		back = JDisplay.createImage("ui/jineng_ziti_di.png");
		line = JDisplay.createImage("ui/ui_skill_line.png");
		pointBack = JDisplay.createImage("ui/status_word_back.png");
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void paintPane(JGraphics g, int w, int h) {
		Paint textPaint = JGraphics.createTextPaint();
		textPaint.setTextSize(16.0f);

		for (int i = 0; i < SKILL_TYPE[GameRecord.getJob()].length; i++) {
			// Each label row steps by `CELL_HEIGHT` from `START_Y`, so the labels sit level with
			// the skill rows.
			g.drawImage(back, 64, i * CELL_HEIGHT + START_Y + 24, JGraphics.HCENTER|JGraphics.VCENTER);
			g.drawImage(line, 40, i * CELL_HEIGHT + START_Y + 36 + 24, JGraphics.VCENTER|JGraphics.LEFT);
			UIResource.paintWord1(g, SKILL_TYPE[GameRecord.getJob()][i], 64, i * CELL_HEIGHT + START_Y + 24, JGraphics.HCENTER|JGraphics.VCENTER);
		}
		//-- 绘制技能
		for (int i = 0; i < skills.length; i++) {
			PlayerSkill skill = skills[i];
			skills[i].paint(g, rect[i].left + 24, rect[i].top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
			
			if(index == i){
				g.drawImage(UIResource.get().skill_back, rect[i].left + 24, rect[i].top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
			}else{
				g.drawImage(UIResource.get().skill_backb, rect[i].left + 24, rect[i].top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
			}
			
			//-- 绘制等级
			int blv = skill.getBaseLevel();
			int ulv = GameRecord.getStatus().getSkillLevel();
			if (blv > 0) {
				g.drawImage(UIResource.get().propsHelthb, rect[i].left + 24 + 20, rect[i].top + 24 + 20, JGraphics.HCENTER|JGraphics.VCENTER);
				UIResource.paintNumber(g, 0, String.valueOf(blv + ulv), rect[i].left + 24 + 20, rect[i].top + 24 + 20, JGraphics.HCENTER|JGraphics.VCENTER);
			}
		}

		int markX = rect[index].left - 6;
		int markY = rect[index].top - 6;

		//-- 绘制技能点
		int yy = 256;
		int xx = w>>1;
		UIResource.paintUIBorder(g, xx, yy, 750, 168, JGraphics.TOP|JGraphics.HCENTER, true);
		UIResource.paintUIImage(g, pointBack, xx+226, yy, JGraphics.HCENTER|JGraphics.VCENTER);
		UIResource.paintWord1(g, "技能点 ", xx+226-100, yy, JGraphics.VCENTER|JGraphics.LEFT);
		UIResource.paintNumber(g, 5, String.valueOf(GameRecord.getStatus().getSkillPoint()), xx+226+100, yy, JGraphics.VCENTER|JGraphics.RIGHT);

		// This local shadows the `rect` field for the rest of the method.
		Rect rect = new Rect(xx-356, 280, xx+356, 400);
		int px = rect.left + 4;
		int py = rect.top;
		
		PlayerSkill skill = skills[index];

		//-- 绘制技能名称
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(24.0f);
		g.drawString(skill.getName(), px, py, JGraphics.TOP|JGraphics.LEFT, textPaint);
		int blv = skill.getBaseLevel();
		int ulv = GameRecord.getStatus().getSkillLevel();
		if (blv <= 0)
			g.drawString(DKIII.messageSkillUnlearn(), px+400, py, JGraphics.TOP|JGraphics.RIGHT, textPaint);
		else
			g.drawString("Lv " + blv + (ulv > 0 ? "+" + ulv : ""), px+400, py, JGraphics.TOP|JGraphics.RIGHT, textPaint);

		// 绘制需求等级
		py = (int) (py + textPaint.getTextSize()) + 4;
		textPaint.setTextSize(17.0f);
		if (skill.checkLearnLevel(GameRecord.getStatus().getLevel())) {
			textPaint.setColor(Color.WHITE);
		} else {
			textPaint.setColor(Color.RED);
		}
		g.drawString(skill.getLearnLevelText(), px, py, JGraphics.TOP|JGraphics.LEFT, textPaint);
		if (skill.isUseable()) {
			// Mana cost is divided by 100 with integer truncation, so 1550 shows as 15. It is
			// followed by the job's attribute name at index 1.
			String skillText = skill.getUseMana() / 100 + PlayerStatus.ATTRIB_NAME[GameRecord.getJob()][1];
			// 绘制技能消耗
			g.drawString(skillText, px+400, py, JGraphics.TOP|JGraphics.RIGHT, textPaint);
		}

		// 绘制需求技能
		if (skill.checkPrevSkill()) {
			textPaint.setColor(Color.WHITE);
		} else {
			textPaint.setColor(Color.RED);
		}
		py = (int) (py + textPaint.getTextSize()) + 4;
		g.drawString(skill.getPrevSkillText(), px, py, JGraphics.TOP|JGraphics.LEFT, textPaint);

		py += 4;
		//-- 绘制技能描述
		if (skill.getBaseLevel() > 0) {
			textPaint.setColor(0xff3085df);
			py = (int) (py + textPaint.getTextSize());
			String[] desc = JMath.split(skill.parserDesc()+" " + skill.parserDescNext(), 520, textPaint);
			for (int j = 0; j < desc.length; j++) {
				g.drawString(desc[j], px, py, JGraphics.TOP|JGraphics.LEFT, textPaint);
				py = (int) (py + textPaint.getTextSize());
			}
		} else {
			textPaint.setColor(0xff3085df);
			py = (int) (py + textPaint.getTextSize());
			String[] desc = JMath.split(skill.parserDesc(1), 520, textPaint);
			for (int j = 0; j < desc.length; j++) {
				g.drawString(desc[j], px, py, JGraphics.TOP|JGraphics.LEFT, textPaint);
				py = (int) (py + textPaint.getTextSize());
			}
		}

		// Enabled only below `MAX_LEVEL`, with skill points left, the level requirement met and
		// the prerequisite skill satisfied. `onTouchPressed` repeats these checks and must match
		// them.
		boolean learnFlag = true;
		if(skill.getBaseLevel()>=PlayerSkill.MAX_LEVEL)learnFlag = false;
		if(GameRecord.getStatus().getSkillPoint()<=0)learnFlag = false;
		if (!skill.checkLearnLevel(GameRecord.getStatus().getLevel()))learnFlag = false;
		if (!skill.checkPrevSkill())learnFlag = false;
		if(learnFlag){
			g.drawImage(UIResource.get().ui_menu, learnRect.left, learnRect.top, JGraphics.TOP|JGraphics.LEFT);
			g.drawStockeString(DKIII.commandSkillLearn(), Color.BLACK, Color.WHITE,learnRect.left+93, learnRect.top + 32, JGraphics.HCENTER|JGraphics.VCENTER);
		}else{
			g.drawImage(UIResource.get().ui_menub, learnRect.left, learnRect.top, JGraphics.TOP|JGraphics.LEFT);
			g.drawStockeString(DKIII.commandSkillLearn(), Color.BLACK, Color.GRAY, learnRect.left+93, learnRect.top + 32, JGraphics.HCENTER|JGraphics.VCENTER);
		}
		if (skill.isEquipable() && skill.getBaseLevel()>0) {
			g.drawImage(UIResource.get().ui_menu, shortcutRect.left, shortcutRect.top, JGraphics.TOP|JGraphics.LEFT);
			g.drawStockeString(DKIII.commandSkillShortcut(), Color.BLACK, Color.WHITE,shortcutRect.left+93, shortcutRect.top + 32, JGraphics.HCENTER|JGraphics.VCENTER);
		}else{
			g.drawImage(UIResource.get().ui_menub, shortcutRect.left, shortcutRect.top, JGraphics.TOP|JGraphics.LEFT);
			g.drawStockeString(DKIII.commandSkillShortcut(), Color.BLACK, Color.GRAY,shortcutRect.left+93, shortcutRect.top + 32, JGraphics.HCENTER|JGraphics.VCENTER);
		}
	}

	@Override
	public boolean onTouchPressed(int x, int y) {
		
		//-- 触摸技能处理
		for(int i=0;i<rect.length;i++){
			if(rect[i].contains(x, y)){
				index = i;
				return true;
			}
		}

		PlayerSkill skill = skills[index];
		
		//-- 触摸学习处理，到了最高等级不能升级
		if (learnRect.contains(x, y) && skills[index].getBaseLevel() < PlayerSkill.MAX_LEVEL) {
			boolean learnFlag = true;
			if(skill.getBaseLevel()>=PlayerSkill.MAX_LEVEL)learnFlag = false;
			if(GameRecord.getStatus().getSkillPoint()<=0)learnFlag = false;
			if (!skill.checkLearnLevel(GameRecord.getStatus().getLevel()))learnFlag = false;
			if (!skill.checkPrevSkill())learnFlag = false;
			if(learnFlag){
				skills[index].learn();
				GameRecord.getStatus().update();
			}
		}

		//-- 触摸加入技能快捷键
		if (shortcutRect.contains(x, y)) {
			// Same test that draws the shortcut button enabled; the pane receives the skill's
			// index.
			if (skills[index].isEquipable() && skills[index].getBaseLevel() > 0) {
				JDisplay.getCurrent().addPopups(new SkillShortcutPane(index));
			}
		}
		return true;
	}
}
