/*
 * Battle manager for challenge stages, where every table is indexed by the stage index (0 to 4)
 * and the monster level table also by difficulty. The constructor fills the boss cache for the
 * stage before initDataAtStage runs. Regular spawns pick a random id from the stage's MONSTER_ID
 * row at a level inside the difficulty's range; bosses are drawn at random from the cache and
 * removed, so each boss id comes out at most once per manager. Winning shows a ChallengeWinView
 * popup and opens the completion gate; quests, treasure and elite-to-boss rooms are turned off.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.ChallengeWinView;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Vector;

public class ChallengeManager extends BattleManager 
{
	
	public static final int SIZE = 5;
	
	public static final int[][] USE_LEVEL = new int[][]{ 
		{ 10 , 20 , 30 ,  40 , 50} ,
		{ 60 , 70 , 80 , 90 , 99} ,
		{ 99 , 99 , 99 ,  99 ,  99}
	};
	
	public static final int[] BONUS_GOLD = new int[]{ 5000 , 10000 , 20000 , 30000 , 50000};
	
	public static final int[] MEDAL_ID = new int[]{ 3 , -1 , 4 , -1 , 5};
	
	/**
	 * Indexed [job][medal slot]; -1 marks a slot with no medal description.
	 */
	private static final int[][] MEDAL_IN = new int[][]{
		{ 0 , -1 , 1 , -1 , 2,  } ,
		{ 3 , -1 , 4 , -1 , 2 } ,
		{ 5 , -1 , 6 , -1 , 2 } ,
		{ 3 , -1 , 4 , -1 , 2 } ,
	};
	
	
	
	
	public static final byte[][] START = new byte[][]
   	{
		{0,4},
		{2,2},
		{1,2},
		{1,3},
		{1,3},
	};
	
	public static final String getChallengeName(int index)
	{
		return DKIII.getText("CHALLENGE.name"+index);
	}
	
	public static final String getMedalDesc( int job , int index )
	{
		int m = MEDAL_IN[job][index];
		return m < 0 ? "" : DKIII.getText("MEDAL.desc"+MEDAL_IN[job][index]);
	}
	
	public static final int[] MEDAL_COLOR = new int[]
    {
		0xff83fe77,
		0xff000000,
		0xff77d9fe,
		0xff000000,
		0xffe077fe
	};
	
	/**
	 * Indexed [difficulty][stage] as {lowest, highest} level; e.g. difficulty 0, stage 2 gives
	 * 30..39.
	 */
	public static final short[][][] MONSTER_LEVEL = new short[][][]
   	{
		{	
			{ 10, 19 } , 
			{ 20, 29 } , 
			{ 30, 39 } , 
			{ 40, 49 } , 
			{ 50, 59 } ,
		},
		{	
			{ 70, 79 } , 
			{ 80, 89 } , 
			{ 90, 99 } , 
			{ 100, 109 } , 
			{ 110, 119 } ,
		},
		{	
			{ 130, 139 } , 
			{ 140, 149 } , 
			{ 150, 159 } , 
			{ 160, 169 } , 
			{ 170, 180 } ,
		},
	};
	
	public static final byte[][] MONSTER_ID = new byte[][]
  	{
		{0,1,2,6,7,8,12,13,14},
		{9,10,11,18,19,20,15,16,17},
		{3,4,5,6,7,8,15,16,17},
		{12,13,14,15,16,17,18,19,20},
		{15,16,17,9,10,11,6,7,8}
	};
	
	public static final byte[][] BOSS_ID = new byte[][]
   	{
		{	39,40,41	} ,
		{	40,41,42	} ,
		{	40,41,42,43	} ,
		{	41,42,43,44	} ,
		{	41,42,43,44,45	} ,
	};
	
	/**
	 * Boss ids not yet spawned for this stage, filled from BOSS_ID.
	 */
	private Vector bossCache;
	
	public ChallengeManager(int stage) {
		super();
		this.bossCache = new Vector(BOSS_ID[stage].length);
		this.initBossCache(stage);
		this.initDataAtStage(stage);
	}
	
	public String getStageName()
	{
		return DKIII.getText("CHALLENGE.name"+this.getStageIndex());
	}
	
	public int getStartColumn()
	{
		return START[this.getStageIndex()][0];
	}
	
	public int getStartRow()
	{
		return START[this.getStageIndex()][1];
	}
	
	protected void initBossCache( int stage )
	{
		for( int i = 0 ; i < ChallengeManager.BOSS_ID[stage].length ; i++ )
		{
			this.bossCache.addElement( new Integer(BOSS_ID[stage][i]) );
		}
	}
	
	/**
	 * Room type 1 gives 2 elites and type 2 gives 1; other types use the parent count.
	 */
	public int getEilteAppearCount( int i )
	{
		switch ( GameData.instance.actRoomType[getActData(i).act] ) 
		{
		case 1:
			return 2;
		case 2:
			return 1;
		default:
		}
		return super.getEilteAppearCount(i);
	}
	
	public boolean isEliteToBossRoom()
	{
		return false;
	}
	
	public int getTreasureChance()
	{
		return 0;
	}
	
	public boolean hasQuest()
	{
		return false;
	}
	
	public void onBattleWin()
	{
		this.addPopups( new ChallengeWinView(this));
		this.openCompleteGate();
	}
	
	/**
	 * Challenge act lists are stored in GameData under the stage index plus 100.
	 */
	public int[] flitStageAct(int stage) {
		return GameData.flitStageAct(stage+100);
	}
	
	public byte getMonsterSpwanID()
	{
		return MONSTER_ID[getStageIndex()][JMath.random(MONSTER_ID[getStageIndex()].length)];
	}
	
	public int getMonsterSpwanLevel()
	{
		return JMath.random(MONSTER_LEVEL[GameRecord.getCurrentDiff()][this.getStageIndex()][0],MONSTER_LEVEL[GameRecord.getCurrentDiff()][this.getStageIndex()][1])  ;
	}
	
	public byte getBossSpwanID()
	{
		if( bossCache.size() > 0 )
		{
			Integer boss = (Integer)bossCache.elementAt(JMath.random(bossCache.size()));
			this.bossCache.removeElement(boss);
			return boss.byteValue();
		}
		// -1 signals that every boss of the stage has been used.
		return -1;
	}
	
	public int getBossSpwanLevel()
	{
		// Bosses use the top of the stage's level range, e.g. 39 at difficulty 0, stage 2.
		return MONSTER_LEVEL[GameRecord.getCurrentDiff()][this.getStageIndex()][1]  ;
	}

}
