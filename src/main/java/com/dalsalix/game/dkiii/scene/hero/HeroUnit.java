/*
 * Models the player's hero in battle: createHero picks the subclass for a hero id, and most stat
 * getters and the health and mana setters read and write the shared GameRecord status rather than
 * fields of this unit. Damage dealt and taken is scaled by boss or monster bonuses, and each
 * landed attack rolls stun, health leech and the pending proc effects. Per-frame update counts
 * down invulnerability and mana regain, while updateSprite pulses the holy halo. Painting adds a
 * fading afterimage when a skill starts, a blink while invulnerable, stacked floating messages and
 * the halo rings.
 */
package com.dalsalix.game.dkiii.scene.hero;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.HeroMessage;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.debuff.DarkCurseDebuff;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;

import java.util.Vector;

public class HeroUnit extends BattleUnit {

	/**
	 * Index i of HALO_FILE is drawn only when bit HALO_MASK[i] is set in the status halo mask, so
	 * the two arrays must stay the same length and order.
	 */
	public static final String[] HALO_FILE = { "effect_GH01", "effect_GH02", "effect_GH03" };
	public static final byte[] HALO_MASK = { 0x01, 0x02, 0x04, };

	private int id;
	/**
	 * Lowest value damageHelth lets health drop to; zero until setMinHelth is called.
	 */
	private int minHelth;

	/**
	 * Holds int[4] entries built by addSkill; entry [2] is rewritten by fireActionSkill.
	 */
	private Vector skill;

	/**
	 * Base speeds are 10 on x and 6 on z; getXSpeed adds the status move speed on top of the x
	 * value.
	 */
	protected HeroUnit(SceneManager manager, int id, int x, int y, int z) {
		super(manager, GameRecord.FILE[id], x, y, z);
		this.setBodySize(GameData.instance.heroBody[id][0], GameData.instance.heroBody[id][1], GameData.instance.heroBody[id][2]);
		this.id = id;

		this.setXSpeed(10);
		this.setZSpeed(6);

		this.regainManaDelay = JDisplay.getGameSpeed();

		this.message = new Vector(8);
		this.skill = new Vector(8);
		this.hitEffect = new boolean[3];
	}

	/**
	 * Any id other than the four listed builds a plain HeroUnit that loads the files and body size
	 * for id 0.
	 */
	public static final HeroUnit createHero(SceneManager manager, int id, int x, int y, int z) {
		HeroUnit hero;
		switch (id) {
		case PlayerStatus.FIGHTER:
			hero = new FighterHero(manager, id, x, y, z);
			break;

		case PlayerStatus.ARCHER:
			hero = new ArcherHero(manager, id, x, y, z);
			break;

		case PlayerStatus.WIZARD:
			hero = new WizardHero(manager, id, x, y, z);
			break;

		case PlayerStatus.ASSASSIN:
			hero = new AssassinHero(manager, id, x, y, z);
			break;

		default:
			hero = new HeroUnit(manager, 0, x, y, z);
		}
		return hero;
	}

	// entry layout: skill index, action, frame of last use, cooldown in frames
	public void addSkill(int index, int action, int delay) {
		skill.addElement(new int[] { index, action, 0, delay, });
	}

	/**
	 * With a nonzero grind value there is a 5 percent roll for extra damage, a share of the health
	 * the target would keep after this hit; the result is never negative.
	 */
	public int calculateAdditionDamage(SceneSprite target, int damage) {
		int dmg = 0;

		int crush = getGrindDamage();
		if (crush > 0 && JMath.random(100) < 5) {
			int shade = target.getCurrentHelth() - damage;
			dmg += Math.max(0, JMath.percent(crush, 100, shade));
		}

		return dmg;
	}

	/**
	 * Starts from 100 and adds the monster bonus for common targets or the boss bonus for bosses,
	 * e.g. a 20 monster bonus on a common target gives base 120; attack is rescaled only when base
	 * moved off 100.
	 */
	public int calculateBaseDamage(SceneSprite target, int type, int attack) {
		int base = 100;

		int boss = getBossDamage();
		int monster = getMonsterDamage();
		switch (target.getSpriteRank()) {
		case RANK_COMMON:
			if (monster > 0) {
				base += monster;
			}
			break;

		case RANK_BOSS:
			if (boss > 0) {
				base += boss;
			}
			break;
		}

		if (base != 100) {
			attack = JMath.percent(base, 100, attack);
		}

		return super.calculateBaseDamage(target, type, attack);
	}

	/**
	 * Mirror of calculateBaseDamage for incoming hits: resist lowers base, e.g. a boss resist of
	 * 30 gives base 70 before the super class runs.
	 */
	public int calculateRecoverDamage(SceneSprite attacker, int type, int damage) {
		int base = 100;

		int boss = getBossResist();
		int monster = getMonsterResist();
		switch (attacker.getSpriteRank()) {
		case RANK_COMMON:
			if (monster > 0) {
				base -= monster;
			}
			break;

		case RANK_BOSS:
			if (boss > 0) {
				base -= boss;
			}
			break;
		}

		if (base != 100) {
			damage = JMath.percent(base, 100, damage);
		}

		return super.calculateRecoverDamage(attacker, type, damage);
	}

	public int calculateRegainDelay() {
		return JDisplay.getGameSpeed();
	}

	public void changeExp(int value) {
		// changeExp on the status reports whether the hero levelled, and only then is the manager
		// told.
		if (GameRecord.getStatus().changeExp(value)) {
			getManager().onHeroLevelup(this);
		}
	}

	public boolean checkDoubleAttack() {
		int chance = getDoubleChance();
		return (chance > 0 && JMath.random(100) < chance);
	}

	/**
	 * One pending flag per proc (thunder, meteor, curse), set by readyHitEffect and cleared here
	 * when its effect is spawned.
	 */
	private boolean[] hitEffect;

	public void checkHitEffect() {
		for (int i = 0; i < hitEffect.length; i++) {
			if (hitEffect[i]) {
				hitEffect[i] = false;
				switch (i) {
				case PlayerStatus.HIT_EFFECT_THUNDER:
					// Thunder and meteor use getDamage(50), the curse getDamage(100).
					createThunderBall(getDamage(50), getDamage(50));
					break;

				case PlayerStatus.HIT_EFFECT_METEOR:
					createMeteorRain(0, getDamage(50));
					break;

				case PlayerStatus.HIT_EFFECT_CURSE:
					createDarkCurse(getDamage(100));
					break;
				}
			}
		}
	}

	/**
	 * Armed by readyHitEffect so leech heals at most once per readied attack, however many targets
	 * it hits.
	 */
	private boolean recoverReady;

	public void checkLeech() {
		if (recoverReady) {
			recoverReady = false;
			int leech = getHelthLeech();
			if (leech > 0) {
				// Heals the leech percentage of the hero's damage with a floor of 1, e.g. leech 5
				// on damage 300 heals 15.
				int drain = Math.max(1, JMath.percent(leech, 100, getDamage()));
				recoverHelth(drain);
			}
		}
	}

	public Vector copyUnitTarget() {
		return getManager().copyHeroTargets();
	}

	/**
	 * Freeze uses the lich bone effect file; every other control index falls back to the super
	 * class view.
	 */
	public JAnimationView createControlDebuffView(int index) {
		JAnimationView view;

		switch (index) {

		case CONTROL_FREEZE:
			view = new JAnimationView(BattleEffect.getFile(BattleEffect.BOSS_LICH_BONE_PRITON), 0, 0, 0);
			break;

		default:
			view = super.createControlDebuffView(index);
		}
		return view;
	}

	/**
	 * Spawns 12 curse effects in pairs: delay = i >> 1 runs 0..5, so distance steps from 48 to 288
	 * ahead of the hero, flipped to the left when direction is not 0, each with a random z within
	 * 48.
	 */
	public void createDarkCurse(int damage) {
		int x = getX();
		int z = getZ();
		for (int i = 0; i < 12; i++) {
			BattleEffect effect;

			int delay = i >> 1;
			int distance = delay * 48 + 48;
			int y = 0;
			z = getZ() + JMath.random(-48, 48);

			if (getDirection() != 0) {
				distance = -distance;
			}

			effect = new BattleEffect(getManager(), BattleEffect.WIZARD_DARK_CURSE, x + distance, y, z, 0, getDirection());
			effect.setUpdateDelay(delay);
			effect.setVisibleDelay(delay);
			getManager().addSprite(effect);
		}

		// Damage is applied at once through debuffs on units inside a fixed box that pass
		// checkHit; the visuals above only play out over time.
		Vector vector = flitAttackTarget(createAttackCollide(-8, -64, -32, 200, 64, 64));

		for (int i = vector.size(); --i >= 0;) {

			if (vector.elementAt(i) instanceof BattleUnit) {
				BattleUnit unit = (BattleUnit) vector.elementAt(i);

				if (checkHit(unit)) {
					unit.putDamageDebuff(new DarkCurseDebuff(this, unit, damage));
				}
			}
		}

		JDisplay.getCurrent().vibrate(2, 1);
	}

	/**
	 * Only the first of the 10 meteors, at the hero's own spot, carries damage; the other nine
	 * land within 200 on x and 60 on z with damage zeroed.
	 */
	public void createMeteorRain(int delay, int damage) {
		int direction = getDirection();
		for (int i = 0; i < 10; i++) {
			int x, z;

			if (i == 0) {
				x = getX();
				z = getZ();
			} else {
				x = getX() + JMath.random(-200, 200);
				z = getZ() + JMath.random(-60, 60);
				damage = 0;
			}
			MeteorRain rain = new MeteorRain(this, x, 0, z, damage);

			// Meteors take direction 2 when the hero faces 0 and direction 0 otherwise.
			rain.setDirection(direction == 0 ? 2 : 0);
			// Delay is in steps of 8 frames, e.g. delay 2 holds the meteors for 16.
			rain.setUpdateDelay(delay << 3);
			rain.setVisibleDelay(delay << 3);
			getManager().addSprite(rain);
		}
	}

	public void createThunderBall(int damage, int extend) {
		for (int i = 0; i < 6; i++) {
			// Six balls start 48 above the hero; the sixth argument steps from 0 to 300 in 60s,
			// one value per ball.
			ThunderBall ball = new ThunderBall(this, getX(), -48, getZ(), i * 60, damage, extend);
			ball.setDirection(getDirection());
			getManager().addSprite(ball);
		}
	}

	public Bitmap createUseImage(int value) {
		return GameRecord.getStatus().getModel().getUseImage(value);
	}

	public void damageHelth(int value) {
		// Health never falls below minHelth.
		setCurrentHelth(JMath.max(minHelth, getCurrentHelth() - value));

		// With at least one of prop 0 in stock, dropping to 60 percent of max health or less
		// spends one to heal 30 percent of max, e.g. max 1000 and health 550 reads as 55 percent
		// and heals 300.
		if (GameRecord.getPropsCount(0) > 0) {
			int percent = JMath.percent(getCurrentHelth(), getMaxHelth(), 100);
			if (percent <= 60) {
				recoverHelth(JMath.percent(30, 100, getMaxHelth()));
				putMessage(DKIII.getText("MESSAGE.use_helth"), 6939761);
				GameRecord.changeProps(0, -1);
			}
		}
	}

	/**
	 * Clears this unit's vectors and halo views after the super class cleanup; the vector fields
	 * are nulled afterwards.
	 */
	public void distroy() {
		super.distroy();

		if (message != null) {
			message.removeAllElements();
			message = null;
		}

		if (skill != null) {
			skill.removeAllElements();
			skill = null;
		}

		if (haloEffect != null) {
			for (int i = 0; i < HALO_FILE.length; i++) {
				haloEffect[i].distroy();
				haloEffect[i] = null;
			}
			haloEffect = null;
		}
	}

	/**
	 * Does nothing while y is negative; only the first entry matching skillID is looked at, and
	 * the method returns after it either way.
	 */
	public void fireActionSkill(int skillID) {
		if (getY() >= 0) {
			for (int i = 0; i < skill.size(); i++) {

				int[] is = (int[]) skill.elementAt(i);

				if (skillID == is[0]) {

					// Pressing a skill whose action is already running forwards to onSkillRepeat
					// instead of restarting it.
					if (getAction() == is[1]) {
						onSkillRepeat(is[0]);
					} else {
						int cost = GameRecord.getStatus().getSkill(skillID).getUseMana();
						// Cooldown is measured in display frames since the last start, e.g.
						// cooldown 30, last use 100 and frame 125 gives 25 and blocks; since
						// entries start at 0, the first use needs FRAME at least the cooldown, and
						// mana must cover the skill's use cost.
						if (JDisplay.FRAME - is[2] >= is[3] && getCurrentMana() >= cost) {
							showShade();
							setAction(is[1]);
							// Only a successful start stamps the frame, so a blocked press does
							// not restart the cooldown.
							is[2] = JDisplay.FRAME;
						}

					}
					return;
				}
			}
		}
	}

	public void fireUnitDead() {
		super.fireUnitDead();
		getManager().onHeroDeath(this);

		// The hero's death also reports every pet as dead and hides it.
		Vector pet = getManager().getPets();
		for (int i = 0; i < pet.size(); i++) {
			PetUnit unit = (PetUnit) pet.elementAt(i);
			getManager().onPetDeath(unit);
			unit.setVisible(false);
		}
	}

	public void fireUnitRevive() {
		super.fireUnitRevive();
		getManager().onHeroRevive(this);
		// Reviving grants ten game-speed periods of invulnerability.
		fireUnrivaled(JDisplay.getGameSpeed() * 10);
	}

	/**
	 * Invulnerability frames left; counted down in update, blocks collision while positive and
	 * drives the blink in paintView.
	 */
	private int unrivaledTime;

	public void fireUnrivaled(int time) {
		this.unrivaledTime = time;
	}

	public Vector flitAttackTarget(JRectangle3D collide) {
		return getManager().flitHeroTargets(collide);
	}

	public int getBossDamage() {
		return GameRecord.getStatus().getBossDamage();
	}

	public int getBossResist() {
		return GameRecord.getStatus().getBossResist();
	}

	public int getCurrentHelth() {
		return GameRecord.getStatus().getCurrentHelth();
	}

	public int getCurrentMana() {
		return GameRecord.getStatus().getCurrentMana();
	}

	public int getDamage() {
		return GameRecord.getStatus().getDamage();
	}

	public int getDefence() {
		return GameRecord.getStatus().getDefence();
	}

	public int getDodgeChance() {
		return GameRecord.getStatus().getDodgeChance();
	}

	public int getDoubleChance() {
		return GameRecord.getStatus().getDoubleChance();
	}

	/**
	 * Each positive element is scaled by the share the target does not resist, e.g. fire 40
	 * against fire resist 25 adds 75 percent of 40.
	 */
	public int getElementDamage(SceneSprite target) {
		int damage = 0;

		int fireDamage = getFireDamage();
		int iceDamage = getIceDamage();
		int thunderDamage = getThunderDamage();

		if (fireDamage > 0) {
			damage += JMath.percent(100 - target.getFireResist(), 100, fireDamage);
		}
		if (iceDamage > 0) {
			damage += JMath.percent(100 - target.getIceResist(), 100, iceDamage);
		}
		if (thunderDamage > 0) {
			damage += JMath.percent(100 - target.getThunderResist(), 100, thunderDamage);
		}

		return damage;
	}

	public int getFireDamage() {
		return GameRecord.getStatus().getFireDamage();
	}

	public int getFireResist() {
		return GameRecord.getStatus().getFireResist();
	}

	public int getGrindDamage() {
		return GameRecord.getStatus().getGrindDamage();
	}

	public int getHaloMask() {
		return GameRecord.getStatus().getHaloMask();
	}

	public int getHelthLeech() {
		return GameRecord.getStatus().getHelthLerch();
	}

	public int getHitChance() {
		return GameRecord.getStatus().getHitChance();
	}

	public int getID() {
		return id;
	}

	public int getIceDamage() {
		return GameRecord.getStatus().getIceDamage();
	}

	public int getIceResist() {
		return GameRecord.getStatus().getIceResist();
	}

	public int getLevel() {
		return GameRecord.getStatus().getLevel();
	}

	public int getMaxHelth() {
		return GameRecord.getStatus().getMaxHelth();
	}

	public int getMaxMana() {
		return GameRecord.getStatus().getMaxMana();
	}

	public int getMonsterDamage() {
		return GameRecord.getStatus().getMonsterDamage();
	}

	public int getMonsterResist() {
		return GameRecord.getStatus().getMonsterResist();
	}

	public int getPhysicsResist() {
		return GameRecord.getStatus().getPhysicsResist();
	}

	private int regainManaDelay = 0;

	public int getRegainMana() {
		return 0;
	}

	public int getSkillDamage(int skillID, int damage) {
		return getDamage(GameRecord.getStatus().getSkill(skillID).getValue(damage));
	}

	public int getStrikeChance() {
		return GameRecord.getStatus().getStrikeChance();
	}

	/**
	 * 150 is added to the status strike value.
	 */
	public int getStrikeDamage() {
		return GameRecord.getStatus().getStrikeDamage() + 150;
	}

	public int getStunChance() {
		return GameRecord.getStatus().getStunChance();
	}

	public int getSummonModify() {
		return GameRecord.getStatus().getSummonModify();
	}

	public int getThunderDamage() {
		return GameRecord.getStatus().getThunderDamage();
	}

	public int getThunderResist() {
		return GameRecord.getStatus().getThunderResist();
	}

	/**
	 * Damage of the holy halo pulse fired by updateHalo.
	 */
	public int getTrialDamage() {
		return getDamage(10);
	}

	public int getXSpeed() {
		return super.getXSpeed() + GameRecord.getStatus().getMoveSpeed();
	}

	public boolean isHitJumpable() {
		return this.isUnitHitable();
	}

	public boolean isHitSlideable() {
		return this.isUnitHitable();
	}

	public boolean isSpriteCollideable() {
		return super.isSpriteCollideable() && unrivaledTime <= 0;
	}

	public void onActChanged() {

	}

	/**
	 * Per landed hit: leech first, then a stun roll lasting two game-speed periods, then any
	 * pending procs.
	 */
	public void onAttackHited(BattleUnit target, int damage, boolean strike) {
		checkLeech();

		int stun = getStunChance();
		if (stun > 0 && JMath.random(100) < stun) {
			target.fireUnitControlDebuff(CONTROL_STUN, JDisplay.getGameSpeed() * 2);
		}

		checkHitEffect();
	}

	public void onSkillRepeat(int id) {

	}

	private int trialDelay;

	public void onSpriteHited(SceneSprite attacker, int effect, int damage, boolean strike) {
		super.onSpriteHited(attacker, effect, damage, strike);

		getManager().vibrate(2, 1);
		getManager().getInfo().fireHeroHit();
	}

	private int shadeFrame;
	private int shadeAlpha;
	/**
	 * Afterimage state set by showShade and consumed by paintFrame.
	 */
	private float shadeScale;

	public void paintFrame(JGraphics g, int frame, int x, int y, int priority) {
		if (shadeAlpha > 0) {
			Canvas canvas = g.getCanvas();
			canvas.save();
			Paint paint = JGraphics.getImagePaint();
			ColorFilter cf = paint.getColorFilter();
			// SRC_IN with an opaque white colour paints the sprite's shape in white at shadeAlpha.
			paint.setColorFilter(new PorterDuffColorFilter((shadeAlpha << 24) | (0xFFFFFF), PorterDuff.Mode.SRC_IN));
			super.paintFrame(g, shadeFrame, x, y, priority, shadeScale);
			// The shared image paint gets its previous filter back so later draws are not tinted.
			paint.setColorFilter(cf);

			canvas.restore();

			// Fades by 16 and grows by 0.02 per paint; from 0xE0 the afterimage lasts 14 paints.
			shadeAlpha = Math.max(0, shadeAlpha - 16);
			shadeScale += 0.02f;
		}
		super.paintFrame(g, frame, x, y, priority);
	}

	private Vector message;

	public void paintMessage(JGraphics g, JCamera c) {
		if (message == null || message.isEmpty()) {
			return;
		}

		// Lines are stacked one text height apart above the body plus 8 pixels, with the whole
		// block raised by the total height so the newest message is lowest.
		int height = (int) JGraphics.createTextPaint().getTextSize();
		int total = message.size() * height;
		int start = this.getBodyHeight() + 8;

		g.translate(0, -start);
		g.translate(0, -total);

		for (int i = 0; i < message.size(); i++) {
			HeroMessage msg = (HeroMessage) message.elementAt(i);
			// paint returns true once a message has finished, so it is removed and i is stepped
			// back to keep the next element.
			if (msg.paint(g, c)) {
				message.removeElementAt(i);
				i--;
			}
			g.translate(0, height);
		}

		g.translate(0, start);
	}

	public void paintSPForground(JGraphics g, JCamera c) {
	}

	private JAnimationView[] haloEffect;

	public void paintShandow(JGraphics g, JCamera c) {
		super.paintShandow(g, c);

		int halo = GameRecord.getStatus().getHaloMask();
		if (halo != 0) {
			// Halo views are created lazily on the first frame with any halo bit set and kept
			// until distroy.
			if (haloEffect == null) {
				haloEffect = new JAnimationView[HALO_FILE.length];

				for (int i = 0; i < HALO_FILE.length; i++) {
					haloEffect[i] = new JAnimationView(HALO_FILE[i], 0, 0, 0);
					haloEffect[i].install();
					haloEffect[i].setVisible(true);
				}
			}
			if (haloEffect != null) {
				for (int i = 0; i < HALO_FILE.length; i++) {
					if ((HALO_MASK[i] & halo) != 0) {
						// Drawn at ground level under the hero's x and z, and advanced only while
						// its bit is set.
						haloEffect[i].setLocation(getX(), 0, getZ());
						haloEffect[i].update();
						haloEffect[i].paint(g, c);
					}
				}
			}
		}

	}

	/**
	 * The ninth parameter d is not passed on; the call receives 0 in that place.
	 */
	public void paintUseImage(JGraphics g, int index, int x, int y, int w, int h, int left, int top, int c, int d) {
		g.drawImage(GameRecord.getStatus().getModel().getUseImage(index), x, y, w, h, left, top, c, 0);
	}

	public void paintView(JGraphics g, JCamera c) {
		this.paintMessage(g, c);
		// blink every other frame while unrivaled
		if (unrivaledTime > 0 && (unrivaledTime % 2) == 1) {
			return;
		}
		super.paintView(g, c);
	}

	public void putMessage(String message) {
		this.putMessage(message, -1);
	}

	public void putMessage(String message, int color) {
		// Recreated on demand because distroy sets the vector to null.
		if (this.message == null) {
			this.message = new Vector();
		}
		this.message.addElement(new HeroMessage(message, color));
	}

	/**
	 * Re-arms leech and rolls each idle proc against its status chance; a proc already pending is
	 * kept until checkHitEffect spends it.
	 */
	public void readyHitEffect() {
		recoverReady = true;
		for (int i = 0; i < hitEffect.length; i++) {
			if (!hitEffect[i]) {
				int value = GameRecord.getStatus().getHitEffectChance(i);
				hitEffect[i] = JMath.random(100) < value;
			}
		}
	}

	public void refreshRegainDelay() {
		setRegainDelay(calculateRegainDelay());
	}

	public void setCurrentHelth(int helth) {
		GameRecord.getStatus().setCurrentHelth(helth);
	}

	public void setCurrentMana(int mana) {
		GameRecord.getStatus().setCurrentMana(mana);
	}

	public void setMinHelth(int helth) {
		this.minHelth = helth;
	}

	public void setRegainDelay(int delay) {
		regainManaDelay = delay;
	}

	public void showShade() {
		shadeFrame = getCurrentFrame();
		shadeAlpha = 0xE0;
		shadeScale = 1.02f;
	}

	/**
	 * Invulnerability is counted down before the super class update runs.
	 */
	public void update() {
		if (unrivaledTime > 0) {
			unrivaledTime--;
		}
		super.update();
		updateRegain();
	}

	public void updateHalo() {
		// Bit 0x01 of the halo mask drives a holy pulse: the counter resets to 32 and fires when
		// it has run out, so a pulse lands once every 33 sprite updates.
		if ((getHaloMask() & ((byte) 0x01)) != 0) {
			if (this.trialDelay > 0) {
				this.trialDelay--;
			} else {
				this.trialDelay = 32;

				JRectangle3D collide = createAttackCollide(-64, -128, -24, 128, 128, 48);
				fireAttackEvent(collide, DAMAGE_ELEMENT_HOLY, getTrialDamage(), 0, 0);
			}
		}

	}

	/**
	 * When the delay reaches zero, mana regain is applied and the delay is reloaded from
	 * calculateRegainDelay, one game-speed period; otherwise it counts down by one.
	 */
	public void updateRegain() {
		if (this.regainManaDelay <= 0) {
			recoverMana(getRegainMana());
			refreshRegainDelay();
		} else {
			this.regainManaDelay--;
		}
	}

	public void updateSprite() {
		super.updateSprite();
		updateHalo();
	}

	/**
	 * Manual version of the auto-heal in damageHelth: it needs stock of prop 0 and health below
	 * max, then heals 30 percent of max and spends one.
	 */
	public void useRegainHelth() {
		if (GameRecord.getPropsCount(0) > 0) {
			if (getCurrentHelth() < getMaxHelth()) {
				recoverHelth(JMath.percent(30, 100, getMaxHelth()));
				putMessage(DKIII.getText("MESSAGE.use_helth"), 6939761);
				GameRecord.changeProps(0, -1);
			}
		}
	}

}
