/*
 * Keeps one player character's combat numbers and rebuilds them in a fixed order whenever
 * equipment, level, attribute points or skills change. update() is the single recompute path: it
 * zeroes the equipment and skill totals, then runs updateEquip, updateSkill, updateStatus and
 * updateShortcut, and finally combines the partial totals into full damage, defence, health and
 * physical resistance. Levels, experience, grown attribute points, skill levels, shortcuts and
 * equipped items live in the static GameRecord, while this object holds only derived totals, the
 * job, the skills and the animated model. GameData supplies per-job base values, stat factor
 * tables and equipment set definitions.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.util.JMath;

/**
 * The getters return cached totals, so they are only current after update() has run since the last
 * change to equipment, level, attribute points or skills.
 */
public class PlayerStatus {
	
	public static final byte[] CHAT_INDEX = {16,17,18,19};
	/**
	 * One bit per job, indexed by the job constant, so a mask can cover several jobs at once;
	 * getJobMask returns the bit for this character's job.
	 */
	public static final byte[] JOB_MASK = {1,2,4,8};
	
	public static final int FIGHTER = 0;
	public static final int ARCHER = 1;
	public static final int WIZARD = 2;
	public static final int ASSASSIN = 3;

	/**
	 * Job constant (FIGHTER to ASSASSIN); it selects the row or offset in every per-job table used
	 * below, so it must stay in the range 0 to 3.
	 */
	protected int job;
	
	/**
	 * Points available before any level is gained; calculateSkillPoint and calculateStatusPoint
	 * add the per-level amounts below to these.
	 */
	public static final int START_SKILL_POINT = 1;
	public static final int START_STATUS_POINT = 0;
	
	public static final int LEVEL_STATUS_POINT = 2;
	public static final int LEVEL_SKILL_POINT = 1;
	
	/**
	 * Unspent points, refreshed at the end of each update() from the level and from what
	 * GameRecord says has already been spent.
	 */
	protected int statusPoint;
	protected int skillPoint;
	
	/**
	 * Display labels for the four attributes, in the same index order as equipStatus and the grow
	 * status in GameRecord.
	 */
	public static final String[] STATUS_NAME = new String[]{
		"力量",
		"敏捷",
		"智力",
		"耐力",
	};
	
	/**
	 * Attribute bonuses from equipment and props, one short per attribute; update() replaces this
	 * array instead of clearing it.
	 */
	protected short[] equipStatus;
	
	/**
	 * Indices accepted by getAttrib and getAttribText, and the column order of each ATTRIB_NAME
	 * row.
	 */
	public static final byte ATTRIB_HELTH = 0;
	public static final byte ATTRIB_MANA = 1;
	public static final byte ATTRIB_DAMAGE = 2;
	public static final byte ATTRIB_DEFENCE = 3;
	public static final byte ATTRIB_STRICE_CHANCE = 4;
	public static final byte ATTRIB_DODGE_CHANCE = 5;
	public static final byte ATTRIB_STRICE_DAMAGE = 6;
	public static final byte ATTRIB_MAGIC_RESIST = 7;
	public static final byte ATTRIB_EXP = 8;
	
	/**
	 * One row of labels per job; only index 1, the resource label, differs between rows.
	 */
	public static final String[][] ATTRIB_NAME = new String[][]{
		{	
			"生命",
			"怒气",
			"攻击力",
			"防御力",
			"暴击率",
			"回避率",
			"暴击伤害",
			"魔法抗性",
			"经验值",
		},{	
			"生命",
			"精力",
			"攻击力",
			"防御力",
			"暴击率",
			"回避率",
			"暴击伤害",
			"魔法抗性",
			"经验值",
		},{	
			"生命",
			"魔法",
			"攻击力",
			"防御力",
			"暴击率",
			"回避率",
			"暴击伤害",
			"魔法抗性",
			"经验值",
		},{	
			"生命",
			"精力",
			"攻击力",
			"防御力",
			"暴击率",
			"回避率",
			"暴击伤害",
			"魔法抗性",
			"经验值",
		},	
	};
	
	protected PlayerSkill[] skill;
	protected GameItem[] equip;

	
	protected int maxExp;
	
	/**
	 * Number of equipped pieces from each set, rebuilt by updateEquip; a set's bonuses apply once
	 * this reaches GameData.SET_PART_COUNT for that set.
	 */
	protected int[] setPartCount = new int[GameData.SET_COUNT];
	/**
	 * Per set, one flag for each part slot, telling whether that part is worn; the inner arrays
	 * are sized in the constructor.
	 */
	protected boolean[][] setPartEquiped = new boolean[GameData.SET_COUNT][];
	
	/**
	 * Live values clamped by setCurrentHelth and setCurrentMana; mana is kept at 100 times its
	 * displayed value.
	 */
	protected int currentHelth;
	protected int currentMana;
	
	/**
	 * Contributions computed from the full attribute values by the calculate methods in
	 * updateStatus.
	 */
	protected int statusMaxHelth;
	protected int statusMaxMana;
	
	protected int statusDamage;
	protected int statusDefence;
	protected int statusStrikeChance;
	protected int statusDodgeChance;
	
	/**
	 * Totals gathered from worn items, set bonuses and props in updateEquip; update() zeroes every
	 * one except equipHaloMask before recomputing.
	 */
	protected int equipModifyDamage;
	protected int equipFireDamage;
	protected int equipIceDamage;
	protected int equipThunderDamage;
	protected int equipWeaponDamage;
	protected int equipArmorDefence;
	protected int equipStrikeChance;
	protected int equipStrikeDamage;
	protected int equipHitChance;
	protected int equipDodgeChance;
	protected int equipMaxHelth;
	protected int equipHelthLeech;
	protected int equipSkillLevel;
	protected int equipStunChance;
	protected int equipGrindDamage;
	protected int equipDoubleChance;
	protected int equipFindEquip;
	protected int equipFintGold;
	protected int equipMagicResist;
	protected int equipMoveSpeed;
	protected int equipBossResist;
	protected int equipMonsterResist;
	protected int equipBossDamage;
	protected int equipMonsterDamage;
	protected int equipManaRegain;
	protected int equipRageRegain;
	protected int equipEnergyRagin;
	protected int equipHaloMask;
	protected int equipSkillLevelPonder;
	protected int equipSkillLevelZeal;
	protected int equipSkillHitThunder;
	protected int equipSkillAdditionPoison;
	protected int equipSkillHitMeteor;
	protected int equipSkillHaloOrder;
	protected int equipSkillHaloChasten;
	protected int equipSkillHitCurse;
	
	/**
	 * Bonuses from passive skills, added up in updateSkill only for skills whose base level is
	 * above zero.
	 */
	protected int skillWeaponDamage;
	protected int skillArmorDefence;
	protected int skillManaRegain;
	protected int skillSummonModify;
	protected int skillMaxHelth;
	protected int skillStrikeChance;
	protected int skillStrikeDamage;
	
	/**
	 * Final values that combine the status, equipment and skill parts; the getters return these.
	 */
	protected int fullMaxHelth;
	protected int fullDamage;
	protected int fullDefence;
	/**
	 * Physical damage reduction as a percentage, derived from fullDefence.
	 */
	protected int physicsResist;
	protected JAnimationView model;
	
	/**
	 * Type codes accepted by getHitEffectChance.
	 */
	public static final byte HIT_EFFECT_THUNDER = 0;
	public static final byte HIT_EFFECT_METEOR = 1;
	public static final byte HIT_EFFECT_CURSE = 2;

	
	public static final PlayerStatus createStatus(byte job) {
		return new PlayerStatus(job);
	}
	
	/**
	 * Builds the skill objects, sizes the set-part flags, takes the equipped items of the current
	 * record and loads and installs the job's model. It leaves the derived totals at zero until
	 * update() or reset() runs.
	 */
	public PlayerStatus(int job) {
		this.job = job;
		this.equipStatus = new short[GameRecord.STATUS_COUNT];
		// maxExp is taken from the level already stored in GameRecord, so the record must be
		// loaded before a status is created.
		this.maxExp = GameRecord.calculateMaxExp(getLevel());
		if(skill == null) {
			skill = new PlayerSkill[GameRecord.SKILL_COUNT];
			for(int i = 0;i < skill.length;i++) {
				skill[i] = new PlayerSkill(job,i);
			}
		}
		for(int i = 0;i < setPartCount.length;i++) {
			setPartEquiped[i] = new boolean[GameData.SET_PART_COUNT[i]];
		}
		equip = GameRecord.getEquip(GameRecord.getCurrentRecord());
		// The model is chosen by job from GameRecord.FILE, and updateEquip later swaps the weapon
		// image on it.
		model = new JAnimationView(GameRecord.FILE[job], 0, 0, 0);
		model.install();
	}
	
	public void setEquips(GameItem[] items) {
		equip = items;
	}
	
	public void setEquip(GameItem item,int pos) {
		equip[pos] = item;
	}
	
	/**
	 * Creates a fresh instance and copies every derived number into it. The arrays equipStatus,
	 * skill, setPartCount and setPartEquiped and the model are assigned by reference, so the copy
	 * shares them with this object. A later update() on either side gives that side a new
	 * equipStatus, but it clears and refills the shared set arrays in place.
	 */
	public PlayerStatus copy() {
		PlayerStatus result = new PlayerStatus(job);
		result.statusMaxHelth = statusMaxHelth;
		result.statusMaxMana = statusMaxMana;
		result.statusDamage = statusDamage;
		result.statusDefence = statusDefence;
		result.statusStrikeChance = statusStrikeChance;
		result.statusDodgeChance = statusDodgeChance;
		result.equipStatus = equipStatus;
		result.equipModifyDamage = equipModifyDamage;
		result.equipFireDamage = equipFireDamage;
		result.equipIceDamage = equipIceDamage;
		result.equipThunderDamage = equipThunderDamage;
		result.equipWeaponDamage = equipWeaponDamage;
		result.equipArmorDefence = equipArmorDefence;
		result.equipStrikeChance = equipStrikeChance;
		result.equipStrikeDamage = equipStrikeDamage;
		result.equipHitChance = equipHitChance;
		result.equipDodgeChance = equipDodgeChance;
		result.equipMaxHelth = equipMaxHelth;
		result.equipHelthLeech = equipHelthLeech;
		result.equipSkillLevel = equipSkillLevel;
		result.equipStunChance = equipStunChance;
		result.equipGrindDamage = equipGrindDamage;
		result.equipDoubleChance = equipDoubleChance;
		result.equipFindEquip = equipFindEquip;
		result.equipFintGold = equipFintGold;
		result.equipMagicResist = equipMagicResist;
		result.equipMoveSpeed = equipMoveSpeed;
		result.equipBossResist = equipBossResist;
		result.equipMonsterResist = equipMonsterResist;
		result.equipBossDamage = equipBossDamage;
		result.equipMonsterDamage = equipMonsterDamage;
		result.equipManaRegain = equipManaRegain;
		result.equipRageRegain = equipRageRegain;
		result.equipEnergyRagin = equipEnergyRagin;
		result.equipHaloMask = equipHaloMask;
		result.equipSkillLevelPonder = equipSkillLevelPonder;
		result.equipSkillLevelZeal = equipSkillLevelZeal;
		result.equipSkillHitThunder = equipSkillHitThunder;
		result.equipSkillAdditionPoison = equipSkillAdditionPoison;
		result.equipSkillHitMeteor = equipSkillHitMeteor;
		result.equipSkillHaloOrder = equipSkillHaloOrder;
		result.equipSkillHaloChasten = equipSkillHaloChasten;
		result.equipSkillHitCurse = equipSkillHitCurse;
		result.skillWeaponDamage = skillWeaponDamage;
		result.skillArmorDefence = skillArmorDefence;
		result.skillMaxHelth = skillMaxHelth;
		result.skillStrikeChance = skillStrikeChance;
		result.skillStrikeDamage = skillStrikeDamage;
		result.skillManaRegain = skillManaRegain;
		result.skillSummonModify = skillSummonModify;
		result.fullMaxHelth = fullMaxHelth;
		result.fullDamage = fullDamage;
		result.fullDefence = fullDefence;
		result.currentHelth = currentHelth;
		result.currentMana = currentMana;
		result.physicsResist = physicsResist;
		result.maxExp = maxExp;
		result.statusPoint = statusPoint;
		result.skillPoint = skillPoint;
		result.skill = skill;
		result.setPartCount = setPartCount;
		result.setPartEquiped = setPartEquiped;
		result.model = model;
		return result;
	}
	
	public JAnimationView getModel() {
		return model;
	}
	
	/**
	 * A negative shortcut index marks an empty slot and yields null; otherwise the index selects a
	 * skill of this character.
	 */
	public PlayerSkill getShortcut(int pos) {
		return GameRecord.getShortcutIndex(pos) < 0 ? null : skill[GameRecord.getShortcutIndex(pos)];
	}
	
	public PlayerSkill getSkill(int index) {
		return skill[index];
	}
	
	/**
	 * Every calculate method reads getFullStatus, which includes equipStatus, so this must run
	 * after updateEquip has filled that array.
	 */
	protected void updateStatus() {
		statusMaxHelth = calculateMaxHelth();
		statusMaxMana = calculateMaxMana();
		statusDamage = calculateStatusDamage();
		statusDefence = calculateStatusDefence();
		statusStrikeChance = calculateStrikeChance();
		statusDodgeChance = calculateDodgeChance();
	}
	
	public void onUpdateEnd() {
		
	}
	
	public int getSetPartCount(int index) {
		return setPartCount[index];
	}
	
	/**
	 * True when every part of the set is worn; a negative index, meaning an item outside any set,
	 * gives false instead of an array error.
	 */
	public boolean checkSet(int index) {
		return index >= 0 && setPartCount[index] >= GameData.SET_PART_COUNT[index];
	}
	
	public boolean checkSetPart(int set,int part) {
		return setPartEquiped[set][part];
	}
	
	/**
	 * Items with a negative set or unique id belong to no set and report false; otherwise
	 * setPartID maps the item's unique id to its part slot within the set.
	 */
	public boolean checkSetPart(GameItem item) {
		int set = item.getSetID();
		int id = item.getUniqueID();		
		return set >= 0 && id >= 0 ? setPartEquiped[set][GameData.instance.setPartID[id]] : false;
	}
	
	/**
	 * Rebuilds set tracking and every equipment-derived total from the equip array. Slot 0 is
	 * handled as the weapon and the other slots as armour, so equip must hold at least
	 * GameRecord.EQUIP_COUNT non-null items. It adds weapon damage and armour defence to the
	 * existing field values, which only gives correct totals because update() zeroes them first.
	 */
	protected void updateEquip() {
		for(int i = 0;i < GameData.SET_COUNT;i++) {
			for(int j = 0;j < GameData.SET_PART_COUNT[i];j++)
				setPartEquiped[i][j] = false;
		}
		for(int i = 0;i < setPartCount.length;i++)
			setPartCount[i] = 0;

		// One accumulator per affect type; the set affects and each item receive this same array
		// through calculateAffectValue.
		int[] affectValue = new int[ItemAffect.AFFECT_COUNT];
		for(int i = 0;i < GameRecord.EQUIP_COUNT;i++) {
			// Only non-weapon slots take part in sets; each one that belongs to a set marks its
			// part and raises that set's count by one.
			if(i > 0) {
				int setID = equip[i].getSetID();
				int id = equip[i].getUniqueID(); 
				if(setID >= 0 && id >= 0) {
					setPartEquiped[setID][GameData.instance.setPartID[id]] = true;
					setPartCount[setID]++;
				}
			} else {
				// The weapon's id is reduced modulo the table length to pick a model, and the
				// image is only swapped for jobs whose WEAPON_INDEX entry is zero or above.
				int model = GameData.WEAPON_MODEL[equip[i].getID() % GameData.WEAPON_MODEL.length];
				String file = GameData.WEAPON_FILE[model];
				if(GameData.WEAPON_INDEX[job] >= 0)
					this.model.setUseImage(GameData.WEAPON_INDEX[job], file);
			}
		}
		// Set bonuses go into affectValue before the item affects, and only for sets that checkSet
		// reports as complete, so the counts above must be final first.
		for(int i = 0;i < GameData.SET_COUNT;i++) {
			if(checkSet(i)) {
				for(int j = 0;j < GameData.instance.setAffects[i].length;j++)
					GameData.instance.setAffects[i][j].calculateAffectValue(affectValue);
			}
		}
		// Every slot, weapon included, adds its own damage, defence and affects; the elemental
		// damage below depends on the finished equipWeaponDamage.
		for(int i = 0;i < GameRecord.EQUIP_COUNT;i++) {
			equipWeaponDamage += equip[i].getWeaponDamage();
			equipArmorDefence += equip[i].getArmorDefence();
			equip[i].calculateAffectValue(affectValue);
		}
		
		// affectValue is indexed by item affect type
		int fireDamageP = affectValue[ItemAffect.FIRE_DAMAGE];
		int iceDamageP = affectValue[ItemAffect.ICE_DAMAGE];
		int thunderDamageP = affectValue[ItemAffect.THUNDER_DAMAGE];
		
		// Strike chance from weapon affects and from armour affects is merged into one total.
		equipStrikeChance = affectValue[ItemAffect.STRIKE_CHANCE_WAPON] + affectValue[ItemAffect.STRIKE_CHANCE_ARMOR];
		equipStrikeDamage = affectValue[ItemAffect.STRIKE_DAMAGE];
		equipHitChance = affectValue[ItemAffect.HIT_CHANCE];
		equipDodgeChance = affectValue[ItemAffect.DODGE_CHANCE];
		
		equipMaxHelth = affectValue[ItemAffect.MAX_HELTH];
		equipHelthLeech = affectValue[ItemAffect.HELTH_LEECH];
		equipSkillLevel = affectValue[ItemAffect.SKILL_LEVEL];
		equipStunChance= affectValue[ItemAffect.STUN_CHANCE];
		equipGrindDamage = affectValue[ItemAffect.GRIND_DAMAGE];
		equipDoubleChance = affectValue[ItemAffect.DOUBLE_CHANCE];
		equipFindEquip = affectValue[ItemAffect.FIND_EQUIP];
		equipFintGold = affectValue[ItemAffect.FIND_GOLD];
		equipMagicResist = affectValue[ItemAffect.MAGIC_RESIST];
		equipMoveSpeed = affectValue[ItemAffect.MOVE_SPEED];
		equipBossResist = affectValue[ItemAffect.BOSS_RESIST];
		equipMonsterResist = affectValue[ItemAffect.MONSTER_RESIST];
		
		equipBossDamage = affectValue[ItemAffect.BOSS_DAMAGE];
		equipMonsterDamage = affectValue[ItemAffect.MONSTER_DAMAGE];
		// Each attribute bonus adds the low and high affect variants and is narrowed to short.
		equipStatus[0] = (short)(affectValue[ItemAffect.STR_LOW] + affectValue[ItemAffect.STR_HIGH]);
		equipStatus[1] = (short)(affectValue[ItemAffect.DEX_LOW] + affectValue[ItemAffect.DEX_HIGH]);
		equipStatus[2] = (short)(affectValue[ItemAffect.INT_LOW] + affectValue[ItemAffect.INT_HIGH]);
		equipStatus[3] = (short)(affectValue[ItemAffect.VIT_LOW] + affectValue[ItemAffect.VIT_HIGH]);
		
		equipSkillLevelPonder = affectValue[ItemAffect.SKILL_LV_PONDER];
		equipSkillLevelZeal = affectValue[ItemAffect.SKILL_LV_ZEAL];
		equipSkillHitThunder = affectValue[ItemAffect.SKILL_HIT_THUNDER];
		equipSkillHitMeteor = affectValue[ItemAffect.SKILL_HIT_METEOR];
		equipSkillHitCurse = affectValue[ItemAffect.SKILL_HIT_CURSE];
		equipSkillHaloOrder = affectValue[ItemAffect.SKILL_HALO_ORDER];
		equipSkillHaloChasten = affectValue[ItemAffect.SKILL_HALO_CHASTEN];
		equipSkillAdditionPoison = affectValue[ItemAffect.SKILL_ADDITION_POISON];
		// Movement speed is kept in units of 25 with integer division, so an accumulated 60
		// becomes 2 and anything below 25 becomes 0.
		equipMoveSpeed /= 25;
		// Each elemental damage is the affect value taken as a percentage of the total weapon
		// damage.
		equipIceDamage = JMath.percent(iceDamageP, 100, equipWeaponDamage);
		equipFireDamage = JMath.percent(fireDamageP, 100, equipWeaponDamage);
		equipThunderDamage = JMath.percent(thunderDamageP, 100, equipWeaponDamage);

		// Prop 3 and prop 4 add rage regain and attribute bonuses whose amounts depend on the job;
		// the attribute bonuses go into equipStatus, so updateStatus picks them up.
		switch(job) {
		case FIGHTER:
			if(GameRecord.getPropsCount(3) > 0)
				equipRageRegain += 200;
			if(GameRecord.getPropsCount(4) > 0)
				equipStatus[3] += 40;
			break;
		case ARCHER:
		case ASSASSIN:
			if(GameRecord.getPropsCount(3) > 0)
				equipRageRegain = 200;
			if(GameRecord.getPropsCount(4) > 0) {
				equipStatus[1] += 10;
				equipStatus[3] += 25;
			}
			break;
		case WIZARD:
			if(GameRecord.getPropsCount(3) > 0)
				equipRageRegain = 30;
			if(GameRecord.getPropsCount(4) > 0) {
				equipStatus[2] += 15;
				equipStatus[3] += 20;
			}
			break;
		}
		
		// Prop 5 sets a flat 10 that update() adds to the damage percentage.
		if(GameRecord.getPropsCount(5) > 0) {
			equipModifyDamage = 10;
		}
	}
	
	/**
	 * Zeroing the totals first is required because updateEquip and updateSkill add to these fields
	 * rather than assigning them.
	 */
	public void update() {
		skillWeaponDamage = 0;
		skillArmorDefence = 0;
		skillManaRegain = 0;
		skillSummonModify = 0;
		skillMaxHelth = 0;
		skillStrikeChance = 0;
		skillStrikeDamage = 0;

		equipModifyDamage = 0;
		equipFireDamage = 0;
		equipIceDamage = 0;
		equipThunderDamage = 0;
		equipWeaponDamage = 0;
		equipArmorDefence = 0;
		equipStrikeChance = 0;
		equipStrikeDamage = 0;
		equipHitChance = 0;
		equipDodgeChance = 0;
		equipMaxHelth = 0;
		equipHelthLeech = 0;
		equipSkillLevel = 0;
		equipStunChance = 0;
		equipGrindDamage = 0;
		equipDoubleChance = 0;
		equipFindEquip = 0;
		equipFintGold = 0;
		equipMagicResist = 0;
		equipMoveSpeed = 0;
		equipBossResist = 0;
		equipMonsterResist = 0;
		equipBossDamage = 0;
		equipMonsterDamage = 0;
		equipManaRegain = 0;
		equipRageRegain = 0;
		equipEnergyRagin = 0;
		equipSkillLevelPonder = 0;
		equipSkillLevelZeal = 0;
		equipSkillHitThunder = 0;
		equipSkillAdditionPoison = 0;
		equipSkillHitMeteor = 0;
		equipSkillHaloOrder = 0;
		equipSkillHaloChasten = 0;
		equipSkillHitCurse = 0;
		
		// A new array is used because updateEquip writes equipStatus entries and the job props add
		// to them.
		equipStatus = new short[GameRecord.STATUS_COUNT];
		
		// The order is fixed: equipment fills equipStatus and the equipment totals, skills fill
		// the skill totals, and only then can the status values be computed from the full
		// attributes.
		updateEquip();
		updateSkill();
		updateStatus();

		updateShortcut();
		// Damage is the status damage plus weapon damage, scaled by the percentage 100 +
		// skillWeaponDamage + equipModifyDamage, so zero bonuses leave it unchanged.
		fullDamage = statusDamage + equipWeaponDamage;
		fullDamage =  JMath.percent(skillWeaponDamage + 100 + equipModifyDamage, 100,fullDamage); 

		// The skill defence bonus is a percentage of armour defence only, not of the status
		// defence.
		fullDefence =  statusDefence + equipArmorDefence + JMath.percent(skillArmorDefence,	100, equipArmorDefence);

		// Equipment max health is a percentage of the status health, and the skill bonus is a
		// percentage of that combined value; the job's base health is added without scaling.
		int baseHelth = statusMaxHelth + JMath.percent(statusMaxHelth,100,equipMaxHelth);
		fullMaxHelth = GameData.instance.heroBaseHelth[job] + 
					  baseHelth + 
					  JMath.percent(baseHelth, 100, skillMaxHelth);
		// A lower maximum, for example after removing gear, pulls current health down, while a
		// higher one never raises it.
		currentHelth = Math.min(currentHelth,fullMaxHelth);
		// Diminishing resistance: defence 500 gives 500*100/1500 = 33 and defence 1000 gives 50,
		// and the integer result stays below 100 for any non-negative defence.
		physicsResist = fullDefence * 100 / (fullDefence + 1000);
		// Points are recomputed last so they reflect the level and the spent points as they are
		// now.
		statusPoint = calculateStatusPoint();
		skillPoint = calculateSkillPoint();
	}

	public byte getJobMask() {
		return JOB_MASK[job];
	}
	
	public int getJob() {
		return job;
	}
	
	public byte getLevel() {
		return GameRecord.getLevel();
	}
	
	/**
	 * Clears spent skill levels, grown attributes and shortcut slots in GameRecord only; the
	 * cached totals and point counts stay stale until update() runs.
	 */
	public void resetPoint() {
		for(int i = 0;i < GameRecord.SKILL_COUNT;i++)
			GameRecord.setSkillLevel(i, 0);
		for(int i = 0;i < GameRecord.STATUS_COUNT;i++)
			GameRecord.setGrowStatus(i, 0);
		for(int i = 0;i < GameRecord.SHORTCUT_COUNT;i++)
			GameRecord.setShortcutIndex(i, -1);
	}
	
	/**
	 * Returns true only when a level was gained. Example: with maxExp 100 and exp 90, gaining 30
	 * gives 120, so the level rises and exp is set to 0, dropping the 20 over the limit. At the
	 * maximum level levelup fails and exp keeps growing past maxExp.
	 */
	public boolean changeExp(int value) {
		boolean result = false;
		GameRecord.changeExp(value);
		if(GameRecord.getExp() >= maxExp) {
			if(levelup()) {
				GameRecord.setExp(0);
				result = true;
			}
		}
		return result;
	}

	public void setLevel(int value) {
		GameRecord.setLevel(value);
		maxExp = GameRecord.calculateMaxExp(value);
	}
	
	/**
	 * The level cap comes from GamePay.getMaxLevel; on success maxExp is refreshed through
	 * setLevel and update() recomputes all totals and the free points.
	 */
	public boolean levelup() {
		boolean result;
		if(GameRecord.getLevel() < GamePay.getMaxLevel()) {
			this.setLevel(getLevel() + 1);
			this.update();
			result = true;
		}else {
			result = false;
		}
		return result;
	}
	
	public boolean learnStatus(int index) {
		boolean result;
		// Caps base plus grown value at 99, so an attribute with base 12 can grow at most 87
		// times; the call does not check statusPoint.
		if(getBaseStatus(index) + GameRecord.getGrowStatus()[index] < 99) {
			GameRecord.setGrowStatus(index,GameRecord.getGrowStatus()[index] + 1);
			this.update();
			result = true;
		}else {
			result = false;
		}
		return result;
	}
	
	/**
	 * A skill that has just reached base level 1 and can be equipped goes into the first shortcut
	 * slot that holds -1; when every slot is taken it stays off the bar.
	 */
	public void learnSkill(PlayerSkill skill) {
		skill.learn();
		if(skill.getBaseLevel() == 1 && skill.isEquipable()) {
			for(int i = 0;i < GameRecord.SHORTCUT_COUNT;i++) {
				if(GameRecord.getShortcutIndex(i) == -1) {
					setSkillShortcut(i,skill.getIndex());
					break;
				}
			}
		}
		this.update();
	}
	
	public void setSkillShortcut(int position,int index) {
		GameRecord.setShortcutIndex(position, index);
		updateShortcut();
	}
	
	/**
	 * For fighters, skills 7, 8 and 9 on any shortcut slot set halo bits 1, 2 and 4; for other
	 * jobs equipHaloMask is left as it is.
	 */
	public void updateShortcut() {
		switch(job) {
		case FIGHTER:
			equipHaloMask = 0;
			for(int i = 0;i < GameRecord.SHORTCUT_COUNT;i++) {
				// halo skills placed on a shortcut slot
				switch(GameRecord.getShortcutIndex(i)) {
				case 7:
					equipHaloMask |= 1;
					break;
				case 8:
					equipHaloMask |= 2;
					break;
				case 9:
					equipHaloMask |= 4;
					break;
				}
			}
			break;
			default:
				break;
		}
	}
	
	public GameItem getEquip(int pos) {
		return GameRecord.getEquip()[pos];
	}
	
	/**
	 * Archers and assassins get a fixed halo bit from an equipment affect, while fighters use the
	 * mask built from their shortcuts.
	 */
	public int getHaloMask() {
		switch(job) {
		case ARCHER:
			if(getSkillHaloOrder() != 0)
				return 2;
			break;
		case ASSASSIN:
			if(getSkillHaloChasten() != 0)
				return 1;
			break;
		}
		return equipHaloMask;
	}
	
	public byte[] getBaseStatus() {
		return GameData.instance.heroBaseStatus[job];
	}
	
	public byte getBaseStatus(int index) {
		return GameData.instance.heroBaseStatus[job][index];
	}
	
	/**
	 * Health from attributes starts at 0; the job's base health is added separately in update()
	 * from GameData.heroBaseHelth.
	 */
	public int getBaseHelth() {
		return 0;
	}
	
	public int getBaseMana() {
		return GameData.instance.heroBaseMana[job];
	}
	
	public short getGrowStatus(int index) {
		return GameRecord.getGrowStatus()[index];
	}
	
	public short[] getEquipStatus() {
		return equipStatus;
	}
	
	public short getEquipStatus(int index) {
		return equipStatus[index];
	}
	
	public int[] getFullStatus() {
		return new int[] {
			getFullStatus(0),
			getFullStatus(1),
			getFullStatus(2),
			getFullStatus(3),
		};
	}
	
	/**
	 * Base from the job table, plus points spent in GameRecord, plus the equipment bonus from the
	 * last updateEquip.
	 */
	public int getFullStatus(int index) {
		return getBaseStatus(index) + getGrowStatus(index) + getEquipStatus(index);
	}
	
	public String[] getStatusText() {
		String[] texts = new String[STATUS_NAME.length];
		for(int i = 0;i < STATUS_NAME.length;i++) {
			// Shows base and grown points together, then the equipment bonus after a plus sign.
			texts[i] = STATUS_NAME[i] + ":" + (getBaseStatus(i) + getGrowStatus(i)) + "+" + getEquipStatus(i);
		}
		return texts;
	}
	
	/**
	 * Slot 0, the weapon, is skipped; every other slot in GameRecord's equipment must share the
	 * given sub type.
	 */
	public boolean checkFullArmor(int subType) {
		GameItem[] equip = GameRecord.getEquip();
		for(int i = 1;i < equip.length;i++) {
			if(equip[i].getSubType() != subType)
				return false;
		}
		return true;
	}
	
	/**
	 * Mirrors getAttrib but formats the result, adding a percent sign to the chance, damage bonus,
	 * resistance and experience values; unknown indices give "0".
	 */
	public String getAttribText(int index) {
		String text;
		switch(index) {
		case ATTRIB_HELTH:
			text = String.valueOf(getMaxHelth());
			break;
		case ATTRIB_MANA:
			// Mana is stored at 100 times its shown value, so it is divided back down for display.
			text = String.valueOf(getMaxMana() / 100);
			break;
		case ATTRIB_DAMAGE:
			text = String.valueOf(getDamage());
			break;
		case ATTRIB_DEFENCE:
			text = String.valueOf(getDefence());
			break;
		case ATTRIB_STRICE_CHANCE:
			text = String.valueOf(getStrikeChance()) + "%";
			break;
		case ATTRIB_STRICE_DAMAGE:
			text = String.valueOf(getStrikeDamage()) + "%";
			break;
		case ATTRIB_DODGE_CHANCE:
			text = String.valueOf(getDodgeChance()) + "%";
			break;
		case ATTRIB_MAGIC_RESIST:
			text = String.valueOf(equipMagicResist) + "%";
			break;
		case ATTRIB_EXP:
			// Experience is shown as a percentage of maxExp, so 30 out of 120 reads as 25%.
			text = String.valueOf(JMath.percent(getCurrentExp(), getMaxExp(), 100)) + "%";
			break;
		default:
			text = String.valueOf(0);
			break;
		}
		return text;
	}
	
	public int getAttrib(int index) {
		int value;
		switch(index) {
		case ATTRIB_HELTH:
			value = (getMaxHelth());
			break;
		case ATTRIB_MANA:
			value = (getMaxMana()) / 100;
			break;
		case ATTRIB_DAMAGE:
			value = (getDamage());
			break;
		case ATTRIB_DEFENCE:
			value = (getDefence());
			break;
		case ATTRIB_STRICE_CHANCE:
			value = (getStrikeChance());
			break;
		case ATTRIB_STRICE_DAMAGE:
			value = (getStrikeDamage());
			break;
		case ATTRIB_DODGE_CHANCE:
			value = (getDodgeChance());
			break;
		case ATTRIB_MAGIC_RESIST:
			value = equipMagicResist;
			break;
		case ATTRIB_EXP:
			value = JMath.percent(getCurrentExp(), getMaxExp(), 100);
			break;
		default:
			value = 0;
			break;
		}
		return value;
	}
	
	/**
	 * Base health plus, for each of the four attributes, the factor in column 4 of that job's
	 * heroFactor row times the full attribute, over 10. Each term truncates on its own, so a
	 * factor of 15 with an attribute of 7 adds 10 rather than 10.5.
	 */
	public int calculateMaxHelth() {
		// The rows of heroFactor are grouped per job, STATUS_COUNT rows each, so the job's block
		// starts at job * STATUS_COUNT.
		int p = job * GameRecord.STATUS_COUNT;
		int value = getBaseHelth();
		for(int i = 0;i < GameRecord.STATUS_COUNT;i++)
			value += GameData.instance.heroFactor[p + i][4] * getFullStatus(i) / 10;
		return value;
	}
	
	public int calculateMaxMana() {
		int p = job * GameRecord.STATUS_COUNT;
		int value = getBaseMana();
		for(int i = 0;i < GameRecord.STATUS_COUNT;i++)
			value += GameData.instance.heroFactor[p + i][5] * getFullStatus(i) / 10;
		// Mana is scaled by 100 so that regain and cost can work in hundredths, which
		// getViewMaxMana and getViewCurrentMana divide out again.
		return value * 100;
	}
	
	/**
	 * The same weighted sum as calculateMaxHelth, using column 0; the columns after it give
	 * defence, strike chance and dodge chance in turn.
	 */
	public int calculateStatusDamage() {
		int p = job * GameRecord.STATUS_COUNT;
		int value = 0;
		for(int i = 0;i < GameRecord.STATUS_COUNT;i++)
			value += GameData.instance.heroFactor[p + i][0] * getFullStatus(i) / 10;
		return value;
	}
	
	public int calculateStatusDefence() {
		int p = job * GameRecord.STATUS_COUNT;
		int value = 0;
		for(int i = 0;i < GameRecord.STATUS_COUNT;i++)
			value +=  GameData.instance.heroFactor[p + i][1] * getFullStatus(i) / 10;
		return value;
	}
	
	public int calculateStrikeChance() {
		int p = job * GameRecord.STATUS_COUNT;
		int value = 0;
		for(int i = 0;i < GameRecord.STATUS_COUNT;i++)
			value += GameData.instance.heroFactor[p + i][2] * getFullStatus(i) / 10;
		return value;
	}
	
	public int calculateDodgeChance() {
		int p = job * GameRecord.STATUS_COUNT;
		int value = 0;
		for(int i = 0;i < GameRecord.STATUS_COUNT;i++)
			value +=  GameData.instance.heroFactor[p + i][3] * getFullStatus(i) / 10;
		return value;
	}
	
	public int getStatusPoint() {
		return statusPoint;
	}
	
	public int getSkillPoint() {
		return skillPoint;
	}
	
	public int getCurrentExp() {
		return GameRecord.getExp();
	}
	
	public int getMaxExp() {
		return maxExp;
	}
	
	public int getCurrentHelth() {
		return currentHelth;
	}
	
	public int getCurrentMana() {
		return currentMana;
	}
	
	public int getMaxHelth() {
		return fullMaxHelth;
	}
	
	public int getMaxMana() {
		return statusMaxMana;
	}
	
	public int getDamage() {
		return fullDamage;
	}
	
	public int getDefence() {
		return fullDefence;
	}
	
	public int getDodgeChance() {
		return statusDodgeChance + equipDodgeChance;
	}
	
	public int getHitChance() {
		return equipHitChance;
	}
	
	public int getStrikeChance() {
		return statusStrikeChance + equipStrikeChance + skillStrikeChance;
	}
	
	public int getStrikeDamage() {
		return equipStrikeDamage + skillStrikeDamage;
	}
	
	public int getFireDamage() {
		return equipFireDamage;
	}
	
	public int getIceDamage() {
		return equipIceDamage;
	}
	
	public int getThunderDamage() {
		return equipThunderDamage;
	}
	
	public int getFireResist() {
		return equipMagicResist;
	}
	
	public int getIceResist() {
		return equipMagicResist;
	}
	
	public int getThunderResist() {
		return equipMagicResist;
	}
	
	public int getPhysicsResist() {
		return physicsResist;
	}
	
	public int getMonsterDamage() {
		return equipMonsterDamage;
	}
	
	public int getMonsterResist() {
		return equipMonsterResist;
	}
	
	public int getBossDamage() {
		return equipBossDamage;
	}
	
	public int getBossResist() {
		return equipBossResist;
	}
	
	public int getHelthLerch() {
		return equipHelthLeech;
	}
	
	public int getDoubleChance() {
		return equipDoubleChance;
	}
	
	public int getGrindDamage() {
		return equipGrindDamage;
	}
	
	public int getSummonModify() {
		return skillSummonModify;
	}
	
	public int getStunChance() {
		return equipStunChance;
	}
	
	public int getViewMaxMana() {
		return getMaxMana() / 100;
	}
	
	public int getViewCurrentMana() {
		return getCurrentMana() / 100;
	}
	
	public int getSkillLevel() {
		return equipSkillLevel;
	}
	
	public int getSkillLevelPonder() {
		return equipSkillLevelPonder;
	}
	
	public int getSkillLevelZeal() {
		return equipSkillLevelZeal;
	}
	
	public int getSkillHitThunder() {
		return equipSkillHitThunder;
	}
	
	public int getSkillHitMeteor() {
		return equipSkillHitMeteor;
	}
	
	public int getSkillAdditionPoison() {
		return equipSkillAdditionPoison;
	}
	
	public int getSkillHaloOrder() {
		return equipSkillHaloOrder;
	}
	
	public int getSkillHaloChasten() {
		return equipSkillHaloChasten;
	}

	public int getSkillHitCurse() {
		return equipSkillHitCurse;
	}
	
	public int getMoveSpeed() {
		return equipMoveSpeed;
	}
	
	public int getManaRegain() {
		return equipManaRegain + skillManaRegain;
	}
	
	public int getRageRegain() {
		return equipRageRegain;
	}
	
	public int getEnergyRegain() {
		return equipEnergyRagin;
	}
	
	public int getFindGold() {
		return equipFintGold;
	}
	
	public int getFintEquip() {
		return equipFindEquip;
	}
	
	public int getHaloOrderChance() {
		return equipSkillHaloOrder != 0 ? 30 : 0;
	}
	
	public int getAdditionPositionChance() {
		return equipSkillAdditionPoison != 0 ? 30 : 0;
	}
	
	/**
	 * An owned hit effect always has a flat chance of 2, and an unowned effect or unknown type has
	 * 0.
	 */
	public int getHitEffectChance(int type) {
		int chance = 2;
		switch(type) {
		case HIT_EFFECT_THUNDER:
			if(equipSkillHitThunder == 0)
				chance = 0;
			break;
		case HIT_EFFECT_METEOR:
			if(equipSkillHitMeteor == 0)
				chance = 0;
			break;
		case HIT_EFFECT_CURSE:
			if(equipSkillHitCurse == 0)
				chance = 0;
			break;
		default:
			chance = 0;
			break;
		}
		return chance;
	}
	
	public void setCurrentHelth(int helth) {
		if(helth < 0)
			helth = 0;
		// The value is clamped to the range 0 to getMaxHelth, so calls made before update() has
		// set the maximum clamp to zero.
		currentHelth = helth > getMaxHelth() ? getMaxHelth() : helth;
	}
	
	public void setCurrentMana(int mana) {
		if(mana < 0)
			mana = 0;
		currentMana = mana > getMaxMana() ? getMaxMana() : mana;
	}
	
	public void changeEquip(GameItem item) {
		GameRecord.changeEquip(item);
		update();
	}
	
	/**
	 * Free attribute points are start points plus 2 per level minus all grown points; at level 5
	 * with 7 points spent that leaves 0 + 10 - 7 = 3.
	 */
	public int calculateStatusPoint() {
		int level = getLevel();
		int value = START_STATUS_POINT;
		value += LEVEL_STATUS_POINT * level;
		
		short[] points = GameRecord.getGrowStatus();
		int point = 0;
		for(int i = 0;i < points.length;i++)
			point += points[i];
		value -= point;
		return value;
	}
	
	/**
	 * Free skill points are 1 plus 1 per level plus the record's skill modifier, minus the sum of
	 * all skill levels; at level 5 with no modifier and 4 levels learned, 6 - 4 = 2 remain.
	 */
	public int calculateSkillPoint() {
		int level = getLevel();
		int value = START_SKILL_POINT;
		value += LEVEL_SKILL_POINT * level;
		value += GameRecord.getSkillModify();
		int point = 0;
		for(int i = 0;i < GameRecord.SKILL_COUNT;i++)
			point += GameRecord.getSkillLevel(i);
		value -= point;
		return value;
	}
	
	/**
	 * update() must come first so that the maximum health and mana used for the refill are
	 * current.
	 */
	public void reset() {
		update();
		resetHelth();
	}
	
	public void resetHelth() {
		setCurrentHelth(getResetHelth());
		setCurrentMana(getResetMana());
	}

	public int getResetHelth() {
		return getMaxHelth();
	}
	
	/**
	 * Fighters start with an empty resource bar, while the other jobs start full.
	 */
	public int getResetMana() {
		if(job == FIGHTER) {
			return 0;
		} else
			return this.getMaxMana();
	}
	
	/**
	 * Each job reads its passive skills at fixed indices, and getValue(0) or getValue(1) picks
	 * which value of a skill feeds which bonus. An unlearned skill, with base level 0, adds
	 * nothing, so these totals rely on update() having zeroed them first.
	 */
	protected void updateSkill() {
		switch(job) {
		case FIGHTER:
			if(skill[4].getBaseLevel() > 0) {
				skillWeaponDamage += skill[4].getValue(0);
			}
			if(skill[5].getBaseLevel() > 0) {
				skillArmorDefence += skill[5].getValue(0);
				skillMaxHelth += skill[5].getValue(1);
			}
			if(skill[6].getBaseLevel() > 0) {
				skillStrikeChance += skill[6].getValue(0);
			}
			break;
		case ARCHER:
			if(skill[5].getBaseLevel() > 0)
				skillSummonModify += skill[5].getValue(1);
			if(skill[6].getBaseLevel() > 0)
				skillWeaponDamage += skill[6].getValue(0);
			if(skill[8].getBaseLevel() > 0)
				skillStrikeChance += skill[8].getValue(0);
			if(skill[9].getBaseLevel() > 0)
				skillStrikeDamage += skill[9].getValue(0);
			break;
		case WIZARD:
			if(skill[2].getBaseLevel() > 0) {
				skillWeaponDamage += skill[2].getValue(0);
			}
			if(skill[5].getBaseLevel() > 0)
				skillManaRegain += skill[5].getValue(0);
			if(skill[9].getBaseLevel() > 0)
				skillSummonModify += skill[9].getValue(0);
			break;
		case ASSASSIN:
			if(skill[6].getBaseLevel() > 0)
				skillWeaponDamage += skill[6].getValue(0);
			if(skill[8].getBaseLevel() > 0)
				skillStrikeDamage += skill[8].getValue(0);
			if(skill[9].getBaseLevel() > 0)
				skillStrikeChance += skill[9].getValue(0);
			break;
		}
	}
}
