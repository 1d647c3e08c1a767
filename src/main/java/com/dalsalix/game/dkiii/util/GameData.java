/*
 * Holds the game's fixed lookup tables plus one shared instance whose public parallel arrays, each
 * indexed by an ID, are filled from a binary asset. load() opens the asset through JDisplay, reads
 * a section count and hands each section, in a fixed order, to a private loader that reads its own
 * record count and fills its arrays. initializeSetAffects() reads the set arrays, so it only works
 * after load() has run, and it derives the per-flag set bonus and part-ID tables. The static
 * helpers read the instance's act data, text from DKIII and the NPC_CHAT table.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;

import java.io.DataInputStream;
import java.util.Vector;

/** Contains all the basic data needed for the game including controlling the data inputing process. */

public class GameData {

	/**
	 * Parallel to CHAT_FACE: both hold 21 entries, so an index valid in one is valid in the other;
	 * "face9" sits at indices 5, 6 and 7.
	 */
	public static final String[] CHAT_FILE= new String[] {
		"face4","face5","face6","face7","face8",
		"face9","face9","face9","NPC_DJS","BOSS_HY",
		"BOSS_KLSJD_keersujiade","BOSS_NY","BOSS_LZ","BOSS_ZS01","BOSS_YZR",
		"BOSS_TRR","face0","face1","face2","face3",
		"GUAIWU_fashi2"
	};
	/**
	 * One byte per CHAT_FILE entry at the same index; the only non-zero values are at indices 9 to
	 * 15 and 20, the BOSS_ and GUAIWU_ entries.
	 */
	public static final byte[] CHAT_FACE=new byte[] {
		0,0,0,0,0,
		0,0,0,0,31,
		30,28,24,43,36,
		41,0,0,0,0,
		17
	};
	
	/**
	 * Sizes setAffects, setPart and the per-flag vectors in initializeSetAffects, and must equal
	 * SET_PART_COUNT.length (27), because that method reads SET_PART_COUNT[j] for every j below
	 * it.
	 */
	public static final byte SET_COUNT=27;
	
	/**
	 * 36 entries whose values run from 0 to 19, so each is a direct index into the 20-entry
	 * WEAPON_FILE; neighbouring entries often share a model, e.g. entries 0 to 2 all map to 0 and
	 * so to "Weapon_JS_01.png".
	 */
	public static final byte[] WEAPON_MODEL= {
		0,0,0,1,1,
		2,2,3,4,5,
		5,5,6,6,7,
		7,8,9,10,10,
		10,11,11,12,12,
		13,14,15,15,15,
		16,16,17,17,18,
		19
	};	
	/**
	 * The trailing numbers count from 1, so array index 0 is model "NO.1"; index with a
	 * WEAPON_MODEL value, not with the numbers in these comments.
	 */
	public static final String[] WEAPON_FILE= {
		"Weapon_JS_01.png",//NO.1 Model
		"Weapon_JS_02.png",//2
		"Weapon_JS_03.png",//3
		"Weapon_JS_04.png",//4
		"Weapon_JS_05.png",//5
		"Weapon_LR_01.png",//6
		"Weapon_LR_02.png",//7
		"Weapon_LR_03.png",//8
		"Weapon_LR_04.png",//9
		"Weapon_LR_05.png",//10
		"Weapon_FS_01.png",//11
		"Weapon_FS_02.png",//12
		"Weapon_FS_03.png",//13
		"Weapon_FS_04.png",//14
		"Weapon_FS_05.png",//15
		"Weapon_CK_01.png",//16
		"Weapon_CK_02.png",//17
		"Weapon_CK_03.png",//18
		"Weapon_CK_04.png",//19
		"Weapon_CK_05.png",//20
	};
	public static final byte[] WEAPON_INDEX={
		2,8,7,2
	};
	
	/**
	 * Part count for each of the 27 set flags, repeating 2, 3, 4; the counts add up to 81, the
	 * number of part IDs initializeSetAffects hands out.
	 */
	public static final byte[] SET_PART_COUNT= {
		2,3,4,2,3,4,2,3,4,
		2,3,4,2,3,4,2,3,4,
		2,3,4,2,3,4,2,3,4
	};

	/**
	 * Seven rows of 5, 2, 2, 2, 2, 2 and 4 lines; getRandomNpcChat takes a row index, so only 0 to
	 * 6 are valid.
	 */
	public static final String[][] NPC_CHAT={
		{
			"欢迎来到风暴城，这里是风暴王国的首都，我的朋友。",
			"恶魔带来的灾难会过去的，黎明终将到来。",
			"让风暴城成为洛丹尼斯的骄傲。",
			"我们为了洛丹尼斯而战！勇士们。",
			"正义休息一天，邪恶就有两倍的时间忙活了。"
		},{
			"这个世界正在走向毁灭。",
			"不管是善良还是残忍，都有他们各自的信徒。",
		},{
			"需要帮助吗？勇士。",
			"仓库不光能存放东西，还可以把物品传递给其他角色。",
		},{
			"我能为你做点什么？",
			"强化后的装备会让你大吃一惊的。",
		},{
			"有什么需要吗？我的朋友。",
			"灰色的装备，拿来我帮你附加上魔法效果吧。",
		},{
			"加入洛丹尼斯的战斗吧，我们必将凯旋！",
			"在战场中磨练等级是个不错的选择。",
		},{
			"地下城中的领主会掉落传说级的装备，多挑战他们会有意想不到的收获。",
			"充分磨练等级只是一方面，一身好的装备至关重要。",
			"地下城中充满了危险，耐力属性十分重要。",
			"安古斯提供的装备强化非常棒，一件强化过的武器会非常锋利。",
		},
	};
	
	public static final String AUTO_SAVE_MESSAGE="游戏已自动保存";
	/** Instance should be a singleton. */
	public static final GameData instance = new GameData();
	
	/* GameData Item Data */
	public String[] itemName;			//index=ItemID
	public short[] itemValue;			//index=ItemID
	public short[][] itemDrop;			//index=ItemID	{Head,Weight}
	public byte[] itemUseLevel;			//index=ItemID
	public byte[] itemPowerValue;		//index=ItemID
	public int[] itemBuyPrice;			//index=ItemID
	public short[] itemUniqueID;		//index=ItemID
	public byte[] itemMainType;		//index=ItemID	{Weapon,Armor...}
	public byte[] itemSubType;			//index=ItemID
	public byte[] itemEquipSlot;		//index=ItemID	{Shield,Weapon...}
	public byte[] itemUseJob;			//index=ItemID
	public byte[] itemUseIcon;		//index=ItemID	{ice,fire...}
	
	public String[] uniqueName;			//index=UniID
	public short[] uniqueUseLevel;		//index=UniID
	public short[][] uniqueDrop;		//index=UniID {Head,Weight}
	public int[] uniquePrice;			//index=UniID
	/**
	 * Nine affect IDs per unique item, matched by column with uniqueAffectValue; loadItemUnique
	 * reads them as alternating byte and short pairs.
	 */
	public byte[][] uniqueAffectID;		//index=UniID
	public short[][] uniqueAffectValue;	//index=UniID
	public short[] uniqueItemIndex;		//index=UniID
	public byte[] uniqueShopFlag;		//index=UniID	shop||no cashe||no sale

	public String[] setName;			//index=SetID
	public byte[] setFlag;				//index=SetID Set type index
	public String[] setPartName;		//index=SetID
	public short[] setItemIndex;		//index=SetID
	public short[] setUseLevel;			//index=SetID
	public short[] setUseValue;			//index=SetID
	public short[][] setDrop;			//index=SetID {Head,Weight}
	/**
	 * Six affect slots per set item; column 5 is the only one initializeSetAffects gathers into
	 * setAffects, and a negative ID there means the record adds no set bonus.
	 */
	public byte[][] setAffectID;		//index=SetID
	public short[][] setAffectValue;	//index=SetID
	public byte[] setShopFlag;			//index=SetID	shop||no cashe||no sale
	public int[] setPrice;				//index=SetID
	/** index=SetFlag */
	public ItemAffect[][] setAffects;
	/**
	 * Maps a part ID handed out by initializeSetAffects back to its position inside its flag's
	 * setPart row; e.g. part ID 3 is in setPart[1] = {2,3,4}, so setPartID[3] is 1.
	 */
	public byte[]setPartID;
	/** index=SetFlag subIndex=Set Part */
	public byte[][] setPart;
	
	/* GameData Hero Value */
	public String[] heroJobName;		//index=HeroJob
	public byte[][] heroBaseStatus;		//index=HeroJob	{Str.Vit.Sta.Sup}
	public byte[] heroBaseMana;			//index=HeroJob
	public short[][] heroStartEquip;	//index=HeroJob {Weapon,Helm,Chest,Shield,Feet}
	public String[] heroDesc;			//index=HeroJob
	public short[][] heroBody;			//index=HeroJob {Shoulder,Weapon,Helm}
	public short[] heroBaseHelth;		//index=HeroJob
	public String[][] heroFactorDesc;	//index=HeroJob {ATK,DEF,Magic,Hit}	
	public String[] heroName;			//index=HeroJob
	/**
	 * Six byte columns per row, filled by loadHeroStatusFactor.
	 */
	public byte[][] heroFactor;			//index=HeroLevel	
	
	/* GameData Skill Data */
	public String[] skillName;			//index=SkillID
	public String[] skillDesc;			//index=SkillID
	public String[] skillDescNext;		//index=SkillID
	/** 技能等级 为所需玩家等级 */
	public byte[] skillLearnLevel;		//index=SkillID
	public short[] skillManaUse;		//index=SkillID
	public byte[] skillManaGrow;		//index=SkillID
	public String[] skillTypeDesc;		//index=SkillID
	public byte[] skillTypeMask;		//index=SkillID ATK||DEF||..
	public byte[][] skillRequireData;	//index=SkillID		{Level,Special}
	public byte[][] skillValueIndex;	//index=SkillID		{All in One,normal}
	public byte[][] skillViewLocation;	//index=SkillID		{Where,Need Info}
	public short[][] skillTempValue;	//index=SkillID		{Need Target,x}
	/**
	 * 23 shorts per row, filled by loadSkillValue.
	 */
	public short[][] skillValue;		//index=SkillValue{Level Index}
	
	public byte[] affectBaseIndex;		//index=AffectID
	public short[][] affectValue;		//index=AffectID {maxAffect,minAffect}
	public short[] affectLevel;			//index=AffectID randomDeat=HeroLevel*value
	public String[] affectName;
	public String[] affectDesc;
	public byte[] affectMask;			//index=Magic||SuperEquip

	/* GameData Monster Data */
	public String[] monsterName;		//index=MonsterID
	public short[][] monsterhFactor;	//index=MonsterID{Atk,Def,Hth}
	public byte[] monsterType;			//index=MonsterID{Summon||BOSS...}
	public String[] monsterFile;		//index=MonsterID
	public byte[] monsterRange;			//index=MonsterID{Ice,Fire,Long}
	public short[] monsterFace;			//index=MonsterID
	public short[] monsterWidth;		//index=MonsterID
	public short[] monsterDepth;		//index=MonsterID
	public byte[][] monsterAIChance;	//index=MonsterID{Chance,Length}
	public byte[][] monsterAIDelay;		//index=MonsterID{Max,Min}
	public short[][] monsterAISearch;	//index=MonsterID{Small,Large}
	public short[][] monsterAILarge;	//index=MonsterID{Small,Large}
	public byte[] monsterDropCount;		//index=MonsterID
	public byte[] monsterDropChance;	//index=MonsterID
	public byte[] monsterDropQuality;	//index=MonsterID
	public byte[] monsterDropMagicChance;	//index=MonsterID
	public byte[][]monsterDropQualityChance;//index=MonsterID {Anglic,Legood,Gray,White}
	/**
	 * Stored as ints, unlike most tables here, because loadMonsterValue reads each value with
	 * readInt.
	 */
	public int[][] monsterLevelValue;	//index=MonsterID{Hth,Atk,Def};
	public int[] monsterExpValue;		//index=MonsterID
	
	/* Summon Skeleton Status Data */
	public short[][] summonSkeleton;	//summonSkeleton{hp,atk,def}
	
	/* Summon Succubi Status Data */
	public short[][] summonSuccubi;		//summonSuccubi{hp,atk,def}
	
	/* GameData Quest Data */
	public byte[] questType;			//stageIndex
	public short[][] questValue;		//index=StageIndex{Level,Data}
	
	/* GameData Stage Data */
	public String[] stageFile;			//index=StageIndex
	
	public byte[] stageIcon;
	public byte[] stageMusic;
	public byte[] stageBattleIndex;		//index=stageIndex {Where BattleFile has saved}
	/**index=stageIndex{{normal},{vsual},{boss},{treasure}} 
	 * 参见Stage<br>中生成新房间的几率和种类 */
	public byte[][] stageMonster;
	public byte[] stageStartRow;		//index=StageIndex
	public byte[] stageStartColumn;		//index=StageIndex
	public short[][] stageLevel;		//index=stageIndex {min Level,max Level}	
	
	public byte[] stageBoss;			//index=Stage {Boss ID}
	public String[] stageName;			//index=Stage {display name}
	public byte[] stageWorldIndex;		//index=Stage
	public String[] stagePreview;
	public byte[] stageFace;			//index=Stage
	
	public String[] worldName;			//index=worldIndex
	/**index=worldIndex{{Min},{Max}} */
	public short[][] worldStage;		//index=worldIndex{{Min},{Max}}
	public short[][] worldFlag;			//index=worldIndex{{Ex},{Big}} 图标所用
	public String[] worldDesc;			//index=worldIndex
	public String[] worldPreview;		//index=worldIndex
	
	public byte[] actStageIndex;		//index=ActIndex
	public byte[] actViewRow;			//index=ActIndex
	public byte[] actViewColumn;		//index=ActIndex
	public byte[] actTerrainType;		//index=ActIndex
	public byte[] actDoorMask;			//index=ActIndex
	public byte[] actRoomType;			//index=ActIndex
	
	public byte[] chatID;				//index=ChatID
	public short[] chatNext;			//index=ChatID		
	public String[] chatText;			//index=ChatID
	public byte[] chatDirection;		//index=ChatID
			
	//Global static methods
	/**
	 * @return The index of active act in scene.
	 */
	public static final int[] flitStageAct(int stageIndex){
		// Scans every act in order and keeps the indices whose stage matches, so the result is
		// ascending; e.g. actStageIndex {0,1,1,2} with stageIndex 1 gives {1,2}, and no match
		// gives an empty array. actStageIndex must already be set by load().
		Vector v=new Vector(8);
		for(int i=0;i<instance.actStageIndex.length;i++){
			if(stageIndex==instance.actStageIndex[i])
				v.addElement(new Integer(i));
		}
		// Copies the boxed indices into a primitive array sized exactly to the number of matches.
		int[]ret=new int[v.size()];
		for(int i=0;i<v.size();i++){
			ret[i]=((Integer)v.elementAt(i)).intValue();
		}
		return ret;
	}
	/** @return Chat Name String. */
	public static final String getChatName(int index){
		// The key is built by appending the index, so index 3 looks up "NPC.name3".
		return DKIII.getText("NPC.name"+index);
	}
	/** @return The Random Chat Text. */
	public static final String getRandomNpcChat(int index){
		// Picks a line from the chosen row with JMath.random bounded by that row's length; an
		// index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
		return NPC_CHAT[index][JMath.random(NPC_CHAT[index].length)];
	}
	/**
	 * Requires setName, setFlag, setAffectID and setAffectValue from loadItemSet, so it must be
	 * called after load(); it rebuilds setAffects, setPart and setPartID from scratch on each
	 * call.
	 */
	public void initializeSetAffects(){
		// One vector per set flag collects bonuses, because how many records carry each flag is
		// unknown until all of them are scanned.
		Vector[] v=new Vector[SET_COUNT];
		setAffects=new ItemAffect[SET_COUNT][];
		setPart=new byte[SET_COUNT][];
		// Sized by the number of set records but indexed by part ID up to 80, so at least 81 set
		// records must be loaded for the loop below to stay in range.
		setPartID=new byte[setName.length];
		for(int j=0;j<SET_COUNT;j++){
			setPart[j]=new byte[SET_PART_COUNT[j]];
			v[j]=new Vector(8);
		}
		// Each set record whose column-5 affect ID is non-negative adds one ItemAffect to its
		// flag's list, in record index order; setFlag values must lie in 0 to 26 to index v.
		for(int i=0;i<setName.length;i++){
			byte index=setFlag[i];
			if(setAffectID[i][5]>=0)
				v[index].addElement(new ItemAffect(setAffectID[i][5],setAffectValue[i][5]));
		}
		// Running part ID shared across all flags; it ends at 81, well inside the byte range.
		byte no=0;
		// Turns each vector into an array, then gives the flag its consecutive part IDs: flag 0
		// gets {0,1}, flag 1 gets {2,3,4}, flag 2 gets {5,6,7,8}, flag 3 gets {9,10}.
		for(int j=0;j<SET_COUNT;j++){
			setAffects[j]=new ItemAffect[v[j].size()];
			for(int k=0;k<v[j].size();k++){
				setAffects[j][k]=(ItemAffect)v[j].elementAt(k);
			}
			for(int k=0;k<SET_PART_COUNT[j];k++){
				setPart[j][k]=no;//setPart[j][k] ==> ID
				setPartID[no]=(byte)k;//setPartID[] ==> Index For j
				no++;
			}
		}
	}
	/**
	 * Sections carry no ID or length of their own, so the file must hold them in exactly the order
	 * of the switch below; each loader starts reading where the previous one stopped, and one
	 * wrong field width shifts every later section.
	 */
	public void load(String fileName)throws Exception
	{				
		DataInputStream dis=new DataInputStream(JDisplay.getInstance().getAssets().open(fileName));
		// With a count below 20 only the first sections load and the later arrays stay null; above
		// 20 the extra passes only print a message and read nothing.
		int count=dis.readShort();
		for(int i=0;i<count;i++){
			switch(i){
				case 0:loadAffectBase(dis);break;//Base Affect [ID]
				case 1:loadAffectValue(dis);break;
				case 2:loadQuestChat(dis);break;
				case 3:loadHeroStatusBase(dis);break;
				case 4:loadHeroStatusFactor(dis);break;
				case 5:loadItemUnique(dis);break;
				case 6:loadItemSet(dis);break;
				case 7:loadItemValue(dis);break;
				case 8:loadMonsterAI(dis);break;
				case 9:loadMonsterBase(dis);break;
				case 10:loadMonsterValue(dis);break;
				case 11:loadSkeletonStatus(dis);break;
				case 12:loadSuccubiStatus(dis);break;
				case 13:loadQuestValue(dis);break;
				case 14:loadSkillBase(dis);break;
				case 15:loadSkillValue(dis);break;
				case 16:loadStageAct(dis);break;
				case 17:loadStageBase(dis);break;
				case 18:loadStageFile(dis);break;
				case 19:loadStageWorld(dis);break;
				default :System.out.println("Unknow Access ID");break;
			}
		}
		dis.close();
	}	
	private final void loadItemValue(DataInputStream dis)throws Exception
	{
		// Every loader follows this pattern: a signed short record count (a negative one throws
		// NegativeArraySizeException at allocation), fresh arrays, then records written from index
		// count-1 down to 0, so the first record in the file gets the highest ID; with count 3 the
		// records land at 2, 1, 0.
		int count=dis.readShort();
		itemName=new String[count];
		itemValue=new short[count];
		itemDrop=new short[count][2];
		itemUseLevel=new byte[count];
		itemPowerValue=new byte[count];
		itemBuyPrice=new int[count];
		itemUniqueID=new short[count];
		itemMainType=new byte[count];
		itemSubType=new byte[count];
		itemEquipSlot=new byte[count];
		itemUseJob=new byte[count];
		itemUseIcon=new byte[count];

		for(int i=count-1;i>=0;i--)
		{
			// Field order per record is fixed by the file: UTF name, value short, two drop shorts,
			// two bytes, price int, unique ID short, then five bytes.
			itemName[i]=dis.readUTF();
			itemValue[i]=dis.readShort();
			itemDrop[i][0]=dis.readShort();
			itemDrop[i][1]=dis.readShort();
			itemUseLevel[i]=dis.readByte();						
			itemPowerValue[i]=dis.readByte();				
			itemBuyPrice[i]=dis.readInt();
			itemUniqueID[i]=dis.readShort();
			itemMainType[i]=dis.readByte();
			itemSubType[i]=dis.readByte();
			itemEquipSlot[i]=dis.readByte();
			itemUseJob[i]=dis.readByte();
			itemUseIcon[i]=dis.readByte();
		}
	}
	private final void loadItemUnique(DataInputStream dis)throws Exception
	{
		// Each record holds a UTF name, a level short, two drop shorts and a price int, then nine
		// affect slots of one byte ID followed by one short value, then the item index and shop
		// flag.
		int count=dis.readShort();
		uniqueName=new String[count];
		uniqueUseLevel=new short[count];
		uniqueDrop=new short[count][2];
		uniquePrice=new int[count];				
		uniqueAffectID=new byte[count][9];		//index=UniID
		uniqueAffectValue=new short[count][9];
		uniqueItemIndex=new short[count];
		uniqueShopFlag=new byte[count];
		for(int i=count-1;i>=0;i--)	
		{
			uniqueName[i]=dis.readUTF();
			uniqueUseLevel[i]=dis.readShort();
			uniqueDrop[i][0]=dis.readShort();
			uniqueDrop[i][1]=dis.readShort();
			uniquePrice[i]=dis.readInt();
			uniqueAffectID[i][0]=dis.readByte();
			uniqueAffectValue[i][0]=dis.readShort();
			uniqueAffectID[i][1]=dis.readByte();
			uniqueAffectValue[i][1]=dis.readShort();
			uniqueAffectID[i][2]=dis.readByte();
			uniqueAffectValue[i][2]=dis.readShort();
			uniqueAffectID[i][3]=dis.readByte();
			uniqueAffectValue[i][3]=dis.readShort();
			uniqueAffectID[i][4]=dis.readByte();
			uniqueAffectValue[i][4]=dis.readShort();
			uniqueAffectID[i][5]=dis.readByte();
			uniqueAffectValue[i][5]=dis.readShort();
			uniqueAffectID[i][6]=dis.readByte();
			uniqueAffectValue[i][6]=dis.readShort();
			uniqueAffectID[i][7]=dis.readByte();
			uniqueAffectValue[i][7]=dis.readShort();
			uniqueAffectID[i][8]=dis.readByte();
			uniqueAffectValue[i][8]=dis.readShort();
			uniqueItemIndex[i]=dis.readShort();
			uniqueShopFlag[i]=dis.readByte();
		}
	}
	private final void loadItemSet(DataInputStream dis)throws Exception
	{
		// Records start with two UTF strings split by the flag byte; the six affect slots use the
		// same byte-then-short layout as unique items, and slot 5 feeds initializeSetAffects.
		int count=dis.readShort();
		setName=new String[count];
		setFlag=new byte[count];
		setPartName=new String[count];
		setItemIndex=new short[count];
		setUseLevel=new short[count];
		setUseValue=new short[count];
		setDrop=new short[count][2];
		setAffectID=new byte[count][6];
		setAffectValue=new short[count][6];
		setShopFlag=new byte[count];	
		setPrice=new int[count];

		// Each readUTF consumes a two-byte length followed by that many modified UTF-8 bytes, so
		// string fields have no fixed width.
		for(int i=count-1;i>=0;i--)
		{
			setName[i]=dis.readUTF();
			setFlag[i]=dis.readByte();
			setPartName[i]=dis.readUTF();
			setItemIndex[i]=dis.readShort();						
			setUseLevel[i]=dis.readShort();				
			setUseValue[i]=dis.readShort();
			setDrop[i][0]=dis.readShort();
			setDrop[i][1]=dis.readShort();
			setAffectID[i][0]=dis.readByte();
			setAffectValue[i][0]=dis.readShort();
			setAffectID[i][1]=dis.readByte();
			setAffectValue[i][1]=dis.readShort();
			setAffectID[i][2]=dis.readByte();
			setAffectValue[i][2]=dis.readShort();
			setAffectID[i][3]=dis.readByte();
			setAffectValue[i][3]=dis.readShort();
			setAffectID[i][4]=dis.readByte();
			setAffectValue[i][4]=dis.readShort();
			setAffectID[i][5]=dis.readByte();
			setAffectValue[i][5]=dis.readShort();
			setShopFlag[i]=dis.readByte();
			setPrice[i]=dis.readInt();			
		}
	}
	private final void loadHeroStatusBase(DataInputStream dis)throws Exception
	{
		// Records mix seven UTF strings with fixed-width stats; the four factor descriptions come
		// after the base health short.
		int count=dis.readShort();
		heroJobName=new String[count];
		heroBaseStatus=new byte[count][4];
		heroBaseMana=new byte[count];
		heroStartEquip=new short[count][5];
		heroDesc=new String[count];
		heroBody=new short[count][3];
		heroBaseHelth=new short[count];
		heroFactorDesc=new String[count][4];
		heroName=new String[count];
		for(int i=count-1;i>=0;i--)
		{
			heroJobName[i]=dis.readUTF();
			// Base stats are signed bytes, so each holds -128 to 127.
			heroBaseStatus[i][0]=dis.readByte();
			heroBaseStatus[i][1]=dis.readByte();
			heroBaseStatus[i][2]=dis.readByte();
			heroBaseStatus[i][3]=dis.readByte();
			heroBaseMana[i]=dis.readByte();
			heroStartEquip[i][0]=dis.readShort();
			heroStartEquip[i][1]=dis.readShort();
			heroStartEquip[i][2]=dis.readShort();
			heroStartEquip[i][3]=dis.readShort();
			heroStartEquip[i][4]=dis.readShort();
			heroDesc[i]=dis.readUTF();					
			heroBody[i][0]=dis.readShort();	
			heroBody[i][1]=dis.readShort();			
			heroBody[i][2]=dis.readShort();			
			heroBaseHelth[i]=dis.readShort();		
			heroFactorDesc[i][0]=dis.readUTF();					
			heroFactorDesc[i][1]=dis.readUTF();					
			heroFactorDesc[i][2]=dis.readUTF();					
			heroFactorDesc[i][3]=dis.readUTF();				
			heroName[i]=dis.readUTF();					
		}
	}
	private final void loadHeroStatusFactor(DataInputStream dis)throws Exception
	{
		// Fixed six-byte rows with no strings, so a section of n rows takes 6n bytes after its
		// count.
		int count=dis.readShort();		
		heroFactor=new byte[count][6];
		
		for(int i=count-1;i>=0;i--)
		{
			heroFactor[i][0]=dis.readByte();			
			heroFactor[i][1]=dis.readByte();	
			heroFactor[i][2]=dis.readByte();			
			heroFactor[i][3]=dis.readByte();	
			heroFactor[i][4]=dis.readByte();			
			heroFactor[i][5]=dis.readByte();	
		}
	}
	private final void loadSkillBase(DataInputStream dis)throws Exception
	{
		// Four UTF strings per record are interleaved with the numbers: name, description and
		// next-level description first, and the type description after the mana fields.
		int count=dis.readShort();
		skillName=new String[count];
		skillDesc=new String[count];
		skillDescNext=new String[count];		
		skillLearnLevel=new byte[count];
		skillManaUse=new short[count];
		skillManaGrow=new byte[count];
		skillTypeDesc=new String[count];
		skillTypeMask=new byte[count];
		skillRequireData=new byte[count][2];
		skillValueIndex=new byte[count][2];
		skillViewLocation=new byte[count][2];
		skillTempValue=new short[count][2];
		for(int i=count-1;i>=0;i--)
		{
			skillName[i]=dis.readUTF();
			skillDesc[i]=dis.readUTF();						
			skillDescNext[i]=dis.readUTF();					
			skillLearnLevel[i]=dis.readByte();			
			skillManaUse[i]=dis.readShort();
			skillManaGrow[i]=dis.readByte();
			skillTypeDesc[i]=dis.readUTF();								
			skillTypeMask[i]=dis.readByte();							
			skillRequireData[i][0]=dis.readByte();
			skillRequireData[i][1]=dis.readByte();								
			skillValueIndex[i][0]=dis.readByte();
			skillValueIndex[i][1]=dis.readByte();
			skillViewLocation[i][0]=dis.readByte();
			skillViewLocation[i][1]=dis.readByte();			
			skillTempValue[i][0]=dis.readShort();
			skillTempValue[i][1]=dis.readShort();	
		}
	}
	private final void loadSkillValue(DataInputStream dis)throws Exception
	{
		// Each row is 23 shorts, 46 bytes, with nothing between rows.
		int count=dis.readShort();
		skillValue=new short[count][23];
		for(int i=count-1;i>=0;i--)
		{		
			skillValue[i][0]=dis.readShort();	
			skillValue[i][1]=dis.readShort();	
			skillValue[i][2]=dis.readShort();
			skillValue[i][3]=dis.readShort();
			skillValue[i][4]=dis.readShort();
			skillValue[i][5]=dis.readShort();	
			skillValue[i][6]=dis.readShort();
			skillValue[i][7]=dis.readShort();	
			skillValue[i][8]=dis.readShort();
			skillValue[i][9]=dis.readShort();	
			skillValue[i][10]=dis.readShort();
			skillValue[i][11]=dis.readShort();	
			skillValue[i][12]=dis.readShort();
			skillValue[i][13]=dis.readShort();	
			skillValue[i][14]=dis.readShort();
			skillValue[i][15]=dis.readShort();	
			skillValue[i][16]=dis.readShort();
			skillValue[i][17]=dis.readShort();	
			skillValue[i][18]=dis.readShort();
			skillValue[i][19]=dis.readShort();	
			skillValue[i][20]=dis.readShort();
			skillValue[i][21]=dis.readShort();	
			skillValue[i][22]=dis.readShort();
		}
	}
	private final void loadAffectBase(DataInputStream dis)throws Exception
	{
		// Loaded first of all sections; each record is a UTF name, a UTF description and one mask
		// byte.
		int count=dis.readShort();
		affectName=new String[count];
		affectDesc=new String[count];
		affectMask=new byte[count];
		for(int i=count-1;i>=0;i--)
		{
			affectName[i]=dis.readUTF();
			affectDesc[i]=dis.readUTF();
			affectMask[i]=dis.readByte();
		}
	}
	private final void loadAffectValue(DataInputStream dis)throws Exception
	{
		// Fixed seven-byte records: one base-index byte, then max and min affect shorts, then the
		// level short.
		int count=dis.readShort();
		affectBaseIndex=new byte[count];
		affectValue=new short[count][2];
		affectLevel=new short[count];
		for(int i=count-1;i>=0;i--)
		{					
			affectBaseIndex[i]=dis.readByte();	
			affectValue[i][0]=dis.readShort();
			affectValue[i][1]=dis.readShort();
			affectLevel[i]=dis.readShort();
		}
	}
	private final void loadMonsterBase(DataInputStream dis)throws Exception
	{
		// Two UTF strings per record, name first and file after the type byte, with shorts and
		// bytes between them.
		int count=dis.readShort();
		monsterName=new String[count];
		monsterhFactor=new short[count][3];
		monsterType=new byte[count];
		monsterFile=new String[count];
		monsterRange=new byte[count];
		monsterFace=new short[count];
		monsterWidth=new short[count];
		monsterDepth=new short[count];
		for(int i=count-1;i>=0;i--)				
		{
			monsterName[i]=dis.readUTF();
			monsterhFactor[i][0]=dis.readShort();	
			monsterhFactor[i][1]=dis.readShort();
			monsterhFactor[i][2]=dis.readShort();
			monsterType[i]=dis.readByte();
			monsterFile[i]=dis.readUTF();
			monsterRange[i]=dis.readByte();
			monsterFace[i]=dis.readShort();
			monsterWidth[i]=dis.readShort();
			monsterDepth[i]=dis.readShort();			
		}
	}
	private final void loadMonsterAI(DataInputStream dis)throws Exception
	{
		// Fixed 20-byte records: 4 bytes of search shorts, 2 chance bytes, 2 delay bytes, 4 bytes
		// of large shorts, 4 drop bytes and 4 quality-chance bytes.
		int count=dis.readShort();		
		monsterAISearch=new short[count][2];
		monsterAIChance=new byte[count][2];
		monsterAIDelay=new byte[count][2];
		monsterAILarge=new short[count][2];
		monsterDropCount=new byte[count];
		monsterDropChance=new byte[count];
		monsterDropQuality=new byte[count];
		monsterDropMagicChance=new byte[count];
		monsterDropQualityChance=new byte[count][4];
		for(int i=count-1;i>=0;i--)
		{	
			monsterAISearch[i][0]=dis.readShort();
			monsterAISearch[i][1]=dis.readShort();
			monsterAIChance[i][0]=dis.readByte();
			monsterAIChance[i][1]=dis.readByte();
			monsterAIDelay[i][0]=dis.readByte();
			monsterAIDelay[i][1]=dis.readByte();
			monsterAILarge[i][0]=dis.readShort();
			monsterAILarge[i][1]=dis.readShort();
			
			monsterDropCount[i]=dis.readByte();
			monsterDropChance[i]=dis.readByte();
			monsterDropQuality[i]=dis.readByte();
			monsterDropMagicChance[i]=dis.readByte();
			monsterDropQualityChance[i][0]=dis.readByte();
			monsterDropQualityChance[i][1]=dis.readByte();
			monsterDropQualityChance[i][2]=dis.readByte();
			monsterDropQualityChance[i][3]=dis.readByte();
		}
	}
	private final void loadMonsterValue(DataInputStream dis)throws Exception
	{
		// Fixed 16-byte records of four ints: health, attack and defence values, then experience.
		int count=dis.readShort();
		monsterLevelValue=new int[count][3];
		monsterExpValue=new int[count];
		for(int i=count-1;i>=0;i--)				
		{									
			monsterLevelValue[i][0]=dis.readInt();
			monsterLevelValue[i][1]=dis.readInt();
			monsterLevelValue[i][2]=dis.readInt();
			monsterExpValue[i]=dis.readInt();
		}
	}
	private final void loadSkeletonStatus(DataInputStream dis)throws Exception
	{
		// Three shorts per row, 6 bytes each.
		int count=dis.readShort();
		summonSkeleton=new short[count][3];
		for(int i=count-1;i>=0;i--)
		{
			summonSkeleton[i][0]=dis.readShort();	
			summonSkeleton[i][1]=dis.readShort();
			summonSkeleton[i][2]=dis.readShort();
		}
	}
	private final void loadSuccubiStatus(DataInputStream dis)throws Exception
	{
		// Same layout as the skeleton section: three shorts per row.
		int count=dis.readShort();
		summonSuccubi=new short[count][3];
		for(int i=count-1;i>=0;i--)				
		{
			summonSuccubi[i][0]=dis.readShort();	
			summonSuccubi[i][1]=dis.readShort();
			summonSuccubi[i][2]=dis.readShort();
		}
	}
	private final void loadStageFile(DataInputStream dis)throws Exception
	{
		// Each record is a UTF file name followed by an icon byte and a music byte.
		int count=dis.readShort();
		stageFile=new String[count];
		stageIcon=new byte[count];
		stageMusic=new byte[count];
		for(int i=count-1;i>=0;i--)
		{
			stageFile[i]=dis.readUTF();
			stageIcon[i]=dis.readByte();
			stageMusic[i]=dis.readByte();
		}
	}
	private final void loadStageBase(DataInputStream dis)throws Exception
	{
		// Records begin and end with a UTF string (name, then preview); the four stageMonster
		// bytes follow the battle index.
		int count=dis.readShort();
		stageName=new String[count];
		stageWorldIndex=new byte[count];
		stageBattleIndex=new byte[count];
		stageMonster=new byte[count][4];
		stageBoss=new byte[count];			
		stageLevel=new short[count][2];
		stageStartRow=new byte[count];
		stageStartColumn=new byte[count];
		stagePreview=new String[count];
		stageFace=new byte[count];
		for(int i=count-1;i>=0;i--)
		{
			stageName[i]=dis.readUTF();
			stageWorldIndex[i]=dis.readByte();
			stageBattleIndex[i]=dis.readByte();
			stageMonster[i][0]=dis.readByte();
			stageMonster[i][1]=dis.readByte();
			stageMonster[i][2]=dis.readByte();
			stageMonster[i][3]=dis.readByte();
			stageBoss[i]=dis.readByte();			
			stageLevel[i][0]=dis.readShort();	
			stageLevel[i][1]=dis.readShort();
			stageStartRow[i]=dis.readByte();
			stageStartColumn[i]=dis.readByte();
			stagePreview[i]=dis.readUTF();
			stageFace[i]=dis.readByte();
		}
	}
	private final void loadStageWorld(DataInputStream dis)throws Exception
	{
		// The read order sets the file layout, not the allocation order: stage range shorts come
		// before flag shorts.
		int count=dis.readShort();
		worldName=new String[count];
		worldFlag=new short[count][2];
		worldStage=new short[count][2];
		worldDesc=new String[count];
		worldPreview=new String[count];
		for(int i=count-1;i>=0;i--)				
		{
			worldName[i]=dis.readUTF();
			worldStage[i][0]=dis.readShort();	
			worldStage[i][1]=dis.readShort();
			worldFlag[i][0]=dis.readShort();		
			worldFlag[i][1]=dis.readShort();
			worldDesc[i]=dis.readUTF();
			worldPreview[i]=dis.readUTF();
		}
	}
	private final void loadStageAct(DataInputStream dis)throws Exception
	{
		// Fixed six-byte records; actStageIndex is the column flitStageAct matches against a stage
		// index.
		int count=dis.readShort();
		actStageIndex=new byte[count];
		actViewRow=new byte[count];
		actViewColumn=new byte[count];
		actTerrainType=new byte[count];
		actDoorMask=new byte[count];
		actRoomType=new byte[count];
		for(int i=count-1;i>=0;i--){
			actStageIndex[i]=dis.readByte();
			actViewRow[i]=dis.readByte();
			actViewColumn[i]=dis.readByte();
			actTerrainType[i]=dis.readByte();									
			actDoorMask[i]=dis.readByte();					
			actRoomType[i]=dis.readByte();					
		}
	}
	private final void loadQuestValue(DataInputStream dis)throws Exception
	{
		// Fixed five-byte records: a type byte and two shorts.
		int count=dis.readShort();
		questType=new byte[count];
		questValue=new short[count][2];
		for(int i=count-1;i>=0;i--)
		{
			questType[i]=dis.readByte();
			questValue[i][0]=dis.readShort();
			questValue[i][1]=dis.readShort();
		}
	}
	private final void loadQuestChat(DataInputStream dis)throws Exception
	{
		// Records mix widths: an ID byte, a next-chat short, a UTF text and a direction byte.
		int count=dis.readShort();
		chatID=new byte[count];
		chatNext=new short[count];
		chatText=new String[count];
		chatDirection=new byte[count];
		for(int i=count-1;i>=0;i--){
			chatID[i]=dis.readByte();
			chatNext[i]=dis.readShort();
			chatText[i]=dis.readUTF();
			chatDirection[i]=dis.readByte();
		}
	}
}
