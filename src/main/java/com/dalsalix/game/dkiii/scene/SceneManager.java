/*
 * Runs a battle scene: it owns the current SceneStage, the hero, the SceneInfo panel and vectors
 * of pets, monsters and scene entities, and routes lifecycle, painting, key and touch events to
 * them. onCreate installs the first stage through setStage, which disposes any previous stage
 * before onStageCreated creates the hero (once) and makes it the camera target on the new sprite
 * layer. Sprites live on stage layers (0 ground, 1 sprites, 2 effects, plus the foreground group),
 * so every layer helper returns null while no stage is set. Touch points become virtual direction
 * keys or menu popups, and key events become hero moves, attacks and shortcut skills. Many query
 * and callback methods here return fixed defaults or do nothing.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.ext.JStageArea;
import com.dalsalix.framework.ext.JView;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIIIManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.scene.monster.BossMonster;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;
import com.dalsalix.game.dkiii.ui.PayMenu;
import com.dalsalix.game.dkiii.ui.PlayerPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Vector;

public class SceneManager extends DKIIIManager {
	/**
	 * Each button flag is a distinct power of two, so several can be combined with bitwise OR into
	 * one state value.
	 */
	public static final int BUTTON_ATTACK = 1 << 0;
	public static final int BUTTON_CHAT = 1 << 1;
	public static final int BUTTON_ENTER = 1 << 2;

	/** 地图的路面高度起点 */
	public static final int ROAD_Y = 270;
	/** 地图的路面高度 */
	public static final int ROAD_HEIGHT = 168;

	/** 游戏难度提升等级 */
	public static final short[] DIFF_LEVEL = { 0, 60, 120 };

	/** 右边整体的定位X坐标 */
	public static final int FUC_X = 700;
	/** 右边整体的定位Y坐标 */
	public static final int FUC_Y = 380;
	/** 设置按扭定位X坐标 */
	public static final int SYS_X = 760;
	/** 设置按扭定位Y坐标 */
	public static final int SYS_Y = 40;

	/** 充值按扭定位X坐标 */
	public static final int RMB_X = 660;
	/** 充值按扭定位Y坐标 */
	public static final int RMB_Y = 40;

	/** 攻击按扭的触摸区域 */
	public static final Rect fireButton = new Rect(FUC_X + 36, FUC_Y + 36, FUC_X
			+ 100, FUC_Y + 100);

	/** 虚拟按键背景定位X坐标 */
	public static final int KEY_BX = 140;
	/** 虚拟按键背景定位Y坐标 */
	public static final int KEY_BY = 340;

	/**
	 * Shared by every SceneManager instance; closeGate disposes and clears it, while openGate only
	 * stores the new reference.
	 */
	private static SceneGate sceneGate;

	public static final SceneGate getGate() {
		return sceneGate;
	}

	public static final void closeGate() {
		if (sceneGate != null) {
			sceneGate.dispose();
			sceneGate = null;
		}
	}

	public static final void openGate(SceneGate gate) {
		sceneGate = gate;
	}

	/**
	 * Empties only the monster and entity lists; pets stay listed and any views already added to
	 * the stage layers stay there.
	 */
	public void clear() {
		monsters.removeAllElements();
		entitys.removeAllElements();
	}

	public SceneData getActData(int index) {
		return null;
	}

	public void fireChangeActAtIndex(int next) {
	}

	public void fireChangeActAtDirection(int dir) {
	}

	public int getActCount() {
		return 0;
	}

	public int getMapColumn() {
		return 0;
	}

	public int getMapRow() {
		return 0;
	}

	public String getStageName() {
		return "";
	}

	public int getBossCount() {
		return 0;
	}

	public int getEliteCount() {
		return 0;
	}

	public boolean isActCompleted(int index) {
		return true;
	}

	public boolean isCurrentRoom(int index) {
		return true;
	}

	public int getTerrainTypeIcon(int act) {
		return 0;
	}

	public boolean isQuestStage() {
		return false;
	}

	/**
	 * The getters cast elements to PetUnit, MonsterUnit and SceneEntityView, so each vector must
	 * hold only that type or a ClassCastException follows; the sizes are initial capacities and
	 * the vectors grow as needed.
	 */
	private Vector pets = new Vector(4);
	private Vector monsters = new Vector(10);
	private Vector entitys = new Vector(4);

	public Vector getPets() {
		return pets;
	}

	public Vector getMonsters() {
		return monsters;
	}

	public Vector getEntitys() {
		return entitys;
	}

	public int getPetCount() {
		return pets.size();
	}

	public int getEntityCount() {
		return entitys.size();
	}

	public int getMonsterCount() {
		return monsters.size();
	}

	public void clearEntity() {
		entitys.removeAllElements();
	}

	public PetUnit getPet(int index) {
		return (PetUnit) pets.elementAt(index);
	}

	public SceneEntityView getEntity(int index) {
		return (SceneEntityView) entitys.elementAt(index);
	}

	public MonsterUnit getMonster(int index) {
		return (MonsterUnit) monsters.elementAt(index);
	}

	/**
	 * Stage is updated before the info panel; the null checks let this run before onCreate has
	 * built them.
	 */
	protected void updateComponent() {
		if (stage != null) {
			stage.update();
		}
		if (info != null) {
			info.update();
		}
	}

	private HeroUnit hero;
	private SceneStage stage;
	private SceneInfo info;

	public byte getMonsterSpwanID() {
		return -1;
	}

	public int getMonsterSpwanLevel() {
		return 0;
	}

	public byte getBossSpwanID() {
		return -1;
	}

	public int getBossSpwanLevel() {
		return 0;
	}

	/**
	 * 随机返回一个在路面上X坐标值
	 * 
	 * @param padding
	 *            边缘
	 * @return X值
	 */
	public int getRandomXInRoad(int padding) {
		// Needs a stage because the width comes from its background map; e.g. a 960-wide map with
		// padding 40 gives an X between 40 and 920.
		return JMath.random(padding, getStageWidth() - padding);
	}

	/**
	 * 随机返回一个在路面上Y坐标值
	 * 
	 * @param padding
	 *            边缘
	 * @return Y值
	 */
	public int getRandomYInRoad(int padding) {
		// With padding 20 the range is 290 to 418, since the road spans 270 to 438 (ROAD_Y plus
		// ROAD_HEIGHT).
		return JMath.random(ROAD_Y + padding, ROAD_Y + ROAD_HEIGHT - padding);
	}

	protected void onGateOpened(SceneGate gate) {
	}

	protected int getActID() {
		return 0;
	}

	public int getActIndex() {
		return 0;
	}

	protected int getActType() {
		return 0;
	}

	public boolean checkDoor(int dir) {
		return false;
	}

	/**
	 * 检查精灵是否能移动到指定位置
	 * 
	 * @param l
	 *            精灵的当前x坐标
	 * @param t
	 *            精灵的当前z坐标
	 * @param w
	 *            精灵的宽度
	 * @param h
	 *            精灵的高度
	 * @param offset
	 *            精灵的移动量
	 * @param direction
	 *            精灵的移动方向
	 * @return 是否能移动
	 */
	public int checkMoveable(int l, int t, int w, int h, int offset,
			int direction) {
		// Delegates straight to the stage, so a stage must already be set.
		return stage.checkMovebale(l, t, w, h, offset, direction);
	}

	public boolean checkHasGate() {
		return false;
	}

	public void onStart() {
	}

	public void onCreate() throws Exception {
		// The stage goes in first; setStage then triggers onStageCreated, which creates the hero,
		// so stage and hero both exist before SceneInfo is constructed.
		setStage(createFirstStage());
		info = createInfo();
	}

	public void onDispose() throws Exception {
		super.onDispose();
	}

	public void paintForeground(JGraphics g) {
		if (hero != null) {
			// The hero's special foreground drawing uses the stage camera, so a stage is required
			// whenever a hero exists.
			hero.paintSPForground(g, stage.getCamera());
		}
		if (info != null && isShowInfo()) {
			info.paint(g);
		}
		getPopupComponent().getChildCount();
	}

	public int getDefaultButtonState() {
		return 0;
	}

	public boolean onTouchPressed(int x, int y) {
		// A 40x40 square in the top-right corner; on an 800-wide display that is Rect(760, 0, 800,
		// 40). Android Rect.contains excludes the right and bottom edges. The fire button covers
		// (736, 416) to (800, 480).
		Rect sysRect = new Rect(JDisplay.getWidth() - 40, 0, JDisplay
				.getWidth(), 40);
		if (sysRect.contains(x, y)) {
			onKeyPressed(JConstant.SOFT_RIGHT);
		} else if (fireButton.contains(x, y)) {
			onKeyPressed(JConstant.FIRE);
		}
		return true;
	}

	public boolean isShowInfo() {
		return true;
	}

	public int getStageWidth() {
		return stage.getBackground().getMapWidth();
	}

	public int getStageHeight() {
		return stage.getBackground().getMapHeight();
	}

	public JPoint getRandomLocation() {
		// Unlike the road helpers, this can pick any point on the whole map, not only the road
		// band.
		return new JPoint(JMath.random(getStageWidth()), JMath
				.random(getStageHeight()));
	}

	public void onSpriteMoved(SceneSprite sprite, int W, int Z) {
		// The sprite layer is re-sorted only when the Z offset is non-zero, so purely horizontal
		// moves skip the sort.
		if (Z != 0) {
			getSpriteLayer().sort();
		}
	}

	public SceneStage getStage() {
		return stage;
	}

	public HeroUnit getHero() {
		return hero;
	}

	public SceneInfo getInfo() {
		return info;
	}

	protected SceneStage createFirstStage() {
		return null;
	}

	public String getStageFileAtAI(int AI) {
		return "";
	}

	public HeroUnit createHero() {
		// Places the hero at the map's horizontal centre (960 >> 1 = 480 for a 960-wide map) with
		// Z 354, which lies inside the road band of 270 to 438.
		return HeroUnit.createHero(this, GameRecord.getJob(),
				getStageWidth() >> 1, 0, 354);
	}

	public MonsterUnit createMonster(int film, int level, int x, int y, int d) {
		return MonsterUnit.createMoster(this, film, level, x, y, d);
	}

	public PetUnit createPet(BattleUnit player, byte id, int x, int y, int d) {
		return PetUnit.createPet(player, id, x, y, d);
	}

	public DropItem createDrop(GameItem item, int x, int z) {
		return null;
	}

	public SceneInfo createInfo(){
		return new SceneInfo(this);
	}

	public void setStage(SceneStage stage) {
		// The old stage's background and the stage are destroyed, onStageDisposed is told, and the
		// field is cleared before the new stage is installed at the origin; onStageCreated then
		// runs with the new stage.
		if (this.stage != null) {
			this.stage.getBackground().distroy();
			this.stage.distroy();
			onStageDisposed(this.stage);
			this.stage = null;
			System.gc();
		}
		if (stage != null) {
			stage.setLocation(0, 0, 0);
			stage.install();
		}
		this.stage = stage;
		onStageCreated(stage);
	}

	public boolean searchFuction() {
		return false;
	}

	public void paintComponent(JGraphics g) {
		if (stage != null) {
			stage.paint(g);
		}
		// The virtual pad is drawn only when no popup and no child component is open, so menus
		// hide it.
		if (getPopupComponent().getChildCount() <= 0
				&& getChildCount() <= 0) {
			paintTouchKey(g);
		}
	}

	public void paintTouchKey(JGraphics g) {
		int bx = KEY_BX;
		int by = KEY_BY;
		// The pad background nudges 8 px toward the held direction; the vertical and horizontal
		// checks are independent, so holding UP and LEFT moves the centre from (140, 340) to (132,
		// 332).
		if (JDisplay.getInstance().checkKeyTyped(JConstant.UP)) {
			by -= 8;
		} else if (JDisplay.getInstance().checkKeyTyped(JConstant.DOWN)) {
			by += 8;
		}
		if (JDisplay.getInstance().checkKeyTyped(JConstant.LEFT)) {
			bx -= 8;
		} else if (JDisplay.getInstance().checkKeyTyped(JConstant.RIGHT)) {
			bx += 8;
		}
		UIResource.paintUIImage(g, UIResource.get().keyBackground, bx, by, JGraphics.HCENTER|JGraphics.VCENTER);
		// Each arrow is drawn 64 px from the possibly shifted pad centre, on the side of its held
		// direction.
		if (JDisplay.getInstance().checkKeyTyped(JConstant.UP)) {
			g.drawImage(UIResource.get().keyArrow[0], bx, by - 64, JGraphics.HCENTER|JGraphics.VCENTER);
		}
		if (JDisplay.getInstance().checkKeyTyped(JConstant.DOWN)) {
			g.drawImage(UIResource.get().keyArrow[1], bx, by + 64, JGraphics.HCENTER|JGraphics.VCENTER);
		}
		if (JDisplay.getInstance().checkKeyTyped(JConstant.LEFT)) {
			g.drawImage(UIResource.get().keyArrow[2], bx - 64, by, JGraphics.HCENTER|JGraphics.VCENTER);
		}
		if (JDisplay.getInstance().checkKeyTyped(JConstant.RIGHT)) {
			g.drawImage(UIResource.get().keyArrow[3], bx + 64, by, JGraphics.HCENTER|JGraphics.VCENTER);
		}

		// The system and RMB buttons each draw their own base image, then the same keySystem
		// overlay at the same centre.
		g.drawImage(UIResource.get().keySystemb, SYS_X, SYS_Y, JGraphics.HCENTER|JGraphics.VCENTER);
		UIResource.paintUIImage(g, UIResource.get().keySystem, SYS_X, SYS_Y, JGraphics.HCENTER|JGraphics.VCENTER);

		g.drawImage(UIResource.get().keyRMB, RMB_X, RMB_Y, JGraphics.HCENTER|JGraphics.VCENTER);
		UIResource.paintUIImage(g, UIResource.get().keySystem, RMB_X, RMB_Y, JGraphics.HCENTER|JGraphics.VCENTER);
	}

	public boolean canHeroAttack() {
		return true;
	}

	public boolean canHeroMove() {
		return true;
	}

	public boolean canSearchFuction() {
		return true;
	}

	public boolean canOpenSystemMenu() {
		return true;
	}

	public JComponent createSystemMenu() {
		return new PlayerPane();
	}

	public JComponent createRMBMenu() {
		return new PayMenu();
	}

	/**
	 * Always returns true, so every key press counts as handled. SOFT_RIGHT opens the system menu;
	 * NUM3, NUM9, NUM0 and POUND fire the skills in shortcut slots 3, 2, 0 and 1.
	 */
	public boolean onKeyPressed(int key) {
		switch (key) {
		case JConstant.SOFT_RIGHT:
			if (canOpenSystemMenu()) {
				addPopups(createSystemMenu());
			}
			break;
		case JConstant.NUM3:
			if (canHeroAttack()) {
				getHero()
						.fireActionSkill(
								GameRecord.getShortcutIndex(3));
			}
			break;
		case JConstant.NUM9:
			if (canHeroAttack()) {
				getHero()
						.fireActionSkill(
								GameRecord.getShortcutIndex(2));
			}
			break;
		case JConstant.NUM0:
			if (canHeroAttack()) {
				getHero()
						.fireActionSkill(
								GameRecord.getShortcutIndex(0));
			}
			break;
		case JConstant.POUND:
			if (canHeroAttack()) {
				getHero()
						.fireActionSkill(
								GameRecord.getShortcutIndex(1));
			}
			break;
		}
		return true;
	}

	/**
	 * Keypad digits and arrow keys share cases, so 6/RIGHT, 8/DOWN, 2/UP and 4/LEFT move the same
	 * way; hero must be non-null when movement is allowed.
	 */
	public boolean onKeyTyped(int key) {
		switch (key) {
		case JConstant.NUM6:
		case JConstant.RIGHT:
			if (canHeroMove()) {
				hero.fireActionMove(JConstant.DIR_RIGHT);
			}
			break;
		case JConstant.NUM8:
		case JConstant.DOWN:
			if (canHeroMove()) {
				hero.fireActionMove(JConstant.DIR_DOWN);
			}
			break;
		case JConstant.NUM2:
		case JConstant.UP:
			if (canHeroMove()) {
				hero.fireActionMove(JConstant.DIR_UP);
			}
			break;
		case JConstant.NUM4:
		case JConstant.LEFT:
			if (canHeroMove()) {
				hero.fireActionMove(JConstant.DIR_LEFT);
			}
			break;
		case JConstant.NUM5:
		case JConstant.FIRE:
			fireHeroAttack();
			break;
		}
		return true;
	}

	public void fireHeroAttack() {
		if (canHeroAttack()) {
			hero.fireActionAttack();
		}
	}

	/**
	 * Scans the snapshot from the end, so matches come out in reverse of the copy order; the
	 * result vector is pre-sized to the number of candidates.
	 */
	public Vector flitHeroTargets(JRectangle3D collide) {
		Vector v = copyHeroTargets();
		Vector c = new Vector(v.size());
		for (int i = v.size(); --i >= 0;) {
			SceneSprite ss = (SceneSprite) v.elementAt(i);
			if (ss.collideBody(collide)) {
				c.addElement(ss);
			}
		}
		return c;
	}

	/**
	 * Builds a new vector so callers can change it without touching the manager's lists: monsters
	 * first (last to first), then entities (last to first).
	 */
	public Vector copyHeroTargets() {
		Vector v = new Vector(getMonsterCount() + getEntityCount());
		for (int i = getMonsterCount(); --i >= 0;) {
			v.addElement(getMonster(i));
		}
		for (int i = getEntityCount(); --i >= 0;) {
			v.addElement(getEntity(i));
		}
		return v;
	}

	public Vector flitMonsterTargets(JRectangle3D collide) {
		Vector v = copyMonsterTargets();
		Vector c = new Vector();
		for (int i = v.size(); --i >= 0;) {
			SceneSprite ss = (SceneSprite) v.elementAt(i);
			if (ss.collideBody(collide)) {
				c.addElement(ss);
			}
		}
		return c;
	}

	/**
	 * Monsters target the hero first, then each pet in list order.
	 */
	public Vector copyMonsterTargets() {
		Vector v = new Vector();
		v.addElement(getHero());
		for (int i = 0; i < pets.size(); i++) {
			v.addElement(pets.elementAt(i));
		}
		return v;
	}

	/**
	 * Returns only the pets whose ID equals id, scanned from last to first; no match gives an
	 * empty vector.
	 */
	public Vector flitPets(byte id) {
		Vector v = new Vector(4);
		Vector pet = getPets();
		for (int i = pet.size(); --i >= 0;) {
			PetUnit p = (PetUnit) pet.elementAt(i);
			if (p.getID() == id) {
				v.addElement(p);
			}
		}
		return v;
	}

	public BossMonster getBoss() {
		return null;
	}

	public void onHeroDeath(HeroUnit h) {
	}

	public void onHeroRevive(HeroUnit h) {
	}

	/**
	 * A level-up refills health and mana before the level-up effect is attached to the hero.
	 */
	public void onHeroLevelup(HeroUnit h) {
		h.resetHelth();
		h.resetMana();
		h.putEffect(new BattleEffect(this, BattleEffect.COMMON_LEVELUP, 0, 0, 0));
	}

	public void onPetCreated(PetUnit p) {
		addSprite(p);
	}

	public void onPetDeath(PetUnit p) {
		pets.removeElement(p);
	}

	public void onMonsterDeath(MonsterUnit m) {
		monsters.removeElement(m);
	}

	public void onEntityCreate(SceneEntityView view) {
		addSprite(view);
		entitys.addElement(view);
	}

	public void onEntityDestroy(SceneEntityView view) {
		entitys.removeElement(view);
	}

	public void onMonsterRevive(MonsterUnit m) {
	}

	public void onMonsterRemoved(MonsterUnit m) {
	}

	public void onMonsterHited(MonsterUnit m) {
	}

	/**
	 * A new monster goes on the sprite layer and into the monster list; onMonsterDeath removes it
	 * only from the list.
	 */
	public void onMonsterCreated(MonsterUnit m) {
		addSprite(m);
		monsters.addElement(m);
	}

	public void onMonsterDrop(MonsterUnit monster) {
		// Gold drops on a roll below 25 out of JMath.random(100). baseGold lies between level*9
		// and level*10 (90 to 100 at level 10). Both bonuses are taken from baseGold, not from the
		// running total, so they add rather than compound.
		if (JMath.random(100) < 25) {
			int baseGold = JMath.random(monster.getLevel() * 9, monster
					.getLevel() * 10);
			int gold = baseGold;
			if(GamePay.getGoldModify()>0){
				gold+=JMath.percent(GamePay.getGoldModify(),100,baseGold);
			}
			if (GameRecord.getStatus().getFindGold() > 0) {
				gold += JMath.percent(GameRecord.getStatus().getFindGold(), 100, baseGold);
			}
			DropGold dg = new DropGold(this, gold, monster.getX(), monster
					.getZ());
			onGoldAdded(dg);
			addSprite(new DropGoldView(this, dg));
		}
		// One unique item is picked at random from the candidates on every death, with no chance
		// roll. Here createDrop returns null, so no view appears unless createDrop yields an item.
		Vector v = EquipItem.flitUniqueItemAtLevel(monster.getLevel(), monster
				.getAIType());
		if (v.size() > 0) {
			GameItem gi = (GameItem) v.elementAt(JMath.random(v.size()));
			DropItem item = createDrop(gi, monster.getX(), monster.getZ());
			if (item != null) {
				addSprite(new DropItemView(this, item, true));
				onDropAdded(item);
			}
		}
		// Each of getDropCount slots rolls separately, and succeeds when the roll is below
		// getDropChance. The candidate list is fetched again for every successful slot.
		for (int i = 0; i < monster.getDropCount(); i++) {
			int roll = JMath.random(100);
			if (roll < monster.getDropChance()) {
				v = EquipItem.flitDropItemAtLevel(monster.getLevel(), monster
						.getAIType());
				if (v.size() > 0) {
					GameItem gi = (GameItem) v.elementAt(JMath.random(v.size()));
					DropItem item = createDrop(gi, monster.getX(), monster.getZ());
					if (item != null) {
						addSprite(new DropItemView(this, item, true));
						onDropAdded(item);
					}
				}
			}
		}
		// Experience is passed through percent with GamePay's modifier plus 100 over 100, then
		// credited to the hero on every call, whether or not anything dropped.
		int exp=JMath.percent(GamePay.getExpModify()+100,100,monster.getExp());
		getHero().changeExp(exp);
	}

	public void onNpcActived(TownNpc npc) {
	}

	public void onNpcDeactived(TownNpc npc) {
	}

	public void onNpcFuction(TownNpc npc) {
	}

	public void onStageCreated(SceneStage stage) {
		// The hero is created once and kept across stage changes; each new stage re-adds it to its
		// sprite layer. The camera is updated once before sliding is switched on.
		if (hero == null) {
			hero = createHero();
		}
		getSpriteLayer().add(hero);
		stage.getCamera().setTarget(hero);
		stage.getCamera().update();
		stage.getCamera().setSlide(true);
	}

	public void onStageDisposed(SceneStage stage) {
	}

	public void onDropAdded(DropItem d) {
	}

	public void onDropRemoved(DropItem d) {
	}

	public void onGoldAdded(DropGold d) {
	}

	public void onGoldRemoved(DropGold d) {
	}

	public boolean isSceneCompleted() {
		return true;
	}

	/**
	 * 添加精灵到场景中
	 */
	public void addSprite(JView view) {
		getSpriteLayer().add(view);
	}

	/**
	 * 从场景中移除一个精灵
	 */
	public void removeSprite(JView view) {
		getSpriteLayer().remove(view);
	}

	public void addGround(JView view) {
		getGroundLayer().add(view);
	}

	public void removeGround(JView view) {
		getGroundLayer().remove(view);
	}

	public void addEffect(JView view) {
		getEffectLayer().add(view);
	}

	public void removeEffect(JView view) {
		getEffectLayer().remove(view);
	}

	public void addForeground(JView view) {
		getForegroundLayer().add(view);
	}

	public void removeForeground(JView view) {
		getForegroundLayer().remove(view);
	}

	public int calcualteActCompletePercent() {
		return 100;
	}

	public JStageArea creatArea(int mark, String name, boolean style, short[] a) {
		return new JStageArea(mark, name, style, a);
	}

	public JAnimationView createStageAnimation(String file, byte mark, int x,
			int y, int action, int direction) {
		SceneSprite animation = new SceneSprite(this, file, x, 0, y);
		animation.setAction(action);
		animation.setDirection(direction);
		animation.setMark(mark);
		return animation;
	}

	/**
	 * Layer indices are fixed: 0 ground, 1 sprites, 2 effects; the foreground is a separate group
	 * on the stage.
	 */
	public JGroup getGroundLayer() {
		return stage == null ? null : stage.getLayer(0);
	}

	public JGroup getSpriteLayer() {
		return stage == null ? null : stage.getLayer(1);
	}

	public JGroup getEffectLayer() {
		return stage == null ? null : stage.getLayer(2);
	}

	public JGroup getForegroundLayer() {
		return stage == null ? null : stage.getForeground();
	}

	public void paintGround(JGraphics g, JCamera camera) {
	}

	/**
	 * Touch zones in the same order as KEY (up, down, left, right), each centred 64 px from the
	 * pad centre (140, 340): up (140, 276), down (140, 404), left (76, 340), right (204, 340).
	 */
	private final static Rect[] RECT = { new Rect(92, 244, 188, 308),
			new Rect(92, 372, 188, 436), new Rect(44, 292, 108, 388),
			new Rect(172, 292, 236, 388), };
	private final static int[] KEY = { JConstant.UP, JConstant.DOWN, JConstant.LEFT, JConstant.RIGHT };

	private boolean softPressed;

	public void clearSofttouch() {
		softPressed = false;
		JDisplay.getInstance().disableKeyType(JConstant.UP);
		JDisplay.getInstance().disableKeyType(JConstant.DOWN);
		JDisplay.getInstance().disableKeyType(JConstant.LEFT);
		JDisplay.getInstance().disableKeyType(JConstant.RIGHT);
	}

	/**
	 * All four direction keys are cleared first, then enabled again for every point inside a zone.
	 * The state is rebuilt on each call, so a finger leaving a zone turns its key off, and several
	 * fingers can hold several keys.
	 */
	private void checkMoveTouch(PointF[] points) {
		JDisplay.getInstance().disableKeyType(JConstant.UP);
		JDisplay.getInstance().disableKeyType(JConstant.DOWN);
		JDisplay.getInstance().disableKeyType(JConstant.LEFT);
		JDisplay.getInstance().disableKeyType(JConstant.RIGHT);
		for (int i = 0; i < points.length; i++) {
			int x = (int) points[i].x;
			int y = (int) points[i].y;
			for (int j = 0; j < RECT.length; j++) {
				if (RECT[j].contains(x, y)) {
					JDisplay.getInstance().enableKeyType(KEY[j]);
				}
			}
		}
	}

	/**
	 * Circular hit tests of radius 40 around the SYS and RMB centres, which are 100 px apart so
	 * the circles never overlap; e.g. (780, 50) is about 22.4 from (760, 40) and opens the system
	 * menu. A menu hit returns before any movement handling.
	 */
	public boolean onTouchPressed(PointF[] points) {
		for (int i = 0; i < points.length; i++) {
			float px=SceneManager.SYS_X - points[i].x;
			float py=SceneManager.SYS_Y - points[i].y;
			double aa = Math.sqrt(px * px + py * py);
			if (aa <= 40) {
				JDisplay.getCurrent().addPopups(createSystemMenu());
				return true;
			}
			px=SceneManager.RMB_X - points[i].x;
			py=SceneManager.RMB_Y - points[i].y;
			if (Math.sqrt(px * px + py * py) <= 40) {
				JDisplay.getCurrent().addPopups(createRMBMenu());
				return true;
			}
		}
		checkMoveTouch(points);
		return true;
	}

	public boolean onTouchReleased(PointF[] points) {
		// Any release clears all four direction keys, even if other fingers are still down; the
		// next drag sets them again.
		clearSofttouch();
		return true;
	}

	public boolean onTouchDragged(PointF[] points) {
		checkMoveTouch(points);
		return true;
	}
}
