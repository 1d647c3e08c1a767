/*
 * Runs the town scenes. townID 0 or 1 selects the stage file and the music, and the static
 * factories choose the hero's start for arrival from the world, the gate or the GD stage. Stage
 * animations that carry a mark become TownNpc entries kept in npcs. Each hero move recomputes
 * hasChat, hasEnter and nextDirection, which paintTouchKey turns into a prompt icon. The fire key,
 * or a touch near the function button, runs searchFuction to open a dialog or switch scenes, and
 * the hero can't attack here.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.PointF;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.NpcDialog;
import com.dalsalix.game.dkiii.ui.StoryDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerQuest;
import com.dalsalix.game.dkiii.world.WorldManager;

import java.util.Vector;

public class TownManager extends SceneManager {
	public static final short START_X = 246;
	public static final short START_Y = 405;

	private static final byte[] MUSIC = { 2, 3 };
	
	public static final short GATE_X = 195;
	public static final short GATE_Y = 324;
	public static final short GDIN_X = 68;
	public static final short GDIN_Y = 294;
	public static final short GDOUR_Y = 258;
	public static final short GDOUT_X = 408;
	
	/**
	 * Indexed by townID in createFirstStage, so townID must be 0 or 1.
	 */
	public static final String[] STAGE_FILE = { "BC2", "GD" };
	
	/**
	 * The factories all build town 0 and then overwrite the start point; the constructor sets a
	 * start point only for town 1.
	 */
	public static final TownManager createFromWorld() {
		TownManager m = new TownManager(0);
		m.startX = START_X;
		m.startY = START_Y;
		return m;
	}
	
	public static final TownManager createFromGate() {
		TownManager m = new TownManager(0);
		m.startX = GATE_X;
		m.startY = GATE_Y;
		return m;
	}
	
	public static final TownManager createFromGD() {
		TownManager m = new TownManager(0);
		m.startX = GDOUT_X;
		m.startY = GDOUR_Y;
		return m;
	}

	private int townID;
	private int startX;
	private int startY;
	/**
	 * Filled by createStageAnimation as the stage loads, then scanned on each hero move and on
	 * each action press.
	 */
	private Vector npcs = new Vector(8);
	private boolean hasChat;
	private boolean hasEnter;
	/**
	 * -1 means no exit direction; values 0 to 3 index keyExit.
	 */
	private int nextDirection = -1;

	public TownManager(int tid) {
		townID = tid;
		
		if(tid == 1){
			startX = GDIN_X;
			startY = GDIN_Y;
		}
	}

	public void onCreate() throws Exception {
		super.onCreate();

		GameRecord.getStatus().reset();
		
		// The start pair is used as x and z on the ground plane, with y 0.
		getHero().setLocationNoCheck(startX, 0, startY);
		
		// The camera is reset to the hero's view target and updated at once, so the first frame is
		// already centred.
		getStage().getCamera().resetView(getHero().getViewTargetX(), getHero().getViewTargetZ());
		getStage().getCamera().update();

		GameRecord.getStatus().resetHelth();
		
		if(townID == 0){
			addSprite(new SceneGateView(this, true));
		}
		
		// Town 0 plays music 2 and any other town plays 3.
		JDisplay.getInstance().setMusic(townID == 0 ? 2 : 3);
	}
	
	public void onSpriteMoved(SceneSprite sprite, int x, int z) {
		super.onSpriteMoved(sprite, x, z);
		
		if(sprite != getHero()){
			return;
		}
		
		// The flags are cleared on every hero move and set only by the first NPC found active, so
		// an earlier NPC in the list wins.
		hasChat = false;
		hasEnter = false;
		nextDirection = -1;
		for(int i = 0; i< npcs.size(); i++){
			
			TownNpc npc = (TownNpc)npcs.elementAt(i);
			if(npc.checkActive(getHero().getBodyCollide())){
				// marks from 99 up are exits, not people to talk to
				if(npc.getMark() >= 99){
					hasEnter = true;
					nextDirection = npc.getAction();
					return;
				}
				
				hasChat = true;
				return;
			}
		}
		
		// The gate test runs only when no NPC matched: within 48 in x and 24 in z of the gate, for
		// example a hero at (230, 330) gives 35 and 6 and counts.
		if(BattleManager.getGate() != null && townID == 0){
			int ax = Math.abs(getHero().getX() - GATE_X);
			int az = Math.abs(getHero().getZ() - GATE_Y);
			if(ax <= 48 && az <= 24){
				hasEnter = true;
				return;
			}
		}
	}

	/**
	 * Uses collideBody, whereas onSpriteMoved uses checkActive for the prompt; the first colliding
	 * NPC is handled, otherwise the same gate window applies.
	 */
	public boolean searchFuction() {
		for (int i = 0; i < npcs.size(); i++) {
			TownNpc npc = (TownNpc) npcs.elementAt(i);
			if (npc.collideBody(getHero().getBodyCollide())) {
				onNpcFuction(npc);
				return true;
			}
		}
		
		if(BattleManager.getGate() != null && townID == 0){
			int ax = Math.abs(getHero().getX() - GATE_X);
			int az = Math.abs(getHero().getZ() - GATE_Y);
			if(ax <= 48 && az <= 24){
				JDisplay.setCurrent(BattleManager.createAtGate());
				return true;
			}
		}
		
		return false;
	}

	protected SceneStage createFirstStage() {
		return new SceneStage(this, STAGE_FILE[townID]);
	}

	public boolean canHeroAttack() {
		return false;
	}

	public JAnimationView createStageAnimation(String name, byte mark, int x, int y, int action, int direction) {
		JAnimationView sprite = null;
		// In town 1 an animation with mark 1 exists only while the quest index is 9 to 31;
		// otherwise it returns null and no NPC is registered.
		if (townID == 1 && mark == 1) {
			int index = GameRecord.getQuest().getIndex();
			if(index <= 8 || index > 31){
				return null;
			}
		}
		
		// Any mark other than -1 becomes a talkable or exit NPC; mark -1 gets the manager's
		// default animation.
		if (mark != -1) {
			TownNpc npc = new TownNpc(this, name, x, 0, y);
			npc.setAction(action);
			npc.setDirection(direction);
			npc.setMark(mark);
			sprite = npc;
			
			npcs.addElement(npc);
		} else {
			sprite = super.createStageAnimation(name, mark, x, y, action, direction);
		}
		return sprite;
	}

	public void onNpcFuction(TownNpc npc) {
		int id = npc.getMark();
		
		// A quest NPC always shows the quest chat, overriding its normal role.
		if(GameRecord.getQuest().isQuestNpc(id)){
			addChild(new StoryDialog(GameRecord.getQuest().getNpcChat(), (byte) 1));
			return;
		}
		
		switch(id){
		case 99:
			DKIII.setCurrent(TownManager.createFromGD());
			break;
		case 100:
			// Mark 100 leads to town 1, playing an interlude first when the quest is a stage start
			// with value(0) equal to 26.
			if (GameRecord.getQuest().getType() == PlayerQuest.TYPE_STAGE_START && GameRecord.getQuest().getValue(0) == 26) {
				DKIII.setCurrent(new InterludeManager(GameRecord.getQuest().getValue(1), true) {
					public void onCompleted() {
						DKIII.setCurrent(new TownManager(1));
					}
				});
			} else {
				DKIII.setCurrent(new TownManager(1));
			}
			break;
		case 101:
			DKIII.setCurrent(new WorldManager());
			break;
		case 0:
		case 1:
		case 6:
			// Marks 0 to 6 open an NpcDialog whose first argument differs per mark; unlisted marks
			// do nothing.
			addChild(new NpcDialog(-1, id));
			break;
		case 2:
			addChild(new NpcDialog(2, id));
			break;
		case 3:
			addChild(new NpcDialog(0, id));
			break;
		case 4:
			addChild(new NpcDialog(1, id));
			break;
		case 5:
			addChild(new NpcDialog(3, id));
			break;
		}
	}

	public boolean onKeyPressed(int key) {
		switch (key) {
		case JConstant.FIRE:
		case JConstant.NUM5:
			// The key is disabled only when a search actually ran; SOFT_LEFT is swallowed, and
			// true is returned for every key.
			if (canSearchFuction() && searchFuction()) {
				JDisplay.getInstance().disableKeyType(key);
			}
			break;
		case JConstant.SOFT_LEFT:
			break;
		default:
			super.onKeyPressed(key);
			break;
		}

		return true;
	}

	public void paintTouchKey(JGraphics g) {
		super.paintTouchKey(g);
		
		// Chat takes priority over an exit, and an exit icon needs nextDirection 0 to 3, so being
		// near the gate (direction -1) shows no icon; the function key itself is always drawn.
		if (hasChat) {
			g.drawImage(UIResource.get().keyChat, FUC_X, FUC_Y, JGraphics.HCENTER|JGraphics.VCENTER);
		}else if(hasEnter){
			if(nextDirection >= 0 && nextDirection <= 3){
				g.drawImage(UIResource.get().keyExit[nextDirection], FUC_X, FUC_Y, JGraphics.HCENTER|JGraphics.VCENTER);
			}
		}
		
		UIResource.paintUIImage(g, UIResource.get().keyFuc, FUC_X, FUC_Y, JGraphics.HCENTER|JGraphics.VCENTER);
	}

	public boolean onTouchPressed(PointF[] points) {
		for (int i = 0; i < points.length; i++) {
			// A touch near the function button acts as FIRE; otherwise the points go to the parent
			// handler.
			if (isTouchKeyHit(points[i].x, points[i].y)) {
				onKeyPressed(JConstant.FIRE);
				return true;
			}
		}
		
		return super.onTouchPressed(points);
	}
	
	private boolean isTouchKeyHit(float x, float y) {
		int viewX = FUC_X;
		int viewY = FUC_Y;
		float dx = Math.abs(viewX - x);
		float dy = Math.abs(viewY - y);
		// A circular hit area of radius 96: dx 60 and dy 80 give a distance of 100, which misses.
		return Math.sqrt(dx * dx + dy * dy) <= 96;
	}
}
