/*
 * Builds and drives the regular monsters of a battle scene, with each numeric id selecting rows of
 * the shared GameData tables for file, body size, stats, AI timing, drops and name. createMoster
 * picks the dedicated boss class for ids 39 to 45, BossMonster for table type 2, and this class
 * otherwise. Once placed, the engine calls onSequenceChanged as animation frames advance, and the
 * per-family branches there fire hit boxes, projectiles and skill loops. Elite and boss state
 * (getAIType) also selects the AI tables and changes hit, debuff and painting rules.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.BattleNpc;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.BladeWave;
import com.dalsalix.game.dkiii.scene.effect.FileBall;
import com.dalsalix.game.dkiii.util.GameData;

import java.util.Vector;

public class MonsterUnit extends BattleNpc {
	/**
	 * Ids 0 to 20 are the regular families in three tiers, 21 to 38 are the B variants and 39 to
	 * 45 have their own classes; every id is used directly as an index into the GameData monster
	 * arrays.
	 */
	public static final byte SKELETON_1=0;
	public static final byte SKELETON_2=1;
	public static final byte SKELETON_3=2;
	public static final byte CORPSE_1=3;
	public static final byte CORPSE_2=4;
	public static final byte CORPSE_3=5;
	public static final byte MAGIC_1=6;
	public static final byte MAGIC_2=7;
	public static final byte MAGIC_3=8;
	public static final byte BANSHEE_1=9;
	public static final byte BANSHEE_2=10;
	public static final byte BANSHEE_3=11;
	public static final byte DEVIL_1=12;
	public static final byte DEVIL_2=13;
	public static final byte DEVIL_3=14;
	public static final byte ARMOUR_1=15;
	public static final byte ARMOUR_2=16;
	public static final byte ARMOUR_3=17;
	public static final byte WOLF_1=18;
	public static final byte WOLF_2=19;
	public static final byte WOLF_3=20;
	
	public static final byte MAGIC_B1=21;
	public static final byte SKELETON_B1=22;
	public static final byte CORPSE_B1=23;
	public static final byte SKELETON_B2=24;
	public static final byte MAGIC_B2=25;
	public static final byte CORPSE_B2=26;
	public static final byte BANSHEE_B1=27;
	public static final byte WOLF_B1=28;
	public static final byte ARMOUR_B1=29;
	public static final byte BANSHEE_B2=30;
	public static final byte DEVIL_B1=31;
	public static final byte WOLF_B2=32;
	public static final byte MAGIC_B3=33;
	public static final byte ARMOUR_B2=34;
	public static final byte BANSHEE_B3=35;
	public static final byte DEVIL_B2=36;
	public static final byte ARMOUR_B3=37;
	public static final byte DEVIL_B3=38;
	
	public static final byte DRAK_KNIGHT = 39;
	public static final byte LICH_KING = 40;
	public static final byte SUCCUBI_QUEEN = 41;
	public static final byte ABYSS_LORD = 42;
	public static final byte RUIN_HAND = 43;
	public static final byte HELL_MASTER = 44;
	public static final byte FALLEN_ANGLE = 45;
	/**
	 * Action code for the special attack, used by fireActionAttack and by the ACTION_SKILL
	 * branches of onSequenceChanged.
	 */
	public static final int ACTION_SKILL = 4;
	
	private static final String ELITE_EFFECT = "effect_GH01";
	
	public static final MonsterUnit createMoster(SceneManager s, int moster, int level, int x, int y, int z)
	{
		MonsterUnit unit;
		switch(moster){
		case DRAK_KNIGHT:
			unit = new DarkKnightBoss(s, level, x, y, z);
			break;
		case LICH_KING:
			unit = new LichKingBoss(s, level, x, y, z);
			break;
		case SUCCUBI_QUEEN:
			unit = new SuccubiQueenBoss(s, level, x, y, z);
			break;
		case ABYSS_LORD:
			unit = new AbyssLordBoss(s, level, x, y, z);
			break;
		case RUIN_HAND:
			unit = new RuinHandBoss(s, level, x, y, z);
			break;
		case HELL_MASTER:
			unit = new HellMasterBoss(s, level, x, y, z);
			break;
		case FALLEN_ANGLE:
			unit = new FallenAngleBoss(s, level, x, y, z);
			break;
		default:
			// Ids without a dedicated class are split on the table type: exactly 2 gives a
			// BossMonster, any other value a plain MonsterUnit.
			unit =((GameData.instance.monsterType[moster]== 2)?
					new BossMonster(s, moster, level, x, y, z): new MonsterUnit(s, moster, level, x, y, z));
		}		
		return unit;
	}
	
	private byte id;
	
	public MonsterUnit(SceneManager manager, int monster, int level, int x, int y, int z)
	{
		super(manager, GameData.instance.monsterFile[monster], x, y, z);
		this.id = (byte)monster;
		
		setXSpeed(4);
		setZSpeed(2);
		
		// Width and depth from the tables are doubled by the shift, so a table width of 20 gives a
		// body 40 wide; the height is always 64.
		setBodySize(GameData.instance.monsterWidth[monster] << 1, 64, GameData.instance.monsterDepth[monster] << 1);
		
		setAI(0);
		// Type 2 or higher gets boss rank, the same test that isBoss uses.
		if(GameData.instance.monsterType[monster]>=2)
			setSpriteRank(RANK_BOSS);
		else
			setSpriteRank(RANK_COMMON);
		// setLevel comes after the id is stored because it reads the stat tables through id.
		setLevel(level);
		
		setPaintShandow(true);
	}
	
	
	/**
	 * Hit chance is own hit chance plus 100 minus the target's dodge, for example 10 + 100 - 30 =
	 * 80, so a random draw below 80 hits; a result of 100 or more always hits.
	 */
	public boolean checkHit(SceneSprite dest)
	{
		int destDodge = dest.getDodgeChance();
		int dodge = getHitChance();
		dodge = dodge +100-destDodge;
		return (JMath.random(100)<dodge);
	}
	
	public void install()
	{
		super.install();
		// The ready marker is made after the parent install, and ready(x, y) does nothing while
		// this is null, so skill wind-ups before install or after distroy draw nothing.
		ready = new MonsterReady();
	}
	
	public void distroy()
	{
		super.distroy();
		// The aura is created lazily in paintShandow, so it may not exist yet.
		if(eliteEffect!=null)
		{
			eliteEffect.setVisible(false);
			eliteEffect.distroy();
			eliteEffect=null;
		}
		if(ready!=null)
		{
			ready=null;
		}
	}
	
	/*
	 * attribute
	 */
	public boolean isBoss(){
		return  GameData.instance.monsterType[id] >= 2;
	}
	
	public boolean isElite()
	{
		return elited;
	}
	
	public byte getID()
	{
		return id;
	}
	
	public int getAttackRangX()
	{
		return GameData.instance.monsterAISearch[getAIType()][0];
	}
	
	public int getAttackRangZ()
	{
		return GameData.instance.monsterAISearch[getAIType()][1];
	}
	
	public int getSkillRangX()
	{
		return GameData.instance.monsterAILarge[getAIType()][0];
	}
	
	public int getSkillRangZ()
	{
		return GameData.instance.monsterAILarge[getAIType()][1];
	}
	
	public boolean isDirectionChangable()
	{
		return true;
	}
	
	public int getAIType()
	{
		// Bosses use their table type (2 or higher) as AI row, elites row 1 and common monsters
		// row 0, so every AI, drop and range table is indexed by this.
		return isBoss()?GameData.instance.monsterType[id]:(isElite()?1:0);
	}
	
	/*
	 * elites data
	 */
	private boolean elited;
	
	/**
	 * Bosses cannot become elite and a repeat call changes nothing; the flag is set before
	 * resetHelth so whatever it reads through getMaxHelth already sees the threefold elite value.
	 */
	public void changeToElite()
	{
		if(!isBoss())
		{
			if(!isElite())
			{
				elited=true;
				resetHelth();
			}
		}
	}
	
	private int data[];
	public void setMonsterData(int[] data)
	{
		this.data=data;
	}
	
	public int[] getMonsterData()
	{
		return data;
	}
	
	/*
	 * logic cotroller
	 */
	public void setLevel(int level)
	{
		super.setLevel(level);
		setMaxHelth(calculateMaxHelth(id, level));
		setDamage(calculateDamage(id, level));
		setDefence(calculateDefence(id, level));
		refreshPhysicsResist();
		resetHelth();
	}
	
	/**
	 * Level is clamped to 1..180 before the row lookup at level - 1, so level 0 reads row 0 and
	 * level 200 reads row 179; JMath.percent then combines the monster's factor out of 100 with
	 * that row's base health.
	 */
	public static final int calculateMaxHelth(int moster, int level)
	{
		if(level<1)
			level=1;
		else if(level>180)
			level=180;
		return JMath.percent(GameData.instance.monsterhFactor[moster][0], 100
							, GameData.instance.monsterLevelValue[level-1][0]);
	}
	
	/**
	 * Same clamp and lookup as calculateMaxHelth, using column 1 of both tables.
	 */
	public static final int calculateDamage(int moster, int level)
	{
		if(level<1)
			level=1;
		else if(level>180)
			level=180;
		return JMath.percent(GameData.instance.monsterhFactor[moster][1], 100
							, GameData.instance.monsterLevelValue[level-1][1]);
	}

	/**
	 * Same clamp and lookup, using column 2 of both tables.
	 */
	public static final int calculateDefence(int moster, int level) 
	{
		if(level<1)
			level=1;
		else if(level>180)
			level=180;
		return JMath.percent(GameData.instance.monsterhFactor[moster][2], 100
							, GameData.instance.monsterLevelValue[level-1][2]);
	}
		
	
	/*
	 * logic controller
	 */
	
	public void setVisible(boolean vis)
	{
		super.setVisible(vis);
		// Each call with false reports the monster as removed to the manager.
		if(!vis)
		{
			getManager().onMonsterRemoved(this);
		}
	}

	public int getUseSkillChance()
	{
		return 100;
	}
	
	/*
	 * behoviar
	 */
	public void fireActionAttack()
	{
		refreshDirectionToTarget();
		if(isInAttackRang(getTarget()))
		{
			if(isUnitAttackable())
			{
				// Common monsters always use the plain attack; elites and bosses roll against
				// getUseSkillChance, which is 100 here, so they use the skill unless a subclass
				// lowers the chance.
				if(!isElite() && !isBoss())
				{
					setAction(ACTION_ATTACK);

				}
				else
				{
					int skillValue = JMath.random(100);
					if(skillValue<getUseSkillChance())
					{
						setAction(ACTION_SKILL);
					}
					else
					{
						setAction(ACTION_ATTACK);
					}
				}
			}
		}
	}
	
	public void fireUnitDead()
	{
		// The isDeathing guard keeps a second call from reporting death and drops to the manager
		// again.
		if(!isDeathing())
		{
			super.fireUnitDead();
			getManager().onMonsterDeath(this);
			getManager().onMonsterDrop(this);
		}
		
	}
	
	/*
	 * manager request
	 */
	public int calculateAIDelay()
	{
		return JMath.random(GameData.instance.monsterAIDelay[getAIType()][0], 
				GameData.instance.monsterAIDelay[getAIType()][1]);
	}
	
	public int getSearchChance()
	{
		return GameData.instance.monsterAIChance[getAIType()][0];
	}
	
	public int getAttackChance()
	{
		return GameData.instance.monsterAIChance[getAIType()][1];
	}
	
	/**
	 * Repeats left in the current skill loop; set at the skill's first frame and counted down at
	 * each strike frame.
	 */
	private int skillCount;
	
	public int getReadyX(int xoff)
	{
		// Mirrors a horizontal offset when facing any direction other than 0, so wind-up markers
		// sit on the facing side.
		return getDirection()!=0? -xoff: xoff;
	}
	
	public void onSequenceChanged(int oldSequence, int newSequence)
	{
		// Frame callback: each family reacts to specific frame numbers of its current action, and
		// setSequence jumps back to repeat a skill.
		switch(id)
		{
		case CORPSE_1:
		case CORPSE_2:
		case CORPSE_3:
		case CORPSE_B1:
		case CORPSE_B2:
			switch(getAction())
			{
			case ACTION_ATTACK:
				if(newSequence==2)
				{
					fireUnitSlide(8, changeDirectionToAngle());
				}
				else if(newSequence==3)
				{
				    JRectangle3D role = createAttackCollide(-15, -66, -6, 65, 56, 12);
				    fireAttackEvent(role, 0, getDamage(100), 1, 2);
				}
				break;
			case ACTION_SKILL:
				if(newSequence==1)
				{
					ready(-11, -68);
					// Count 3 with a decrement at frame 3 and a jump from frame 7 back to frame 2
					// while the count is above 0 gives exactly three lunging strikes.
					skillCount=3;
				}
				else if(newSequence==2)
				{
					fireUnitSlide(8, changeDirectionToAngle());
				}
				else if(newSequence==3)
				{
					skillCount--;
				    JRectangle3D role = createAttackCollide(-15, -66, -6, 65, 56, 12);
				    fireAttackEvent(role, 0, getDamage(100), 1, 2);
				}
				else if(newSequence==7)
				{
					if(skillCount>0)
						setSequence(2);
				}
				break;
			}
			break;
		case MAGIC_1:
		case MAGIC_2:
		case MAGIC_3:
		case MAGIC_B1:
		case MAGIC_B2:
		case MAGIC_B3:
			switch(getAction())
			{
			case ACTION_ATTACK:
				if(newSequence==2)
				{
				    JRectangle3D role = createAttackCollide(17, -36, -4, 53, 22, 8);
				    fireAttackEvent(role, 0, getDamage(100), 1, 2);

				    // Direction 2 spawns the fireball 58 left of the unit, any other direction 58
				    // to the right, with small random jitter.
				    int fx=getX()+(getDirection()==2?-58:58)+JMath.random(-8, 8);
				    int fy=getY()-25;
				    int fz=getZ()+JMath.random(-4, 4);
				    FileBall ball = new FileBall(this, fx, fy, fz, getDamage(100));
				    ball.setSpeed(8);
				    ball.setDirection(getDirection());
				    getManager().addSprite(ball);
				}
				break;
			case ACTION_SKILL:
				if(newSequence==1)
				{
					ready(-34, -63);
					skillCount=3;
				}
				else if(newSequence==3)
				{
					skillCount--;
					
					// Before each skill fireball the caster turns to face a living target; when
					// the x values are equal the direction is kept.
					if(getTarget()!=null && getTarget().getCurrentHelth()>0)
					{					
						int tx=getTarget().getX();
						if(getX()!=tx){
							if(getX()>tx)
							{
								setDirectionNotCheck(2);
							}
							else
							{
								setDirectionNotCheck(0);
							}
						}
					}
					
				    JRectangle3D role = createAttackCollide(17, -36, -4, 53, 22, 8);
				    fireAttackEvent(role, 0, getDamage(100), 1, 2);

				    int fx=getX()+(getDirection()==2?-58:58)+JMath.random(-8, 8);
				    int fy=getY()-25;
				    int fz=getZ()+JMath.random(-4, 4);
				    FileBall ball = new FileBall(this, fx, fy, fz, getDamage(100));
				    ball.setSpeed(8);
				    ball.setDirection(getDirection());
				    getManager().addSprite(ball);
				}
				else if(newSequence==5){
					// The jump back to frame 2 while count remains yields three fireballs for one
					// skill.
					if(skillCount>0)
						setSequence(2);
				}
				break;
			}
			break;
		case BANSHEE_1:
		case BANSHEE_2:
		case BANSHEE_3:
		case BANSHEE_B1:
		case BANSHEE_B2:
		case BANSHEE_B3:
			switch(getAction())
			{
			case ACTION_ATTACK:
				if(newSequence==4)
				{
				    JRectangle3D role = createAttackCollide(11, -47, -6, 67, 32, 12);
				    fireAttackEvent(role, 0, getDamage(100), 1, 2);

				}
				break;
			case ACTION_SKILL:
				if(newSequence==1)
				{
					ready(-16, -42);
					skillCount=3;
				}
				else if(newSequence==8)
				{
					skillCount--;
					// flitNearTarget returns null when the manager lists no targets.
					BattleUnit targetUnit=flitNearTarget();
					int tx=targetUnit.getX()+JMath.random(-8, 8);
					int ty=0;
					int tz=targetUnit.getZ()+JMath.random(-4, 4);
					
					ThunderLighting lighting=new ThunderLighting(this, tx, ty, tz, getDamage(100));
					getManager().addSprite(lighting);
				}
				else if(newSequence==9)
				{
					// Jumping back to frame 4 replays the wind-up up to frame 8, so three bolts
					// fall in total.
					if(skillCount>0)
						setSequence(4);
				}
				break;
			}
			break;
		case DEVIL_1:
		case DEVIL_2:
		case DEVIL_3:
		case DEVIL_B1:
		case DEVIL_B2:
		case DEVIL_B3:
			switch(getAction())
			{
			case ACTION_ATTACK:
				if(newSequence==2)
				{
					JRectangle3D role = createAttackCollide(23, -64, -6, 47, 58, 12);
					fireAttackEvent(role, 0, getDamage(100), 1,2);
				}
				break;
			case ACTION_SKILL:
				if(newSequence==1)
					ready(-4,-70);
				else if(newSequence==2)
				{
					int fx=getX();
					int fy=0;
					int fz=getZ();
					// Four pairs of blasts step outward 32 units each, starting 32 from the unit,
					// at z minus and plus 16; delays 0, 4, 8 and 12 make them appear in order.
					for(int t=0; t<4; t++)
					{
						fx+=(getDirection()==0?32: -32);
						int delay=t*4;
						
						AngleBlast blast = new AngleBlast(this, fx, fy, fz-16, getDamage());
						blast.setVisibleDelay(delay);
						blast.setUpdateDelay(delay);
						getManager().addSprite(blast);
						
						AngleBlast blast2 = new AngleBlast(this, fx, fy, fz+16, getDamage());
						blast2.setVisibleDelay(delay);
						blast2.setUpdateDelay(delay);
						getManager().addSprite(blast2);
					}
					
				}
				break;
			}
			break;
		case ARMOUR_1:
		case ARMOUR_2:
		case ARMOUR_3:
		case ARMOUR_B1:
		case ARMOUR_B2:
		case ARMOUR_B3:
			switch(getAction())
			{
			case ACTION_ATTACK:
				if(newSequence==3)
				{
					JRectangle3D role = createAttackCollide(-11, -124, -6, 99, 116, 12);
					fireAttackEvent(role, 0, getDamage(100), 1, 2);
				}
				break;
			case ACTION_SKILL:
				if(newSequence==1)
					ready(-10, -86);
				else if(newSequence==3)
				{
					// The stomp pairs a ground shake effect and device vibration with a wide box
					// centred on the unit at 150 percent damage.
					getManager().addSprite(new BattleEffect(getManager(), BattleEffect.BOSS_EARTH_SHAKE, getX(), 0, getZ()+1));
					DKIII.getCurrent().vibrate(4, 4);
					JRectangle3D role = createAttackCollide(-44, -70, -24, 88, 70, 48);
					fireAttackEvent(role, 0, getDamage(150), 1, 4);
				}
				break;
			}
			break;
		case WOLF_1:
		case WOLF_2:
		case WOLF_3:
		case WOLF_B1:
		case WOLF_B2:
			switch(getAction())
			{
			case ACTION_ATTACK:
				if(newSequence==2)
				{
					// The lunge moves the wolf 40 units forward before the slide and hit box.
					moveLocation(getDirection()==0? 40:-40, 0, 0);
					fireUnitSlide(10, changeDirectionToAngle());
	                JRectangle3D role = createAttackCollide(-32, -47, -6, 80, 45, 12);
	                fireAttackEvent(role, 0, getDamage(100), 1, 2);
				}
				break;
			case ACTION_SKILL:
				if(newSequence==1)
				{
					ready(5, -16);
					// Two charges: the count drops at frame 2, and at frame 7 the wolf turns
					// around and repeats once, so it charges through and back.
					skillCount=2;
				}
				else if(newSequence==2)
				{
					// Clears the previous slide before the second charge starts its own.
					resetSlide();
					skillCount--;
					moveLocation(getDirection()==0? 64:-64, 0, 0);
					fireUnitSlide(12, changeDirectionToAngle());
	                JRectangle3D role = createAttackCollide(-32, -48, -8, 96, 48, 16);
	                fireAttackEvent(role, 0, getDamage(100), 1, 2);
				}
				else if(newSequence==7)
				{
					if(skillCount>0)
					{
						int d = getDirection()==0?2:0;
						setDirection(d);
						setSequence(2);
					}
				}
				break;
			}
			break;
		default:
			switch(getAction())
			{
			case ACTION_ATTACK:
				if(newSequence==4)
				{
					JRectangle3D role = createAttackCollide(2, -46, -6, 62, 41, 12);
					fireAttackEvent(role, 0, getDamage(100), 1, 2);
				}
				break;
			case ACTION_SKILL:
				if(newSequence==1)
					ready(-16, -41);
				else if(newSequence==4)
				{
					// Families not listed above, such as the skeletons, hit at frame 4 and use a
					// blade wave for their skill.
					creatrBladeWave(100);
				}
				break;
			}
		}
	}
	
	private MonsterReady ready;
	
	public void ready(int x, int y){
		if(ready!=null)
			ready.reset(getReadyX(x), y);
	}
	
	public String getName()
	{
		return GameData.instance.monsterName[id];
	}
	
	/**
	 * Common monsters only refuse a new attack while attacking; elites and bosses also refuse one
	 * while in the hit action. Other actions follow the parent rule.
	 */
	public boolean isActionChangable(int action)
	{
		boolean isChangable=true;
		switch(action)
		{
		case ACTION_ATTACK:
			if(!isBoss() && !isElite())
			{
				isChangable=getAction()!=ACTION_ATTACK;
				break;
			}
			switch(getAction())
			{
			case ACTION_HIT:
			case ACTION_ATTACK:
				isChangable=false;
			}
			break;
		default:
			isChangable=super.isActionChangable(action);
			
		}
		return isChangable;	
	}
	
	public Vector copyUnitTarget()
	{
		return getManager().copyMonsterTargets();
	}
	
	public Vector flitAttackTarget(JRectangle3D role)
	{
		return getManager().flitMonsterTargets(role);
	}
	
	/**
	 * Nearest is judged by x distance alone; on a tie the earlier target in the list is kept, and
	 * an empty list returns null.
	 */
	protected BattleUnit  flitNearTarget()
	{
		Vector targets = copyUnitTarget();
		BattleUnit near = null;
		if(targets.size()>0)
		{
			near=(BattleUnit)targets.firstElement();
			for(int t=1; t<targets.size(); t++)
			{
				BattleUnit hero=(BattleUnit) targets.elementAt(t);
				int nearX = JMath.abs(getX()-near.getX());
		        int heroX = JMath.abs(getX()-hero.getX());
				if(nearX > heroX)
					near=hero;
			}
			return near;
		}
		else{
			return near;
		}
	}
	
	protected BattleUnit  flitRandomTarget()
	{
		Vector targets = copyUnitTarget();
		// Picks a list index with JMath.random(size).
		return (BattleUnit)targets.elementAt(JMath.random(targets.size()));
	}
	
	public void onAttackHited(BattleUnit target, int damage,boolean isCrit)
	{
		switch(id)
		{
		case CORPSE_1:
		case CORPSE_2:
		case CORPSE_3:
		case CORPSE_B1:
		case CORPSE_B2:
			// Corpse skill strikes knock the target back 8, twice the usual 4.
			if(getAction()==ACTION_SKILL)
			{
				target.fireHitSlide(8, calculateAngle(target.getX()));
			}
			else
			{
				target.fireHitSlide(4, calculateAngle(target.getX()));
			}
			
			break;
		default:
			target.fireHitSlide(4, calculateAngle(target.getX()));

		}
	}
	
	/**
	 * Every family currently pushes the target by 4 away from the unit's side.
	 */
	public void onEffectAttackHited(BattleEffect effect, BattleUnit target, int damage, boolean isCrit)
	{
		switch(id)
		{
		case ARMOUR_1:
		case ARMOUR_2:
		case ARMOUR_3:
		case ARMOUR_B1:
		case ARMOUR_B2:
		case ARMOUR_B3:
			target.fireHitSlide(4, calculateAngle(target.getX()));
			break;
		case DEVIL_1:
		case DEVIL_2:
		case DEVIL_3:
		case DEVIL_B1:
		case DEVIL_B2:
		case DEVIL_B3:
			target.fireHitSlide(4, calculateAngle(target.getX()));
			break;
		case WOLF_1:
		case WOLF_2:
		case WOLF_3:
		case WOLF_B1:
		case WOLF_B2:
			target.fireHitSlide(4, calculateAngle(target.getX()));
			break;
		default:
			target.fireHitSlide(4, calculateAngle(target.getX()));
			break;
			
		}
	}

	

	
		
	/**
	 * Only common monsters accept control debuffs, whatever the debuff code.
	 */
	public boolean isControlDebuffable(int debuff)
	{
		return !isBoss() && !isElite();
	}

	
	public void onSpriteHited(SceneSprite attacker, int effect, int damage, boolean isCrit)
	{
		super.onSpriteHited(attacker, effect, damage,isCrit);
		getManager().onMonsterHited(this);
	}

	public boolean isHitSlideable(){
		return !(isBoss() || isElite());
	}
	public boolean isHitJumpable(){
		return !(isBoss() || isElite());
	}
	
	/**
	 * Bosses can never be interrupted by hits; elites only while standing, moving or already hit;
	 * common monsters always.
	 */
	public boolean isUnitHitable()
	{
		boolean hitable=false;
		if(!isBoss()){
			if(isElite())
			{
				switch(getAction()){
				case ACTION_STAND:
				case ACTION_MOVE:
				case ACTION_HIT:
					hitable=true;
				}
			}
			else
			{
				hitable=true;
			}
		}
		return hitable;
	}
	

	/*
	 * data controller
	 */
	
	public int getDamage()
	{
		return super.getDamage();
	}
	
	public int getDefence()
	{
		return super.getDefence();
	}
	
	public int getMaxHelth()
	{
		// Elites report three times the base maximum, for example 500 becomes 1500.
		return isElite() ? super.getMaxHelth()*3 : super.getMaxHelth();
	}
	
	public void setCurrentHelth(int current)
	{
		// The value before the change is kept so a caller can compare it with the new health via
		// getPrevHelth.
		prevHelth=getCurrentHelth();
		super.setCurrentHelth(current);
	}
	
	private int prevHelth;
	public int getPrevHelth(){
		return prevHelth;
	}
	
	public void resetPrevHelth()
	{
		prevHelth = this.getCurrentHelth();
	}
	
	/*
	 * rander controller
	 */

    public void paintShandow(JGraphics g,JCamera camera){   
    	super.paintShandow(g, camera);
    	// Bosses and elites get an aura animation, created on first paint and then moved to ground
    	// level under the unit, updated and drawn together with the shadow every frame.
    	if(isBoss() || isElite())
    	{
    		if(eliteEffect==null)
    		{
    			eliteEffect=new JAnimationView(ELITE_EFFECT, 0, 0, 0);
    			eliteEffect.install();
    			eliteEffect.setVisible(true);
    		}
    		if(eliteEffect!=null)
    		{
    			eliteEffect.setLocation(getX(), 0, getZ());
    			eliteEffect.update();
    			eliteEffect.paint(g, camera);
    		}
    	}
    }
    
	private JAnimationView eliteEffect;
	
	public void paintEffect(JGraphics g, JCamera camera)
	{
		super.paintEffect(g, camera);
		// The wind-up marker set by ready(x, y) is drawn with the other effects after the
		// parent's.
		if(ready!=null)
			ready.paint(g, camera);
	}
    
	/*
	 * tools
	 */
	public int getDropCount(){
		// Drop count and chance depend only on the AI row, so all common monsters share one value,
		// all elites another.
		return GameData.instance.monsterDropCount[getAIType()];
	}
	
	public int getDropChance(){
		return GameData.instance.monsterDropChance[getAIType()];
	}
	
	public int getExp(){
		// Experience is read by the unit's level directly, without the clamp used by the stat
		// methods.
		return GameData.instance.monsterExpValue[getLevel()];
	}
	
	public void creatrBladeWave(int factor)
	{
		creatrBladeWave(factor, 0);
	}
	
	/**
	 * The damage factor goes to getDamage, and the same delay is given to both display and update
	 * so the wave's appearance and movement stay in step.
	 */
	public void creatrBladeWave(int factor, int delay)
	{
	    int fx = getX()+JMath.random(-4, 4);
	    int fy = 0;
	    int fz = getZ();
	    BladeWave arrow = new BladeWave(this, fx, fy, fz, 20, getDamage(factor));
	    arrow.setUpdateDelay(delay);
	    arrow.setVisibleDelay(delay);
		getManager().addSprite(arrow);
	}
}
