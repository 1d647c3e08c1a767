/*
 * Inventory screen: draws the hero preview, five equipped slots, eight props slots, a scrollable
 * pack grid and an info panel for whichever item is selected. A touch press sets `state` (0 pack,
 * 1 equipment, 2 props) and the matching index. `paintPane` reads them to place the cursor, fetch
 * the item whose detail is drawn and decide which buttons appear. `scrollY` is shared by paint,
 * press hit-testing and drag: both paint and press turn it into the grid's pixel shift with the
 * same `JMath.percent` call. Pressing the action buttons opens drop, equip or use flows, and props
 * use depends on which display is current.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.framework.util.JTrans;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.ui.DetailDialog;
import com.dalsalix.game.dkiii.ui.EquipChangPane;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.SelectMapPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.ItemPack;
import com.dalsalix.game.dkiii.util.PropsItem;

public class UIPackPane extends UIBasePane {

	private static final int LIST_X = 210;
	private static final int LIST_Y = 10;
	private static final int PREVIEW_X = 10;
	private static final int PREVIEW_Y = 10;
	private static final int PACK_X = 10;
	private static final int PACK_Y = 220;
	private static final int SCROLL_X = 424;
	private static final int SCROLL_Y = 284;
	private static final int SCROLL_VH = 77;
	private static final int INFO_X = 468;
	private static final int INFO_Y = 10;
	private static final int INFO_WIDTH = 278;
	private static final int INFO_HEIGHT = 388;
	/**
	 * Slot centres relative to the list background form a cross 64 px apart; entry 2 (100,100) is
	 * the centre, where `chatBack` is drawn.
	 */
	private static final int[][] EQUIP_POS = {{36,100},{100,36},{100,100},{164,100},{100,164}};

	/**
	 * Starts at 0, so pack cell 0 is selected before any touch; paint then reads `packRect[0]`,
	 * which needs a pack of at least one cell.
	 */
	private int state;

	private int packIndex;
	private Rect[] packRect;
	
	private int equipIndex;
	private Rect[] equipRect;
	
	private int propsIndex;
	private PropsItem[] props;
	private Rect[] propsRect;
	
	/**
	 * Thumb offset in pixels, kept between 0 and `SCROLL_VH` by the drag handler.
	 */
	private int scrollY;
	private boolean scrollPressed = false;
	private int scrollPressX = 0;
	private int scrollPressY = 0;
	
	private Rect equipButton;
	private Rect dropButton;
	
	private ItemPack pack;
	private Bitmap listBack;
	private Bitmap previewBack;
	private Bitmap infoBack;
	private Bitmap packBack;
	private Bitmap scrollBack;
	private Bitmap scrollFore;
	private Bitmap chatBack;

	public UIPackPane() {
		pack = GameRecord.getPack();

		listBack = JDisplay.createImage("ui/equip_list_back.png");
		previewBack = JDisplay.createImage("ui/equip_preview_back.png");
		infoBack = JDisplay.createImage("ui/equip_info_back.png");
		packBack = JDisplay.createImage("ui/equip_pack_back.png");
		scrollBack = JDisplay.createImage("ui/equip_scroll_back.png");
		scrollFore = JDisplay.createImage("ui/equip_scroll_fore.png");
		chatBack = JDisplay.createImage("ui/equip_chat" + (int) GameRecord.getJob() + ".png");
		
		int xx;
		int yy;
		// Cell n sits at column n % getColumn() and row n / getColumn() on a 48-px pitch. With 8
		// columns, n=9 gives column 1, row 1, centre (90,364) and rect (66,340)-(114,388). Rects
		// are in unscrolled coordinates, and the first row's top (292) meets the top of the
		// visible window.
		packRect = new Rect[pack.getCount()];
		for (int n = 0; n < pack.getCount(); n++) {
			xx = n % pack.getColumn() * 48 + 42;
			yy = n / pack.getColumn() * 48 + 316;
			packRect[n] = new Rect(xx - 24, yy - 24, xx + 24, yy + 24);
		}

		int i;
		equipRect = new Rect[5];
		for (i = 0; i < 5; i++) {
			// Each rect is 48x48, centred on its `EQUIP_POS` point shifted by the list origin.
			// Slot 1 is centred on (310,46), giving (286,22)-(334,70).
			xx = EQUIP_POS[i][0] + LIST_X - 24;
			yy = EQUIP_POS[i][1] + LIST_Y - 24;
			equipRect[i] = new Rect(xx,yy,xx+48,yy+48);
		}
		
		// Eight props form a strip with centres at x = 42 + 48i, just above the pack window. Only
		// indices 0 to 2 have use actions in `useProps`.
		props = new PropsItem[8];
		propsRect = new Rect[props.length];
		for (i = 0; i < props.length; i++) {
			props[i] = new PropsItem(i);
			xx = i * 48 + 42;
			propsRect[i] = new Rect(xx - 24, 228, xx + 24, 276);
		}
		
		// Button hit areas inside the info panel; `equipButton` also serves as the use button in
		// props mode.
		equipButton = new Rect(472,350,603,382);
		dropButton = new Rect(611,350,742,382);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void paintPane(JGraphics g, int w, int h) {
		// 绘制背景
		g.drawImage(previewBack, PREVIEW_X, PREVIEW_Y, JGraphics.TOP|JGraphics.LEFT);
		
		// A mirrored copy of the same background placed at x 90 forms the right half of the
		// preview.
		g.drawImage(previewBack, JTrans.MIRROR, 90, PREVIEW_Y, JGraphics.TOP|JGraphics.LEFT);
		g.drawImage(UIResource.get().heroName, 0, GameRecord.getJob() * 25, 100, 25, 0, 90, 186, JGraphics.HCENTER|JGraphics.VCENTER);

		// 绘制人物
		JAnimationView model = GameRecord.getStatus().getModel();
		// The position is set again each frame before update and paint, because the model is
		// shared status data.
		model.setLocation(90, 142, 0);
		// 更新形象
		model.update();
		// 绘制形象
		model.paint(g, null);

		UIResource.paintUIImage(g, listBack, LIST_X, LIST_Y, JGraphics.TOP|JGraphics.LEFT);
		g.drawImage(chatBack, LIST_X + 100,LIST_Y + 100, JGraphics.HCENTER|JGraphics.VCENTER);
		for(int i=0;i<equipRect.length;i++){
			// Assumes `getEquip()` returns at least five entries, one per slot rect.
			GameRecord.getEquip()[i].paint(g, equipRect[i].left + 24, equipRect[i].top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
		}

		g.drawImage(packBack, PACK_X, PACK_Y, JGraphics.TOP|JGraphics.LEFT);
		g.drawImage(packBack, JTrans.MIRROR, 216, PACK_Y, JGraphics.TOP|JGraphics.LEFT);

		g.drawImage(scrollBack, SCROLL_X, SCROLL_Y, JGraphics.TOP|JGraphics.LEFT);
		g.drawImage(scrollFore, SCROLL_X + 4, SCROLL_Y + 4 + scrollY, JGraphics.TOP|JGraphics.LEFT);
		
		for(int i=0;i<propsRect.length;i++){
			props[i].paint(g, propsRect[i].left + 24, propsRect[i].top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
		}

		int sx = PACK_X + 8;
		int sy = PACK_Y + 72;
		int dw = 396;
		int dh = 96;
		// Pixel shift of the pack grid for the current thumb position. `onTouchPressed` repeats
		// this computation and must stay in step with it.
		int packY = JMath.percent(scrollY, SCROLL_VH, dh);
		
		g.save();
		// The 396x96 clip shows two 48-px rows and hides cells scrolled outside the window.
		g.setClip(sx, sy, dw, dh);
		for (int i = 0; i < pack.getCount(); i++) {
			pack.getItem(i).paint(g, packRect[i].left + 24, packRect[i].top + 24 - packY, JGraphics.HCENTER|JGraphics.VCENTER);
		}
		g.restore();
		
		GameItem item = null;
		switch(state){
		case 0:
			// The cursor is clipped too, so a selected cell that has scrolled out does not draw
			// over neighbouring UI.
			g.save();
			g.setClip(sx, sy, dw, dh);
			UIResource.paintCursor(g, packRect[packIndex].left, packRect[packIndex].top - packY, 48, 48);
			item = pack.getItem(packIndex);
			g.restore();
			break;
		case 1:
			UIResource.paintCursor(g, equipRect[equipIndex].left, equipRect[equipIndex].top, 48, 48);
			item = GameRecord.getEquip()[equipIndex];
			break;
		case 2:
			UIResource.paintCursor(g, propsRect[propsIndex].left, propsRect[propsIndex].top, 48, 48);
			// Props 0 to 2 always show their detail; higher slots show it only while their count
			// is above zero, and otherwise the info panel stays blank.
			if(propsIndex < 3){
				item = props[propsIndex];
			}else{
			if(GameRecord.getPropsCount(propsIndex) > 0){
				item = props[propsIndex];
			}
			}
			break;
		}

		UIResource.paintUIImage(g, infoBack, INFO_X, INFO_Y, JGraphics.TOP|JGraphics.LEFT);

		// Buttons are drawn only alongside a detail, so an empty selection shows neither.
		if (item != null && !item.isEmpty()) {
			DetailDialog detail = item.getDetail();
			detail.paintDetail(g, INFO_X, INFO_Y, INFO_WIDTH, INFO_HEIGHT);
			if (state == 0) {
				// Because `>>` binds looser than `-`, this is left plus half the width: 472 + (131
				// >> 1) = 537.
				int xx = equipButton.left + (equipButton.right - equipButton.left >> 1);
				g.drawImage(UIResource.get().ui_button, xx, equipButton.top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
				g.drawStockeString(DKIII.commandItemEquip(), Color.BLACK, -1, xx, equipButton.top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
				xx = dropButton.left + (dropButton.right - dropButton.left >> 1);
				g.drawImage(UIResource.get().ui_button, xx, dropButton.top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
				g.drawStockeString(DKIII.commandItemDrop(), Color.BLACK, -1, xx, dropButton.top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
			}else if(state == 2){
				int xx = equipButton.left + (equipButton.right - equipButton.left >> 1);
				// The use button appears only for props 0 to 2 with a positive count, the cases
				// `useProps` handles.
				if(propsIndex < 3 && GameRecord.getPropsCount(propsIndex) > 0){
					g.drawImage(UIResource.get().ui_button, xx, equipButton.top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
					g.drawStockeString(DKIII.commandItemUse(), Color.BLACK, -1, xx, equipButton.top + 24, JGraphics.HCENTER|JGraphics.VCENTER);
				}
			}
		}
	}

	@Override
	public boolean onTouchPressed(int x, int y) {

		//-- 检查装备点选
		for(int i=0;i<equipRect.length;i++){
			if(equipRect[i].contains(x, y)){
				state = 1;
				equipIndex = i;
				return true;
			}
		}
		//-- 检查道具点选
		for(int i=0;i<propsRect.length;i++){
			if(propsRect[i].contains(x, y)){
				state = 2;
				propsIndex = i;
				return true;
			}
		}
		//-- 检查背包点选
		int sx = PACK_X + 8;
		int sy = PACK_Y + 72;
		Rect packArea = new Rect(sx, sy, 
				sx + 396,
				sy + 96);
		if (packArea.contains(x, y)) {
			for (int i = 0; i < packRect.length; i++) {
				// Adding the scroll shift maps the screen y back to unscrolled grid coordinates.
				// Testing inside `packArea` first keeps hidden rows from being picked.
				int dy = y + JMath.percent(scrollY, SCROLL_VH, 96);
				if (packRect[i].contains(x, dy)) {
					state = 0;
					packIndex = i;
					return true;
				}
			}
		}
		
		//-- 检测按钮
		if(state == 0){
			final GameItem item = pack.getItem(packIndex);
			if(dropButton.contains(x, y)){
				//-- 丢弃
				JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemDrop()+item.getNameS(), GameDialog.OPTION_YES_NO){
					@Override
					public void acceptNotify(){
						item.dispose();
						dispose();
					}
					@Override
					public void cancelNotify(){
						dispose();
					}
				});
				
				return true;
			}else if(equipButton.contains(x, y)){
				//-- 装备
				if(item.checkUseJob(GameRecord.getJobMask())){
					if(item.checkUseLevel(GameRecord.getLevel())){
						JDisplay.getCurrent().addPopups(new EquipChangPane(infoBack,item));
					}else{
						JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageNoequipLV("a") 
									+ item.getNameS() 
									+ DKIII.messageNoequipLV("b") 
									+ "Lv|cff0000" + item.getUseLevel() 
									+ "|" + DKIII.messageNoequipLV("c"), 
									GameDialog.OPTION_OK));
					}
				}else{
					JDisplay.getCurrent().addPopups(new GameDialog("|cff0000" + GameRecord.getJobName() + "|" 
							+ DKIII.messageNoequipJob() + item.getNameS(), GameDialog.OPTION_OK));
				}
				return true;
			}
		}else if(state == 2){
			final PropsItem item = props[propsIndex];
			// No early return here, so a use press still falls through to the scroll check and the
			// final `return true`.
			if(equipButton.contains(x, y) && GameRecord.getPropsCount(propsIndex) > 0){
				useProps(propsIndex);
			}
		}

		//-- 检查滚动条
		Rect scrollRect = new Rect(
				SCROLL_X + 4,
				SCROLL_Y + 4 + scrollY,
				SCROLL_X + 4 + 24,
				SCROLL_Y + 4 + scrollY + 27);
		if (scrollRect.contains(x, y)) {
			scrollPressX = x;
			scrollPressY = y;
			scrollPressed = true;
		}
		return true;
	}

	/**
	 * Handles props 0 to 2 only, and any other index does nothing. Each branch shows a not-usable
	 * dialog when the current display is not a `BattleManager`.
	 */
	private void useProps(int index){
		switch(index){
		case 0:
			if (JDisplay.getCurrent() instanceof BattleManager) {
				BattleManager manager = (BattleManager)JDisplay.getCurrent();
				if(manager.getHero().getCurrentHelth() >= manager.getHero().getMaxHelth()){
					JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageHelthFull(),GameDialog.OPTION_OK));
					break;
				}
				
				// Heals half of max health (a max of 300 restores 150), and the count drops only
				// after the heal.
				manager.getHero().recoverHelth(manager.getHero().getMaxHelth() >> 1);
				manager.getHero().putMessage(DKIII.messageUseHelth(),0x52e79c);
				GameRecord.changeProps(index, -1);
				break;
			}
			JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemNoUse(),GameDialog.OPTION_OK));
			break;
		case 1:
			if (JDisplay.getCurrent() instanceof BattleManager) {
				BattleManager manager = (BattleManager)JDisplay.getCurrent();
				// Room type 2 refuses the item without spending it; otherwise the gate opens with
				// a flag that is true only on a `ChallengeManager`.
				if(manager.getRoomType() == 2){
					manager.disposeAllPopups();
					JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemNoUse()+PropsItem.PROPS_NAME[1],GameDialog.OPTION_OK));
					break;
				}
				if(manager instanceof ChallengeManager){
					manager.openHomeGate(true);
				}else{
					manager.openHomeGate(false);
				}
				manager.disposeAllPopups();
				GameRecord.changeProps(index, -1);
				break;
			}
			JDisplay.getCurrent().addPopups(new GameDialog(PropsItem.PROPS_NAME[1]+DKIII.messageItemNoUse(),GameDialog.OPTION_OK));
			break;
		case 2:
			if (JDisplay.getCurrent() instanceof BattleManager) {
				// The challenge check comes before the cast and the room-type check; here
				// `SelectMapPane` opens without any props count change in this method.
				if (JDisplay.getCurrent() instanceof ChallengeManager) {
					JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemNoUse()+PropsItem.PROPS_NAME[2],GameDialog.OPTION_OK));
					break;
				}
				BattleManager manager = (BattleManager)JDisplay.getCurrent();
				if(manager.getRoomType() == 2){
					manager.disposeAllPopups();
					JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemNoUse()+PropsItem.PROPS_NAME[2],GameDialog.OPTION_OK));
					break;
				}
				JDisplay.getCurrent().addPopups(new SelectMapPane(manager));
				break;
			}
			JDisplay.getCurrent().addPopups(new GameDialog(PropsItem.PROPS_NAME[2]+DKIII.messageItemNoUse(),GameDialog.OPTION_OK));
			break;
		}
	}

	@Override
	public boolean onTouchReleased(int x, int y) {
		// Ends any thumb drag; the next drag is ignored until a new press on the thumb.
		scrollPressed = false;
		return true;
	}

	@Override
	public boolean onTouchDragged(int x, int y) {
		if (scrollPressed) {
			int i = pack.getRow() * 48;
			//-- 滚动分卷至0~max
			int dx = x - scrollPressX;
			int dy = y - scrollPressY;
			// Only vertical movement counts. The delta is since the last event, and the result is
			// clamped: 70 plus a 10-px drag gives 80, held at 77.
			scrollY += dy;
			if (scrollY < 0)
				scrollY = 0;
			if (scrollY > SCROLL_VH)
				scrollY = SCROLL_VH;

			scrollPressX = x;
			scrollPressY = y;
		}
		return true;
	}
}
