/*
 * Runs a battle stage made of a grid of rooms ("acts"), each backed by a SceneData that holds its
 * spawn list, drops, entities and elite, boss and win state. The factories build that per-room
 * data from the GameData tables, or take it over from an open gate, and pick which room is
 * current. Each time a room's stage is built, onStageCreated places the hero and rebuilds pets,
 * monsters, drops and entities from that room's data. Hero movement, key and touch input lead to
 * room changes through SceneLoader popups, and monster deaths empty the spawn lists. A boss win
 * runs a score dialog, then quest steps, then opens a completion gate.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.PointF;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.cover.StoryManager;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.scene.monster.BossMonster;
import com.dalsalix.game.dkiii.scene.monster.CreateMonster;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;
import com.dalsalix.game.dkiii.ui.BattleLostPane;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.SceneMapPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerQuest;
import com.dalsalix.game.dkiii.util.PlayerSkill;
import com.dalsalix.game.dkiii.util.PropsItem;

import java.util.Vector;

public class BattleManager extends SceneManager {
	/**
	 * stageID indexes the GameData stage tables. mapColumn and mapRow hold the grid size: one more
	 * than the largest view column and row of any room in the stage.
	 */
	private int stageID, mapColumn, mapRow;
	/**
	 * One entry per room of the stage, in the order given by flitStageAct; actIndex indexes this
	 * array, not the GameData act ids.
	 */
	private SceneData[] actData;
	private int actIndex;
	/**
	 * hasEnter and nextDirection are recomputed by onSpriteMoved on every hero move and read by
	 * paintTouchKey to choose between the exit icon and the attack icon.
	 */
	private boolean hasEnter;
	/**
	 * Set by createMonsters when a spawned monster reports isBoss, and cleared in
	 * onMonsterRemoved. While set, it decides where the completion gate goes and keeps update
	 * spawning extra monsters.
	 */
	private BossMonster boss;
	/**
	 * Road arrows of the current room, filled by createStageAnimation and emptied in
	 * onStageDisposed, so it never mixes arrows from two rooms.
	 */
	private Vector roads = new Vector(4);
	/**
	 * -1 means the hero is not standing on an exit arrow.
	 */
	private int nextDirection = -1;
	/**
	 * Direction of the last exit taken; onStageCreated uses it to put the hero at the opposite
	 * arrow. -1 means no arrow placement, so factories, copies and index jumps reset it.
	 */
	private int prevDirection;
	/**
	 * Set only on the copy made after a boss-dead interlude, so that onCreate opens the completion
	 * gate once.
	 */
	private boolean needHomeGate;

	/**
	 * Starts at the room lying at the stage's start column and row, with freshly rolled spawn
	 * lists.
	 */
	public static final BattleManager createAtStage(int stageIndex) {
		BattleManager manager = new BattleManager();
		manager.initDataAtStage(stageIndex);
		manager.prevDirection = -1;
		return manager;
	}

	/**
	 * Takes a GameData act id; the stage comes from actStageIndex and the room whose act matches
	 * becomes current.
	 */
	public static final BattleManager createAtAct(int actIndex) {
		BattleManager manager = new BattleManager();
		manager.initDataAtAct(actIndex);
		manager.prevDirection = -1;
		return manager;
	}

	/**
	 * Resumes from the open gate and reuses its actData array, so room progress saved in the gate
	 * carries over. It needs getGate() to be non-null.
	 */
	public static final BattleManager createAtGate() {
		BattleManager manager = new BattleManager();
		manager.initDataAtGate();
		manager.prevDirection = -1;
		return manager;
	}

	protected BattleManager() {
		super();
	}

	/**
	 * Gates quest checks in isQuestStage, onChangeActAtDirection and _onBattleWin.
	 */
	public boolean hasQuest() {
		return true;
	}

	public int getActCount()
	{
		return actData.length;
	}
	
	public int[] flitStageAct(int stageIndex)
	{
		return GameData.flitStageAct(stageIndex);
	}
	
	/**
	 * Number of elite spawn entries put in each elite room (room type 1) by the init methods.
	 */
	public int getEilteAppearCount(int i)
	{
		return 1;
	}
	
	/**
	 * When true, fireChangeActAtDirection offers to move the remaining elites into the boss room
	 * before entry.
	 */
	public boolean isEliteToBossRoom()
	{
		return true;
	}
	
	/**
	 * stageID must be set first, because flitStageAct, getStartColumn and the spawn helpers all
	 * read it. Each spawn entry is an int[3] holding monster id, level and elite flag, and new
	 * arrays start zeroed, so only the entries that set index 2 to 1 are elites. Room type 1 gets
	 * getEilteAppearCount elites plus normals up to 10, for example 1 elite and 9 normals. Type 2
	 * gets one boss entry and 6 normals, 7 in all. Every other type gets 10 normals.
	 */
	protected void initDataAtStage(int stageIndex)
	{
		stageID = stageIndex;
		final int[] stageAct = flitStageAct(stageID);
		actData = new SceneData[stageAct.length];
		
		// Read once before the loop. If no room sits at this cell, actIndex keeps its default of
		// 0.
		int startColumn = getStartColumn();
		int startRow = getStartRow();

		for (int i = 0; i < actData.length; i++) {
			int actIndex = stageAct[i];
			// Adding 1 turns the largest zero-based index into a count, for example a largest
			// column of 3 gives a width of 4.
			mapColumn = Math.max(mapColumn, GameData.instance.actViewColumn[actIndex] + 1);
			mapRow = Math.max(mapRow, GameData.instance.actViewRow[actIndex] + 1);
			actData[i] = new SceneData(actIndex);
			if (startColumn == actData[i].getViewColumn() && startRow == actData[i].getViewRow())
				this.actIndex = i;
			int monsterCount = 10;
			int roomType = GameData.instance.actRoomType[actIndex];
			switch(roomType)
			{
				default:
					break;

				case 1:
				{
					actData[i].eilteCount = BattleManager.this.getEilteAppearCount(i);
					for (int j = 0; j < actData[i].eilteCount; j++) {
						int[] monster = new int[3];
						monster[0] = getMonsterSpwanID();
						monster[1] = getMonsterSpwanLevel();
						monster[2] = 1;
						actData[i].monsterData.addElement(monster);
					}
					monsterCount -= actData[i].eilteCount;
					// The treasure flag only takes effect later, when createEntitys places a
					// type-1 entity for this elite room.
					if (JMath.random(100) < getTreasureChance()) {
						actData[i].hasTreasure = true;
					}
					break;
				}

				case 2:
				{
					monsterCount = 6;
					actData[i].bossCount = 1;
					int[] monster = new int[3];
					monster[0] = getBossSpwanID();
					monster[1] = getBossSpwanLevel();
					// monster[2] stays 0, so the boss entry is never promoted to elite by
					// createMonsters.
					actData[i].monsterData.addElement(monster);
					break;
				}
			}
			
			for (int j = 0; j < monsterCount; j++) {
				int[] monster = new int[3];
				monster[0] = getMonsterSpwanID();
				monster[1] = getMonsterSpwanLevel();
				actData[i].monsterData.addElement(monster);
			}

		}
	}

	/**
	 * Same room build as initDataAtStage, but the current room is the one whose act equals the
	 * given act id. If none matches, actIndex stays 0. It calls GameData.flitStageAct directly,
	 * not the overridable flitStageAct.
	 */
	protected void initDataAtAct(int actIndex)
	{
		stageID = GameData.instance.actStageIndex[actIndex];
		final int[] stageAct = GameData.flitStageAct(stageID);
		actData = new SceneData[stageAct.length];
		for (int i = 0; i < actData.length; i++) {
			int index = stageAct[i];
			mapColumn = Math.max(mapColumn, GameData.instance.actViewColumn[index] + 1);
			mapRow = Math.max(mapRow, GameData.instance.actViewRow[index] + 1);

			actData[i] = new SceneData(index);
			if (actIndex == index)
				this.actIndex = i;

			int monsterCount = 10;
			int roomType = GameData.instance.actRoomType[index];
			switch(roomType)
			{
				default:
					break;

				case 1:
				{
					actData[i].eilteCount = BattleManager.this.getEilteAppearCount(i);
					for (int j = 0; j < actData[i].eilteCount; j++) {
						int[] monster = new int[3];
						monster[0] = getMonsterSpwanID();
						monster[1] = getMonsterSpwanLevel();
						monster[2] = 1;
						actData[i].monsterData.addElement(monster);
					}
					monsterCount -= actData[i].eilteCount;
					if (JMath.random(100) < getTreasureChance()) {
						actData[i].hasTreasure = true;
					}
					break;
				}

				case 2:
				{
					monsterCount = 6;
					actData[i].bossCount = 1;
					int[] monster = new int[3];
					monster[0] = getBossSpwanID();
					monster[1] = getBossSpwanLevel();
					actData[i].monsterData.addElement(monster);
					break;
				}
			}

			for (int j = 0; j < monsterCount; j++)
			{
				int[] monster = new int[3];
				monster[0] = getMonsterSpwanID();
				monster[1] = getMonsterSpwanLevel();
				actData[i].monsterData.addElement(monster);
			}
		}
	}
	
	/**
	 * Takes stage, current room and the shared actData array from the gate, and only recomputes
	 * the grid size. No spawn lists are rolled.
	 */
	protected void initDataAtGate(){
		SceneGate gate = getGate();
		stageID = gate.stageIndex;
		actIndex = gate.actIndex;
		actData = gate.actData;
		for (int i = 0; i < actData.length; i++) {
			mapColumn = Math.max(mapColumn, GameData.instance.actViewColumn[actData[i].act] + 1);
			mapRow = Math.max(mapRow, GameData.instance.actViewRow[actData[i].act] + 1);
		}
	}
	
	
	
	/**
	 * Percentage threshold compared against JMath.random(100) when rolling an elite room's
	 * treasure.
	 */
	public int getTreasureChance(){
		return 75;
	}
	
	public int getStartColumn()
	{
		return GameData.instance.stageStartColumn[stageID];
	}
	
	public int getStartRow()
	{
		return GameData.instance.stageStartRow[stageID];
	}
	
	/**
	 * Counts the elites still left across the whole stage. onMonsterDeath lowers it and
	 * removeAllElite zeroes it.
	 */
	public int getEliteCount() {
		int iCount = 0;
		for (int i = 0; i < actData.length; i++) {
			iCount += actData[i].eilteCount;
		}
		return iCount;
	}

	/**
	 * Counts the bosses still alive across all rooms, not only the current one. In boss rooms this
	 * decides whether exits work and when the battle is won.
	 */
	public int getBossCount() {
		int iCount = 0;
		for (int i = 0; i < actData.length; i++) {
			iCount += actData[i].bossCount;
		}
		return iCount;
	}

	public BossMonster getBoss() {
		return (boss);
	}

	/**
	 * When arriving through a gate, the hero is moved to the gate spot, the stage is updated and
	 * the gate is closed, so the gate is used up on entry.
	 */
	public void onCreate() throws Exception {
		super.onCreate();

		if (getGate() != null) {
			getHero().setLocationNoCheck(getGate().x, 0, getGate().z);
			getHero().clearDestLocation();
			getStage().update();
			closeGate();
		}

		if (needHomeGate) {
			openCompleteGate();
			needHomeGate = false;
		}

		JMusic.check(0);
		JDisplay.getInstance().setMusic(4);
	}

	public SceneInfo createInfo() {
		return new BattleInfo(this);
	}

	public int getStageIndex() {
		return (stageID);
	}

	protected void onGateOpened(SceneGate gate) {

	}

	/**
	 * The gate sits at z 354. Its x is the stage centre, or the boss's x moved 40 toward the
	 * centre. Example: width 800 gives centre 400, so a boss at 600 puts the gate at 560 and a
	 * boss at 400 leaves it at 400. The gate leads to newManager's stage and current room.
	 */
	public void openCompleteGate(BattleManager newManager) {
		int center = newManager.getStageWidth() >> 1;
		int bottom = 354;
		int gateX = center;
		if (boss != null) {
			gateX = boss.getX();
			if (gateX != center){
				if (gateX < center)
					gateX += 40;
				else 
					gateX -= 40;
			}
		}

		openGate(new SceneGate(newManager.getStageIndex(), newManager.actIndex, gateX, bottom, true));
		// Re-sorts sprites so the new gate view is drawn at the correct depth.
		getSpriteLayer().sort();
	}

	public void openCompleteGate() {
		openCompleteGate(this);
	}

	/**
	 * Opens a gate at the hero's spot that carries this stage's actData, so createAtGate can later
	 * resume the same rooms with their progress. allowTemp becomes the gate's temp flag, which
	 * makes searchFuction close the gate after use.
	 */
	public void openHomeGate(boolean allowTemp) {
		int gx = getHero().getX();
		int gz = getHero().getZ();
		SceneGate gate = new SceneGate(getStageIndex(), actIndex, gx, gz, allowTemp);
		gate.actData = actData;
		getSpriteLayer().sort();
		openGate(gate);
		getSpriteLayer().sort();
	}

	/**
	 * GameData act id of the current room, which is used to index every act table.
	 */
	protected int getActID() {
		return (actData[actIndex].act);
	}

	public int getActIndex() {
		return actIndex;
	}

	public String getStageName() {
		return (GameData.instance.stageName[getStageIndex()]);
	}

	public SceneData getCurrentActData() {
		return (actData[actIndex]);
	}

	public int getRoomType() {
		return GameData.instance.actRoomType[getActID()];
	}

	/**
	 * Picks one of four stage monster columns at random. Negative table values are raised to 0,
	 * then the result is cast to byte.
	 */
	public byte getMonsterSpwanID() {
		return (byte) Math.max(0, GameData.instance.stageMonster[getStageIndex()][JMath.random(4)]);
	}

	/**
	 * Difficulty offset for the current difficulty, plus a random level between the stage's two
	 * level bounds.
	 */
	public int getMonsterSpwanLevel() {
		return (DIFF_LEVEL[GameRecord.getCurrentDiff()] + JMath.random(
				GameData.instance.stageLevel[getStageIndex()][0], 
				GameData.instance.stageLevel[getStageIndex()][1]));
	}

	public byte getBossSpwanID() {
		return (GameData.instance.stageBoss[getStageIndex()]);
	}

	/**
	 * Boss level is the difficulty offset plus the stage's upper level bound, so a boss is never
	 * below the upper bound of the normal roll.
	 */
	public int getBossSpwanLevel() {
		return DIFF_LEVEL[GameRecord.getCurrentDiff()] + GameData.instance.stageLevel[getStageIndex()][1];
	}

	public SceneData getActData(int index) {
		return (actData[index]);
	}

	public SceneData getCurrentData() {
		return (getActData(actIndex));
	}

	/**
	 * Hook for named animations in the stage file. "CJ_men" becomes a SceneDoor. "door_arrow"
	 * becomes a road arrow only outside boss rooms, or while more than one boss remains in the
	 * stage, and only if the room's door mask has the arrow's direction bit. Skipped arrows return
	 * null.
	 */
	public JAnimationView createStageAnimation(String path, byte mark, int initX, int initZ, int subACT,
			int direction) {
		JAnimationView animation = null;
		if (path.equals("CJ_men")) {
			// The boolean result of checkDoor is discarded here.
			checkDoor(1);
			SceneDoor view = new SceneDoor(this, path, initX, initZ);
			view.setMark(mark);
			view.setAction(subACT);
			view.setDirection(direction);
			animation = view;
		} else if (path.equals("door_arrow")) {
			if (getRoomType() != 2  || getBossCount() > 1) {
				SceneRoadArrow view = new SceneRoadArrow(this, path, initX, initZ);
				if (checkDoor(SceneRoadArrow.DIR[subACT])) {
					view.setMark(mark);
					view.setAction(subACT);
					view.setDirection(direction);
					// Only arrows kept here can be matched by searchFuction, onSpriteMoved and
					// onStageCreated.
					roads.addElement(view);
					animation = view;
				}
			}
		} else {
			animation = super.createStageAnimation(path, mark, initX, initZ, subACT, direction);
		}

		return (animation);
	}

	/**
	 * Pets start on the hero, so onStageCreated must place the hero before calling this.
	 */
	public void createPets(SceneStage stage) {
		for (int i = 0; i < getPetCount(); i++) {
			PetUnit pet = getPet(i);
			pet.setLocationNoCheck(getHero().getX(), 0, getHero().getZ());
			addSprite(pet);
		}
	}
	

	/**
	 * Spawns one monster per spawn entry of the current room, at a random x at least 100 from each
	 * edge and z in 300..400. Each monster keeps its own int[] entry, so onMonsterDeath can remove
	 * exactly that entry, since Vector.removeElement on arrays matches by identity. Monsters with
	 * AI type <= 0 get staggered update and visibility delays of 4, 8, 12 and so on.
	 */
	public void createMonsters(SceneStage stage) {
		// Creat Monster
		int deltaTime = 4;
		for (int i = 0; i < getCurrentActData().monsterData.size(); i++) {
			int monsterX = JMath.random(100, getStageWidth() - 100);
			int monsterZ = JMath.random(300, 400);
			int[] monsterData = (int[]) getCurrentActData().monsterData.elementAt(i);
			MonsterUnit monster = createBoss(monsterData[0], monsterData[1], monsterX, 0, monsterZ);
			monster.setMonsterData(monsterData);

			if (monsterData[2] >= 1)
				monster.changeToElite();
			if (monster.isBoss())
				boss = (BossMonster) monster;

			CreateMonster createManager = new CreateMonster(this, monster);
			if (monster.getAIType() <= 0) {
				createManager.setUpdateDelay(deltaTime);
				createManager.setVisibleDelay(deltaTime);
				deltaTime += 4;
			}
			getSpriteLayer().add(createManager);
		}
	}

	/**
	 * Rebuilds views for the items and gold left on the floor of this room, so they are still
	 * there when the player comes back. Null entries are skipped.
	 */
	public void createDrops(SceneStage stage) {
		for (int i = 0; i < getCurrentData().dropData.size(); i++) {
			DropItem dropItem = (DropItem) getCurrentData().dropData.elementAt(i);
			if (dropItem != null) {
				getSpriteLayer().add(new DropItemView(this, dropItem, false));
			}
		}
		for (int i = 0; i < getCurrentData().goldData.size(); i++) {
			DropGold dropGold = (DropGold) getCurrentData().goldData.elementAt(i);
			if (dropGold != null) {
				getSpriteLayer().add(new DropGoldView(this, dropGold));
			}
		}
	}

	/**
	 * Entities are rolled only on the first visit, guarded by entityCreated, and then stored in
	 * the room's data. Every visit rebuilds views from that stored list. The 30% roll makes one
	 * dropable type-0 entity plus 1 to 3 non-dropable ones around it.
	 */
	public void createEntitys(SceneStage stage) {
		clearEntity();

		if (!getCurrentActData().entityCreated) {
			getCurrentActData().entityCreated = true;
			if(JMath.random(100) < 30){
				final int x = JMath.random(64, getStageWidth() -64);
				final int z = JMath.random(302, 406);
				getCurrentActData().entityData.addElement(new SceneEntity(0, x, z, true));
				final int count = JMath.random(1, 3);
				for (int i = 0; i < count; i++) {
					final int angle = JMath.random(360);
					final int distance = JMath.random(24, 48);
					final int px = x + ((JMath.cos(angle) * distance) >> 10);
					// The z offset is shifted one bit further than x, so for the same distance the
					// vertical spread is half the horizontal one.
					final int pz = z + ((JMath.sin(angle) * distance) >> 11);
					getCurrentActData().entityData.addElement(new SceneEntity(0, px, pz, false));
				}
			}
			// The treasure entity (id 1) appears only in elite rooms whose hasTreasure flag was
			// set when the rooms were built.
			if (getRoomType() == 1 && getCurrentActData().hasTreasure) {
				final int x = JMath.random(64, getStageWidth() -64);
				final int z = JMath.random(302, 406);
				getCurrentActData().entityData.addElement(new SceneEntity(1, x, z, true));
			}
		}
		
		for (int i = 0; i < getCurrentData().entityData.size(); i++) {
			SceneEntity entity = (SceneEntity) getCurrentData().entityData.elementAt(i);
			SceneEntityView view = new SceneEntityView(this, entity);
			onEntityCreate(view);
		}
	}

	/**
	 * Every battle monster starts with no destination and faces direction 0 or 2 at random.
	 */
	public MonsterUnit createMonster(int monsterID, int monsterLevel, int x, int y, int z) {
		MonsterUnit monster = super.createMonster(monsterID, monsterLevel, x, y, z);
		monster.clearDestLocation();
		monster.setDirection(JMath.random(2) == 0 ? 0 : 2);
		return monster;
	}

	public MonsterUnit createBoss(int bossID, int bossLevel, int x, int y, int z) {
		return createMonster(bossID, bossLevel, x, y, z);
	}

	public boolean isSceneCompleted() {
		return (isCurrentActCompleted());
	}

	/**
	 * A room counts as completed once its spawn list is empty. Each death removes one entry, so
	 * this means every spawned monster has died.
	 */
	public boolean isActCompleted(int index) {
		return (actData[index].monsterData.isEmpty());
	}

	public boolean isCurrentActCompleted() {
		return (isActCompleted(actIndex));
	}

	public boolean isCurrentRoom(int index) {
		return (actIndex == index);
	}

	public int getMapColumn() {
		return (mapColumn);
	}

	public int getMapRow() {
		return (mapRow);
	}

	/**
	 * Counts rooms whose spawn list is empty. The win flag tested is the current room's, so while
	 * it is set every room is counted and the result equals getActCount().
	 */
	public int calcualteActCompleteCount() {
		int finish = 0;
		for (int i = 0; i < actData.length; i++) {
			if (isActCompleted(i) || getCurrentActData().win)
				finish++;
		}
		return (finish);
	}

	public int calcualteActCompletePercent() {
		return (JMath.percent(calcualteActCompleteCount(), getActCount(), 100));
	}

	public boolean isFullCompleted() {
		return (calcualteActCompleteCount() >= getActCount());
	}

	/**
	 * A negative act id falls back to act 0 for the terrain lookup.
	 */
	public int getCurrentTerrainType() {
		int actID = getActID();
		if (actID < 0)
			actID = 0;
		return (getTerrainType(actID));
	}

	public int getTerrainType(int actID) {
		return GameData.instance.actTerrainType[actID];
	}

	/**
	 * True only when the active quest is of a stage type (TYPE_STAGE_START or above) and names
	 * this stage as its first value.
	 */
	public boolean isQuestStage() {
		return (hasQuest() && GameRecord.getQuest().getType() >= PlayerQuest.TYPE_STAGE_START && getStageIndex() == GameRecord.getQuest().getValue(0));
	}

	public int getTerrainTypeIcon(int actID) {
		return GameData.instance.stageIcon[getTerrainType(actID)];
	}

	public String getCurrentTerrainFile() {
		return GameData.instance.stageFile[getCurrentTerrainType()];
	}

	protected SceneStage createFirstStage() {
		return new SceneStage(this, getCurrentTerrainFile());
	}

	/**
	 * Indices outside the room array are ignored. Setting a new stage leads to a new room build
	 * through onStageCreated.
	 */
	public void onChangeActAtIndex(int next) {
		if (next < 0 || next >= actData.length)
			return;

		actIndex = next;
		setStage(new SceneStage(this, getCurrentTerrainFile()));
	}

	private BattleManager copy() {
		return (copy(actIndex));
	}

	/**
	 * The copy shares this manager's actData array and boss reference, so room progress is kept.
	 * roads, hasEnter and needHomeGate start fresh, and prevDirection is -1, so the hero is placed
	 * at the default spot.
	 */
	private BattleManager copy(int nextIndex) {
		BattleManager battle = new BattleManager();
		battle.stageID = this.stageID;
		battle.actIndex = nextIndex;
		battle.actData = this.actData;
		battle.mapColumn = this.mapColumn;
		battle.mapRow = this.mapRow;
		battle.boss = this.boss;
		battle.prevDirection = -1;
		return (battle);
	}

	/**
	 * prevDirection is stored first so that the next onStageCreated can find the opposite arrow.
	 * When the target room still holds a boss and the active quest is this stage's boss-start
	 * quest with an interlude id of 0 or more, the interlude plays and then a copy opens at that
	 * room. Otherwise a SceneLoader popup changes the room. If no room sits at (x, y), nothing
	 * happens.
	 */
	private void onChangeActAtDirection(final int dir, final int x, final int y) {
		this.prevDirection = dir;
		for (int i = 0; i < getActCount(); i++) {
			if (getActData(i).isCurrentAct(x, y) && getActData(i).isCurrentAct(x, y)) {
				if ((getActData(i).bossCount > 0) && hasQuest() && GameRecord.getQuest().getType() == PlayerQuest.TYPE_BOSS_START
						&& GameRecord.getQuest().getValue(0) == stageID) 
				{
					final int interlude = GameRecord.getQuest().getValue(1);
					if (interlude >= 0) {
						final int enterIndex = i;
						DKIII.setCurrent(new InterludeManager(interlude, false) {
							public void onCompleted() {
								DKIII.setCurrent(BattleManager.this.copy(enterIndex));
							}
						});
					} else {
						addPopups(SceneLoader.createChangeIndex(this, i));
					}
				} else {
					addPopups(SceneLoader.createChangeIndex(this, i));
				}
				break;
			}
		}
	}

	/**
	 * Only the counters are zeroed; elite spawn entries in each room's monsterData stay.
	 */
	public void removeAllElite() {
		for (int i = 0; i < actData.length; i++) {
			actData[i].eilteCount = 0;
		}
	}
	/**
	 * An index jump has no entry direction, so the hero is placed at the default spot.
	 */
	public void fireChangeActAtIndex(int next) {
		prevDirection = -1;
		addPopups(SceneLoader.createChangeIndex(this, next));
	}

	/**
	 * CHANGE_STEP gives the grid step; for example, direction 0 from cell (2,1) targets (3,1). If
	 * no room sits there, next stays at the current room.
	 */
	public void fireChangeActAtDirection(int dir) {
		final int nextX = getCurrentActData().getViewColumn() + CHANGE_STEP[dir][0];
		final int nextY = getCurrentActData().getViewRow() + CHANGE_STEP[dir][1];

		int next = actIndex;
		for (int i = 0; i < getActCount(); i++) {
			if (actData[i].getViewColumn() == nextX && actData[i].getViewRow() == nextY) {
				next = i;
			}
		}
		int roomType = GameData.instance.actRoomType[actData[next].act];
		// Entering a boss room while elites remain needs the player to accept the dialog. Only
		// acceptance goes on with the move.
		if (roomType == 2 && isEliteToBossRoom()) {
			int eliteCount = getEliteCount();
			final int roomIndex = next;
			if (eliteCount > 0) {
				// Remaining elites are moved into the boss room before entering
				JDisplay.getCurrent().addPopups(new GameDialog(
						DKIII.getText("MESSAGE.boss_room_a") + eliteCount + DKIII.getText("MESSAGE.boss_room_b"), GameDialog.OPTION_YES_NO) {
					protected void acceptNotify() {
						dispose();
						// eliteCount is read before removeAllElite zeroes every room, including
						// this one, so the boss room ends with no elite count while gaining
						// eliteCount new elite spawn entries.
						actData[roomIndex].eilteCount += eliteCount;
						removeAllElite();
						for (int i = 0; i < eliteCount; i++) {
							int[] monster = new int[3];
							monster[0] = getMonsterSpwanID();
							monster[1] = getMonsterSpwanLevel();
							monster[2] = 1;
							actData[roomIndex].monsterData.addElement(monster);
						}
						onChangeActAtDirection(dir, nextX, nextY);
					}
				});
			} else {
				onChangeActAtDirection(dir, nextX, nextY);
			}
		} else {
			onChangeActAtDirection(dir, nextX, nextY);
		}
	}

	/**
	 * Tests the mask bits against the current room's door mask.
	 */
	public boolean checkDoor(int mask) {
		return (GameData.instance.actDoorMask[getActID()] & mask) != 0;
	}

	// Over write the scene manager
	public boolean canSearchFuction() {
		// Search is possible while a gate exists or once the current room is cleared.
		return (getGate() != null || isCurrentActCompleted());
	}

	public int getDefaultButtonState() {
		return (1);
	}
	
	/**
	 * Checks run in a fixed order. First, a gate in this room that touches the hero leads to the
	 * story scene for quest type 4, or else to the town, closing a temporary gate. Next, a won
	 * room does nothing. A non-boss room follows the first arrow the hero stands on. A boss room
	 * with no bosses left in the stage allows no exit. Returns true only when an action was taken.
	 */
	public boolean searchFuction() {
		if (getGate() != null && actIndex == getGate().actIndex && getGate().collideWish(getHero())) {
			if(GameRecord.getQuest().getType() == 4){
				GameRecord.getQuest().fireNextIndex();
				JDisplay.setCurrent(new StoryManager(1));
			}else{
				JDisplay.setCurrent(TownManager.createFromGate());
				if(getGate().temp)
					closeGate();
			}
		} else if (getCurrentActData().win) {
			return (false);
		}else if (getRoomType() != 2) {
			for (int i = 0; i < roads.size(); i++) {
				SceneRoadArrow arrow = (SceneRoadArrow) roads.elementAt(i);
				if (arrow.collidesWish(getHero().getX(), getHero().getZ())) {
					fireChangeActAtDirection(arrow.getAction());
					return (true);
				}
			}
			return (false);
		} else if(getBossCount() <=0){
			return (false);
		}else {
			for (int i = 0; i < roads.size(); i++) {
				SceneRoadArrow arrow = (SceneRoadArrow) roads.elementAt(i);
				if (arrow.collidesWish(getHero().getX(), getHero().getZ())) {
					fireChangeActAtDirection(arrow.getAction());
					return (true);
				}
			}
			return (false);
		}
		return (true);
	}

	/**
	 * Runs after each hero move. hasEnter marks that the action key currently means "enter".
	 * nextDirection is set only in non-boss rooms, so boss-room arrows and the gate show the
	 * attack icon.
	 */
	public void onSpriteMoved(SceneSprite sprite, int blX, int blY) {
		super.onSpriteMoved(sprite, blX, blY);
		if (sprite instanceof HeroUnit) {
			hasEnter = false;
			nextDirection = -1;
			if (getGate() != null && actIndex == getGate().actIndex && getGate().collideWish(getHero())) {
				hasEnter = true;
			} else if (getRoomType() == 2 && getBossCount() <= 0) {
				// cleared boss room: no exit
			} else if (getRoomType() == 2 && getBossCount() > 0) {
				for (int i = 0; i < roads.size(); i++) {
					SceneRoadArrow arrow = (SceneRoadArrow) roads.elementAt(i);
					if (arrow.collidesWish(getHero().getX(), getHero().getZ())) {
						hasEnter = true;
						break;
					}
				}
			} else {
				hasEnter = true;
				for (int i = 0; i < roads.size(); i++) {
					SceneRoadArrow arrow = (SceneRoadArrow) roads.elementAt(i);
					if (arrow.collidesWish(getHero().getX(), getHero().getZ())) {
						nextDirection = arrow.getAction();
						break;
					}
				}
			}
		}
	}

	/**
	 * The hero spawns at the map centre with z 354, unless a gate in this room or the previous
	 * exit direction says otherwise.
	 */
	public void onStageCreated(SceneStage stage) {
		super.onStageCreated(stage);

		int dstX = stage.getBackground().getMapWidth() >> 1;
		int dstZ = 354;
		if (getGate() != null && getGate().actIndex == actIndex) {
			dstX = getGate().x;
			dstZ = getGate().z;
		} else if (prevDirection >= 0 && prevDirection < 4) {
			// The arrival arrow is opposite the exit: leaving by 0 (column +1) arrives at arrow 2
			// of the new room, and leaving by 3 arrives at 1. This relies on roads already holding
			// the new room's arrows.
			int targetRoad = (prevDirection + 2) % 4;
			for (int i = 0; i < roads.size(); i++) {
				SceneRoadArrow arrow = (SceneRoadArrow) roads.elementAt(i);
				if (arrow.getAction() == targetRoad) {
					dstX = arrow.getPX();
					dstZ = arrow.getPZ();
					break;
				}
			}

		}
		getHero().setLocationNoCheck(dstX, 0, dstZ);
		getHero().clearDestLocation();
		getHero().onActChanged();
		// Sliding is turned off so the camera jumps to the hero instead of panning, then turned
		// back on for normal following.
		stage.getCamera().setSlide(false);
		stage.getCamera().resetView(dstX, dstZ);
		stage.getCamera().update();
		stage.getCamera().setSlide(true);
		// Clears before rebuilding, so the sprites of the previous room are not kept.
		clear();
		createPets(stage);
		createMonsters(stage);
		createDrops(stage);
		createEntitys(stage);

		addSprite(new SceneGateView(this));
	}

	/**
	 * Leaves the next room's createStageAnimation calls with an empty list to fill.
	 */
	public void onStageDisposed(SceneStage stage) {
		super.onStageDisposed(stage);
		roads.removeAllElements();
	}

	public void onHeroDeath(HeroUnit hero) {
		addPopups(new BattleLostPane(this));
	}

	/**
	 * Drop and gold changes are mirrored into the current room's data, so createDrops can restore
	 * them on a later visit.
	 */
	public void onDropAdded(DropItem drop) {
		getCurrentData().dropData.addElement(drop);
	}

	public void onGoldAdded(DropGold gold) {
		getCurrentData().goldData.addElement(gold);
	}

	public void onDropRemoved(DropItem drop) {
		getCurrentData().dropData.removeElement(drop);
	}

	public void onGoldRemoved(DropGold gold) {
		getCurrentData().goldData.removeElement(gold);
	}

	public void onMonsterHited(MonsterUnit monster) {
		((BattleInfo) getInfo()).refreshHitMonsters(monster);
	}

	public void onMonsterCreated(MonsterUnit monster) {
		super.onMonsterCreated(monster);
	}

	/**
	 * Removes the dead monster's own spawn entry. Elite rooms lower the elite count. Boss rooms
	 * lower the boss count on a boss death. Once no boss remains in the whole stage, every other
	 * monster is killed and the room is marked won.
	 */
	public void onMonsterDeath(MonsterUnit monster) {
		super.onMonsterDeath(monster);

		getCurrentActData().monsterData.removeElement(monster.getMonsterData());

		if (getRoomType() == 1) {
			if (monster.isElite()) {
				getCurrentActData().eilteCount--;
			}
		} else if (getRoomType() == 2) {
			if (monster.isBoss()) {
				getCurrentActData().bossCount--;
			}
			int bossAlive = getBossCount();
			if (bossAlive <= 0) {
				killAllMonster();
				getCurrentActData().win = true;
			}
		}
	}

	/**
	 * The win is triggered here, not in onMonsterDeath, once the boss sprite has left the scene.
	 * Clearing boss afterwards stops update from spawning more monsters.
	 */
	public void onMonsterRemoved(MonsterUnit monster) {
		super.onMonsterRemoved(monster);

		if (monster.isBoss()) {
			int bossAlive = getBossCount();
			if (bossAlive <= 0) {
				onBattleWin();
			}
			boss = null;
		}
	}
	
	/**
	 * The first quest check may advance the quest, and the second check reads it again, so a
	 * boss-start step and a boss-dead step can both fire in one call. A boss-dead quest with an
	 * interlude of 0 or more plays it and then opens a copy flagged needHomeGate, which opens the
	 * gate in onCreate. Otherwise the quest advances and the completion gate opens here.
	 */
	private void _onBattleWin()
	{
		if (hasQuest()) {
			if (GameRecord.getQuest().getType() == PlayerQuest.TYPE_BOSS_START && GameRecord.getQuest().getValue(0) == stageID) {
				GameRecord.getQuest().fireNextIndex();
			}

			if (GameRecord.getQuest().getType() == PlayerQuest.TYPR_BOSS_DEAD && GameRecord.getQuest().getValue(0) == stageID) {
				int a = GameRecord.getQuest().getValue(1);
				if (a >= 0) {
					DKIII.setCurrent(new InterludeManager(a, true) {
						public void onCompleted() {
							BattleManager next = BattleManager.this.copy();
							next.needHomeGate = true;
							DKIII.setCurrent(next);
						}
					});
					return;
				} else {		
					GameRecord.getQuest().fireNextIndex();
					openCompleteGate();
					return;
				}
			}
		}

		openCompleteGate();
	}
	
	/**
	 * Counts the boss kill at once. Accepting the dialog also uploads the score and opens
	 * achievements. Both answers go on to _onBattleWin.
	 */
	public void onBattleWin() {
		GameRecord.updateBossKill();
		JDisplay.getCurrent().addPopups(new GameDialog(
				"是否上传当前积分？", GameDialog.OPTION_YES_NO) {
			public void acceptNotify() {
				super.acceptNotify();
				
				DKIII.updateScore();
				DKIII.openAchievement();
				_onBattleWin();
			}
			public void cancelNotify()
			{
				super.cancelNotify();
				_onBattleWin();
			}
		});
	}
	
	/**
	 * Removing the entity from the room's data keeps it from being rebuilt on a later visit, and
	 * destroying a treasure (id 1) clears the room's treasure flag.
	 */
	public void onEntityDestroy(SceneEntityView entity) {
		super.onEntityDestroy(entity);
		
		if(entity.e.id == 1){
			getCurrentData().hasTreasure = false;
		}
		getCurrentData().entityData.removeElement(entity.e);
		
		if(entity.e.dropable){
			// Gold base is ten times the stage's upper level plus a roll from 0 to that level; for
			// example, an upper level of 5 with a roll of 3 gives 53. Pay and find-gold bonuses
			// are then added as percentages of that base.
			if (JMath.random(100) < 80){
				int lv = GameData.instance.stageLevel[getStageIndex()][1] * 10;
				lv += JMath.random(0, GameData.instance.stageLevel[getStageIndex()][1]);
				int iGold = lv;
				if(GamePay.getGoldModify() > 0)
					iGold += JMath.percent(GamePay.getGoldModify(), 100, lv);
				if(GameRecord.getStatus().getFindGold() > 0)
					iGold += JMath.percent(GameRecord.getStatus().getFindGold(), 100, lv);
				
				DropGold dropGold = new DropGold(this, iGold, entity.getX(), entity.getZ());
				onGoldAdded(dropGold);
				addSprite(new DropGoldView(this, dropGold));
			}
			DropItem dropItem = null;
			// Each drop slot is rolled on its own against its chance. Id 0 picks a random
			// equipment item filtered by the stage's lower level and the entity's quality; ids 1
			// and 2 give props 1 and 0.
			for(int i =0; i < entity.getDropCount(); i++){
				if(JMath.random(100) < entity.getDropChance(i)){
					switch(entity.getDropID(i)){
						case 0:{
							Vector weaponVector = EquipItem.flitDropItemAtLevel(GameData.instance.stageLevel[
							                                                     getStageIndex()][0],entity.getQ());
							if(weaponVector.size() > 0){
								final GameItem gi = (GameItem) weaponVector.elementAt(JMath.random(weaponVector.size()));
								dropItem = createDrop(gi, entity.getX(), entity.getZ());
							}
						}
						break;
						
						case 1:
							dropItem = createDrop(new PropsItem(1), entity.getX(), entity.getZ());
							break;

						case 2:
							dropItem = createDrop(new PropsItem(0), entity.getX(), entity.getZ());
							break;
					}
					
					if(dropItem != null){
						addSprite(new DropItemView(this, dropItem, true));
						onDropAdded(dropItem);
					}
				}
			}
		}
	}
	
	public DropItem createDrop(GameItem gi, int x, int z)
	{
		return new DropItem(gi, x, z);
	}

	/**
	 * Health is set to 0 on every monster in the scene, not only on those of the current room.
	 */
	public void killAllMonster() {
		Vector monsters = getMonsters();
		for (int i = 0; i < monsters.size(); i++) {
			((MonsterUnit) monsters.elementAt(i)).setCurrentHelth(0);
		}
	}

	/**
	 * In a boss room with a living boss, every 8th frame adds one normal monster while the room
	 * has fewer than 7 spawn entries. A fresh boss room starts with exactly 7, so extra monsters
	 * appear only after some have died.
	 */
	public void update() {
		super.update();

		if ((getRoomType() == 2)) {
			if (boss != null && boss.getCurrentHelth() > 0) {
				if (JDisplay.FRAME % 8 == 0 && getCurrentActData().monsterData.size() < 7) {
					int monsterX = JMath.random(100, getStageWidth() - 100);
					int monsterZ = JMath.random(300, 400);
					int[] newdata = new int[3];
					newdata[0] = getMonsterSpwanID();
					newdata[1] = getMonsterSpwanLevel();
					MonsterUnit monster = createMonster(newdata[0], newdata[1], monsterX, 0, monsterZ);
					monster.setMonsterData(newdata);
					getCurrentActData().monsterData.addElement(newdata);
					CreateMonster createManager = new CreateMonster(this, monster);
					getSpriteLayer().add(createManager);
				}
			}
		}
	}

	public void paintForeground(JGraphics g) {
		super.paintForeground(g);
	}

	/**
	 * Fire and 5 search, 7 heals, star opens the map, and any other key goes to the base class.
	 * Always reports the key as handled.
	 */
	public boolean onKeyPressed(int keyCode) {
		switch(keyCode){
		case JConstant.FIRE:
		case JConstant.NUM5:
			if (canSearchFuction()) {
				if (searchFuction()) {
					// Disabled only when the search actually did something.
					JDisplay.getInstance().disableKeyType(keyCode);
				}
			}
			break;
		case JConstant.SOFT_LEFT:
			break;
		case JConstant.NUM7:
			getHero().useRegainHelth();
			break;
		case JConstant.STAR:
			addPopups(new SceneMapPane(this));
			break;
		default:
			super.onKeyPressed(keyCode);
			break;
		}
		return true;
	}

	// Column/row step for each exit direction
	private static final byte[][] CHANGE_STEP ={
		{1, 0},
		{0, 1},
		{-1, 0},
		{0, -1},
	};

	/**
	 * Pressed state per touch key, in KEY_LOC order. hitKey sets it and paintTouchKey clears it on
	 * the next paint, so the pressed image shows for one frame per hit.
	 */
	private boolean[] keyPressed = new boolean[7];
	
	/**
	 * Key 0 shows an exit arrow when the hero stands on a road arrow in a normal room, or else the
	 * attack icon. Keys 1 to 4 show the shortcut skills, drawn with a flag for whether the current
	 * mana covers their cost. Key 5 shows the health potion and its count, and key 6 shows the
	 * map.
	 */
	public void paintTouchKey(JGraphics g) {
		super.paintTouchKey(g);

		if (hasEnter && nextDirection >= 0) {
			g.drawImage(UIResource.get().keyExit[nextDirection], KEY_LOC[0][0], KEY_LOC[0][1], JGraphics.HCENTER|JGraphics.VCENTER);
		}else{
			g.drawImage(UIResource.get().keyAttack, KEY_LOC[0][0], KEY_LOC[0][1], JGraphics.HCENTER|JGraphics.VCENTER);
		}
		
		if(keyPressed[0]){
			UIResource.paintUIImage(g, UIResource.get().keyFucb, KEY_LOC[0][0], KEY_LOC[0][1], JGraphics.HCENTER|JGraphics.VCENTER);
			keyPressed[0] = false;
		}else{
			UIResource.paintUIImage(g, UIResource.get().keyFucb, KEY_LOC[0][0], KEY_LOC[0][1], JGraphics.HCENTER|JGraphics.VCENTER);
		}
		int skillIdx;
		for (int i = 1; i < 5; i++) {
			skillIdx = GameRecord.getShortcutIndex(i-1);
			if(skillIdx >= 0){
				boolean enough = GameRecord.getStatus().getCurrentMana() >= GameRecord.getStatus().getSkill(skillIdx).getUseMana();
				int idx = GameRecord.getStatus().getSkill(skillIdx).getID();
				PlayerSkill.paintIconb(g, idx, KEY_LOC[i][0], KEY_LOC[i][1], JGraphics.HCENTER|JGraphics.VCENTER, enough);
			}
			g.drawImage(UIResource.get().skill_shortcut[i-1], KEY_LOC[i][0]+28, KEY_LOC[i][1]+28, JGraphics.HCENTER|JGraphics.VCENTER);
			if(keyPressed[i]){
				UIResource.paintUIImage(g, UIResource.get().keySkillb, KEY_LOC[i][0], KEY_LOC[i][1], JGraphics.HCENTER|JGraphics.VCENTER);
				keyPressed[i] = false;
			}else{
				UIResource.paintUIImage(g, UIResource.get().keySkill, KEY_LOC[i][0], KEY_LOC[i][1], JGraphics.HCENTER|JGraphics.VCENTER);
			}
		}
		
		g.drawImage(UIResource.get().propsHelthb, KEY_LOC[5][0] + 28, KEY_LOC[5][1] + 28, JGraphics.HCENTER|JGraphics.VCENTER);
		UIResource.paintNumber(g, 0, String.valueOf(GameRecord.getPropsCount(0)),
				KEY_LOC[5][0] + 28, KEY_LOC[5][1] + 28, JGraphics.HCENTER|JGraphics.VCENTER);
		g.drawImage(UIResource.get().propsHelth, KEY_LOC[5][0], KEY_LOC[5][1], JGraphics.HCENTER|JGraphics.VCENTER);
		
		g.drawImage(UIResource.get().propsMap, KEY_LOC[6][0], KEY_LOC[6][1], JGraphics.HCENTER|JGraphics.VCENTER);
		
		for (int i = 5; i < 7; i++) {
			if(keyPressed[i]){
				UIResource.paintUIImage(g, UIResource.get().keyPropsb, KEY_LOC[i][0], KEY_LOC[i][1], JGraphics.HCENTER|JGraphics.VCENTER);
				keyPressed[i] = false;
			}else{
				UIResource.paintUIImage(g, UIResource.get().keyProps, KEY_LOC[i][0], KEY_LOC[i][1], JGraphics.HCENTER|JGraphics.VCENTER);
			}
		}
	}

	/**
	 * Screen centres of the seven touch keys: attack or enter, four skills, potion and map. The
	 * index matches pressKey, keyPressed and KEY_SIZE.
	 */
	private static final int[][] KEY_LOC = {
		{712, 395},
		{750, 284},
		{662, 292},
		{600, 355},
		{593, 431},
		{457, 431},
		{355, 431},
	};

	/**
	 * Hit radius of each key, measured from its KEY_LOC centre.
	 */
	private static final double[] KEY_SIZE = {
		80, 64, 64, 64, 64, 64, 64,
	};

	/**
	 * Each drag event that lands on a key presses it again. Only touches that miss every key reach
	 * the base class.
	 */
	public boolean onTouchDragged(PointF[] pointers) {
		boolean result = false;
		for (int i = 0; i < pointers.length; i++) {
			if(hitKey(pointers[i].x, pointers[i].y)){
				result = true;
				break;
			}
		}
		if (!result)
			result = super.onTouchDragged(pointers);
		return result;
	}

	public boolean onTouchPressed(PointF[] pointers) {
		boolean result = false;
		for (int i = 0; i < pointers.length; i++) {
			if(hitKey(pointers[i].x, pointers[i].y)){
				result = true;
				break;
			}
		}
		if (!result)
			result = super.onTouchPressed(pointers);
		return result;
	}
	
	/**
	 * Returns on the first key whose centre lies within its radius. Example: a touch at (700,400)
	 * is 13 from key 0 at (712,395), which is inside 80, so key 0 fires.
	 */
	private boolean hitKey(float x, float y){
		for (int i = 0; i < KEY_LOC.length; i++) {
			float dx = Math.abs(KEY_LOC[i][0] - x);
			float dy = Math.abs(KEY_LOC[i][1] - y);
			double dLen = Math.sqrt(dx * dx + dy * dy);
			if (dLen <= KEY_SIZE[i]) {
				pressKey(i);
				keyPressed[i] = true;
				clearSofttouch();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Key 0 tries search first and attacks only when search did nothing. Keys 1 to 4 fire shortcut
	 * slots 0 to 3 when the hero may attack.
	 */
	private void pressKey(int i){
		switch (i) {
		case 0: {
			boolean fire = false;
			if (canSearchFuction())
				fire = searchFuction();
			if (!fire)
				fireHeroAttack();
			break;
		}
		case 1:
			if (canHeroAttack())
				getHero().fireActionSkill(GameRecord.getShortcutIndex(0));
			break;
		case 2:
			if (canHeroAttack())
				getHero().fireActionSkill(GameRecord.getShortcutIndex(1));
			break;
		case 3:
			if (canHeroAttack())
				getHero().fireActionSkill(GameRecord.getShortcutIndex(2));
			break;
		case 4:
			if (canHeroAttack())
				getHero().fireActionSkill(GameRecord.getShortcutIndex(3));
			break;
		case 5:
			getHero().useRegainHelth();
			break;
		case 6:
			addPopups(new SceneMapPane(this));
			break;
		}
	}
}
