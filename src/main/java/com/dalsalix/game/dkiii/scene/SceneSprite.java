/*
 * A scene actor built on an animation view that adds a scaled body collision box, delays for
 * visibility and updates, a lazily created group of attached battle effects, a skewed drop shadow
 * and a melee combat pipeline. An attack flows from fireAttackEvent: a collision box becomes a
 * target list via flitAttackTarget, then processAttackEvent rolls the hit, freezes both sides for
 * the given delay, rolls a strike and lets the target scale damage by its resistances before both
 * sides are notified. Most stat getters and on-callbacks here return zero or do nothing, so
 * subclasses supply the real numbers. Moves made through setLocation are reported to the manager,
 * while setLocationNoCheck skips that report.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.geom.JRectangle;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

import java.util.Vector;

public class SceneSprite extends JAnimationView {
	public static final int DEFENCE_FACTOR = 1000;
	/**
	 * Element codes pick the resistance used by calculateRecoverDamage; holy damage passes through
	 * unscaled and any other code yields zero.
	 */
	public static final int DAMAGE_ELEMENT_PHYSICS = 0;
	public static final int DAMAGE_ELEMENT_FIRE = DAMAGE_ELEMENT_PHYSICS + 1;
	public static final int DAMAGE_ELEMENT_ICE = DAMAGE_ELEMENT_PHYSICS + 2;
	public static final int DAMAGE_ELEMENT_THUNDER = DAMAGE_ELEMENT_PHYSICS + 3;
	public static final int DAMAGE_ELEMENT_HOLY = DAMAGE_ELEMENT_PHYSICS + 4;
	/**
	 * Rank values are only stored and returned by the rank accessors here.
	 */
	public static final byte RANK_COMMON = 0;
	public static final byte RANK_BOSS = RANK_COMMON + 1;
	/**
	 * Each level of gap between target and attacker shifts the dodge chance in checkHit by this
	 * many percentage points.
	 */
	public static final int DODGE_LEVEL_FACTOR = 5;

	/**
	 * Percentage applied to body sizes and attack boxes, multiplied before dividing: a body width
	 * of 15 reports 15 * 150 / 100 = 22 after truncation.
	 */
	private static final int COLLIDE_SCALE = 150;
	/**
	 * SRC_IN keeps the frame's pixel coverage but replaces its colour with this half-alpha black,
	 * giving a translucent silhouette.
	 */
	private static final PorterDuffColorFilter shandowFilter = new PorterDuffColorFilter(0x7f000000, PorterDuff.Mode.SRC_IN);
	
	private SceneManager manager;
	private boolean paintShandow;

	/**
	 * Frames during which paint draws nothing; update counts it down by one per call.
	 */
	private int visibleDelay;
	/**
	 * Frames during which the animation and updateSprite are frozen; update still counts down
	 * visibleDelay and still updates effects.
	 */
	private int updateDelay;
	/**
	 * Null until the first putEffect; distroy destroys and clears it, and every use checks for
	 * null.
	 */
	private JGroup effects;
	private byte spriteRank;

	/**
	 * Stored unscaled; the getBody getters apply COLLIDE_SCALE on every read.
	 */
	private int bodyWidth;
	private int bodyHeight;
	private int bodyDepth;

	public SceneSprite(SceneManager manager, String file, int x, int y, int z) {
		super(file, x, y, z);
		this.manager = manager;
	}

	public SceneManager getManager() {
		return manager;
	}

	public boolean isCompleted() {
		return false;
	}
	
	public void setPaintShandow(boolean paint) {
		this.paintShandow = paint;
	}
	
	public boolean isPaintShandow() {
		return paintShandow;
	}

	@Override
	public void install() {
		super.install();
	}

	@Override
	public void distroy() {
		super.distroy();

		if (effects != null) {
			effects.distroy();
			effects = null;
		}
	}

	/**
	 * Calls the parent directly, so the overridden setLocation and its manager.onSpriteMoved
	 * report are skipped.
	 */
	public void setLocationNoCheck(int x, int y, int z) {
		super.setLocation(x, y, z);
	}

	public void putEffect(BattleEffect e) {
		if (effects == null) {
			effects = new JGroup();
		}

		if (effects != null) {
			effects.add(e);
		}
	}

	public void updateEffect() {
		if (effects != null) {
			effects.update();
		}
	}

	public void paintEffect(JGraphics graphics, JCamera camera) {
		if (effects != null) {
			effects.paint(graphics, camera);
		}
	}

	public byte getSpriteRank() {
		return spriteRank;
	}

	public void setSpriteRank(byte rank) {
		this.spriteRank = rank;
	}

	public int getBodyWidth() {
		return bodyWidth * COLLIDE_SCALE / 100;
	}

	public int getBodyHeight() {
		return bodyHeight * COLLIDE_SCALE / 100;
	}

	public int getBodyDepth() {
		return bodyDepth * COLLIDE_SCALE / 100;
	}

	public void setBodySize(int w, int h, int d) {
		bodyWidth = w;
		bodyHeight = h;
		bodyDepth = d;
	}
	
	/**
	 * The box is centred on the sprite in x and z and spans from getY() minus the height up to
	 * getY(); with x 100 and scaled width 30 it starts at x 85.
	 */
	public JRectangle3D getBodyCollide() {
		int ax = getX();
		int ay = getY();
		int az = getZ();
		int aw = getBodyWidth();
		int ah = getBodyHeight();
		int ad = getBodyDepth();

		return new JRectangle3D(ax - (aw >> 1), ay - ah, az - (ad >> 1), aw, ah, ad);
	}

	/**
	 * The ground footprint on the x-z plane, with the same origin as getBodyX and getBodyZ, and no
	 * height.
	 */
	public JRectangle getAreaCollide() {
		int ax = getX();
		int az = getZ();
		int aw = getBodyWidth();
		int ad = getBodyDepth();

		return new JRectangle(ax - (aw >> 1), az - (ad >> 1), aw, ad);
	}

	public void paint(JGraphics graphics, JCamera camera) {
		if (visibleDelay <= 0) {
			super.paint(graphics, camera);
		}
	}

	/**
	 * The shadow is drawn first so it sits under the frame, and effects last so they sit on top.
	 */
	public void paintView(JGraphics graphics, JCamera camera) {
		paintShandow(graphics, camera);
		super.paintView(graphics, camera);
		paintEffect(graphics, camera);
	}

	public void paintShandow(JGraphics graphics, JCamera camera) {
		if (paintShandow) {
			// The skew grows with the horizontal offset from the stage centre: with stage width
			// 480 the centre is 240, so a sprite at x 360 gets skew 0.5, one at 240 none, and one
			// at 0 gets -1.
			float cx = getManager().getStageWidth() >> 1;
			float dx = getX() - cx;
			float skew = dx * 1.0f / cx;

			// The save/restore pair undoes the skew and scale, and the shared image paint gets its
			// old filter back, so later draws are neither distorted nor tinted.
			Canvas canvas = graphics.getCanvas();
			canvas.save();

			Paint paint = JGraphics.getImagePaint();
			ColorFilter oldFilter = paint.getColorFilter();
			paint.setColorFilter(shandowFilter);

			canvas.skew(skew, 0);
			// Halving the vertical scale flattens the silhouette onto the ground.
			canvas.scale(1.0f, 0.5f);

			// The frame is drawn with only the camera offset and the sprite's y, inside the skewed
			// and squashed canvas.
			paintFrame(graphics, getCurrentFrame(), getDirection(), -camera.getViewX(), -camera.getViewY() - getY());

			paint.setColorFilter(oldFilter);
			
			canvas.restore();
		}
	}

	protected boolean isDirectionChangable() {
		return true;
	}
	
	public void setDirectionNotCheck(int dir) {
		super.setDirection(dir);
	}

	/**
	 * Direction changes go through isDirectionChangable; setDirectionNotCheck ignores it.
	 */
	public void setDirection(int dir) {
		if (isDirectionChangable()) {
			super.setDirection(dir);
		}
	}

	public void setVisibleDelay(int delay) {
		this.visibleDelay = delay;
	}

	public void setUpdateDelay(int delay) {
		this.updateDelay = delay;
	}

	/**
	 * visibleDelay and updateDelay count down independently of each other, and effects update
	 * every frame even while the sprite is frozen.
	 */
	public void update() {
		if (visibleDelay > 0) {
			visibleDelay--;
		}

		if (updateDelay > 0) {
			updateDelay--;
		} else {
			super.update();
			updateSprite();
		}

		updateEffect();
	}

	public void updateSprite() {
	}

	public boolean isSpriteCollideable() {
		return true;
	}

	public void onSpriteHited(SceneSprite src, int effect, int damage, boolean strike) {
	}

	public void onSpriteDodged(SceneSprite src) {
	}

	public void onAttackHited(BattleUnit dest, int damage, boolean strike) {
	}

	public void onAttackDodged(BattleUnit dest) {
	}

	public void onAttackHited(SceneEntityView entity) {
	}

	public void onEffectAttackHited(BattleEffect effect, BattleUnit dest, int damage, boolean strike) {
	}

	public void onEffectAttackDodged(BattleEffect effect, BattleUnit dest) {
	}

	public String getName() {
		return "";
	}

	public int getMaxHelth() {
		return 0;
	}

	public int getCurrentHelth() {
		return 0;
	}

	public int getMaxMana() {
		return 0;
	}

	public int getCurrentMana() {
		return 0;
	}
	
	public int getHitLevel() {
		return getLevel();
	}
	
	public int getDodgeLevel() {
		return getLevel();
	}

	public int getLevel() {
		return 0;
	}

	public int getDamage() {
		return 0;
	}

	public int getDefence() {
		return 0;
	}

	public int getDodgeChance() {
		return 0;
	}

	public int getHitChance() {
		return 0;
	}

	public int getStrikeChance() {
		return 0;
	}

	public int getStrikeDamage() {
		return 150;
	}

	public int getFireDamage() {
		return 0;
	}

	public int getIceDamage() {
		return 0;
	}

	public int getThunderDamage() {
		return 0;
	}

	public int getFireResist() {
		return 0;
	}

	public int getIceResist() {
		return 0;
	}

	public int getThunderResist() {
		return 0;
	}

	public int getPhysicsResist() {
		return 0;
	}

	public int getSummonModify() {
		return 0;
	}

	/**
	 * Passes per and 100 to JMath.percent together with the base damage from getDamage().
	 */
	public int getDamage(int per) {
		return JMath.percent(per, 100, getDamage());
	}

	/**
	 * Rolls a value between min and max, then feeds it to getDamage(int) as the percentage.
	 */
	public int getDamage(int min, int max) {
		return getDamage(JMath.random(min, max));
	}

	/**
	 * Hook for the attacker's damage before target resistances; here the attack value passes
	 * unchanged.
	 */
	public int calculateBaseDamage(SceneSprite dest, int type, int attack) {
		return attack;
	}

	/**
	 * Called on the target: the element code chooses which resistance scales the damage; holy
	 * keeps it as is and an unknown code sets it to zero, which processAttackEvent later raises to
	 * 1.
	 */
	public int calculateRecoverDamage(SceneSprite src, int type, int damage) {
		switch (type) {
		case DAMAGE_ELEMENT_PHYSICS:
			return calculatePhysicsDamage(src, damage);
		case DAMAGE_ELEMENT_FIRE:
			return calculateFireDamage(src, damage);
		case DAMAGE_ELEMENT_ICE:
			return calculateIceDamage(src, damage);
		case DAMAGE_ELEMENT_THUNDER:
			return calculateThunderDamage(src, damage);
		case DAMAGE_ELEMENT_HOLY:
			break;
		default:
			damage = 0;
			break;
		}

		return damage;
	}

	/**
	 * Extra damage added after any strike scaling; zero here.
	 */
	public int calculateAdditionDamage(SceneSprite dest, int damage) {
		return 0;
	}

	public int calculatePhysicsDamage(SceneSprite src, int damage) {
		// Resistance is subtracted from 100 first, so a resistance of 30 passes 70 to
		// JMath.percent.
		return JMath.percent(100 - getPhysicsResist(), 100, damage);
	}

	public int calculateFireDamage(SceneSprite src, int damage) {
		return JMath.percent(100 - getFireResist(), 100, damage);
	}

	public int calculateIceDamage(SceneSprite src, int damage) {
		return JMath.percent(100 - getIceResist(), 100, damage);
	}

	public int calculateThunderDamage(SceneSprite src, int damage) {
		return JMath.percent(100 - getThunderResist(), 100, damage);
	}

	public int calculateStrikeDamage(SceneSprite dest, int damage) {
		// getStrikeDamage defaults to 150, which is the value handed to JMath.percent for a
		// strike.
		return JMath.percent(getStrikeDamage(), 100, damage);
	}

	public int calculateAngle(int x) {
		// Gives 0 when the target x is to the right, and 180 otherwise, including an equal x.
		return getX() < x ? 0 : 180;
	}

	public int changeDirectionToAngle() {
		// Direction 0 maps to 0 degrees; every other direction maps to 180.
		return getDirection() == 0 ? 0 : 180;
	}

	public int calculateAngle(int x, int z) {
		return JMath.angle(getX(), getZ(), x, z);
	}

	public boolean collideBody(JRectangle3D area) {
		// A non-collideable sprite never reports a body hit, whatever the area.
		return isSpriteCollideable() && area.intersects3D(getBodyCollide());
	}

	public boolean checkHit(SceneSprite dest) {
		int dodge = dest.getDodgeChance();
		int hit = getHitChance();

		// add level affect.
		int srcLV = Math.min(getHitLevel(), 99);
		int destLV = Math.min(dest.getDodgeLevel(), 99);
		// Level gap uses capped levels (99); a higher-level attacker gives a negative gap and
		// lowers the dodge.
		dodge += (destLV - srcLV) * DODGE_LEVEL_FACTOR;
		
		// Example: hit 0, dodge 10, target level 12 and attacker level 10 gives dodge 10 + 2 * 5 =
		// 20 and chance 0 + 100 - 20 = 80, compared against JMath.random(100).
		int chance = hit + 100 - dodge;

		return JMath.random(100) < chance;
	}

	public boolean checkStrike() {
		return JMath.random(100) < getStrikeChance();
	}

	public JRectangle3D createAttackCollide(int x, int y, int z, int w, int h, int d) {
		// Offsets are local to the sprite: they are scaled by COLLIDE_SCALE, oriented by the
		// current direction, then moved to the sprite's position.
		JRectangle3D collide = new JRectangle3D(x * COLLIDE_SCALE / 100, y * COLLIDE_SCALE / 100, z * COLLIDE_SCALE / 100, w * COLLIDE_SCALE / 100, h * COLLIDE_SCALE / 100, d * COLLIDE_SCALE / 100);
		collide.transform(getDirection(), 0, 0);
		collide.translate(getX(), getY(), getZ(), 0, 0, 0);
		return collide;
	}

	public boolean isMultipleAttack() {
		return true;
	}

	/**
	 * Returns an empty list here, so the box-based fireAttackEvent forms hit nothing unless a
	 * subclass returns targets.
	 */
	public Vector flitAttackTarget(JRectangle3D collide) {
		return new Vector();
	}

	/**
	 * Every overload ends in the Vector form; the shorter ones default effect to 0 and multip to
	 * true.
	 */
	public void fireAttackEvent(JRectangle3D collide, int type, int attack, int delay, int stiff) {
		fireAttackEvent(collide, 0, type, attack, delay, stiff);
	}

	public void fireAttackEvent(JRectangle3D collide, int effect, int type, int attack, int delay, int stiff) {
		fireAttackEvent(collide, effect, type, attack, delay, stiff, true);
	}

	public void fireAttackEvent(JRectangle3D collide, int effect, int type, int attack, int delay, int stiff, boolean multip) {
		fireAttackEvent(flitAttackTarget(collide), effect, type, attack, delay, stiff, multip);
	}

	/**
	 * Unlike the box-based overloads, this signature takes type before effect.
	 */
	public void fireAttackEvent(Vector dest, int type, int effect, int attack, int delay, int stiff) {
		fireAttackEvent(dest, effect, type, attack, delay, stiff, true);
	}

	public void fireAttackEvent(Vector dest, int effect, int type, int attack, int delay, int stiff, boolean multip) {
		// The loop also stops early if this sprite stops being visible while targets are
		// processed.
		for (int i = 0; i < dest.size() && isVisible(); i++) {
			processAttackEvent((SceneSprite) dest.elementAt(i), effect, type, attack, delay, stiff, multip);
		}
	}

	protected void processAttackEvent(SceneSprite dest, int effect, int type, int attack, int delay, int stiff, boolean multip) {
		if (dest instanceof BattleUnit) {
			BattleUnit unit = (BattleUnit) dest;
			// Only battle units roll to hit; entity views are always hit, and any other sprite
			// type is ignored.
			boolean hited = checkHit(unit);
			if (hited) {
				// The attacker and the target both get the same update delay, pausing their
				// animations together.
				setUpdateDelay(delay);

				// The hit action fires only for positive stiff, but fireHitStiff is called on
				// every hit.
				if (stiff > 0) {
					unit.fireActionHit();
				}

				unit.setUpdateDelay(delay);
				unit.fireHitStiff(stiff);

				boolean striked = checkStrike();

				// Damage order: the attacker's base damage, then the target's resistance, then
				// strike scaling, then additional damage.
				int damage = unit.calculateRecoverDamage(this, type, calculateBaseDamage(unit, type, attack));
				if (striked) {
					damage = calculateStrikeDamage(unit, damage);
				}

				damage += calculateAdditionDamage(unit, damage);
				// Keeps every landed hit at 1 or more, even under full resistance or an unknown
				// element.
				damage = JMath.max(1, damage);

				onAttackHited(unit, damage, striked);
				unit.onSpriteHited(this, effect, damage, striked);
			} else {
				onAttackDodged(unit);
				unit.onSpriteDodged(this);
			}
		} else if (dest instanceof SceneEntityView) {
			((SceneEntityView) dest).fireEntityHit();
			// Entity views get their hit event and the attacker callback without any hit or damage
			// roll.
			onAttackHited((SceneEntityView) dest);
		}
	}

	public int getBodyX() {
		// Left edge of the scaled body footprint, the same origin that getAreaCollide uses.
		return getX() - (getBodyWidth() >> 1);
	}

	public int getBodyZ() {
		return getZ() - (getBodyDepth() >> 1);
	}

	public void setLocation(int x, int y, int z) {
		// Distances are taken before super.setLocation changes the position; a move in y alone is
		// not reported to the manager.
		int xx = Math.abs(getX() - x);
		int zz = Math.abs(getZ() - z);

		super.setLocation(x, y, z);

		if (xx != 0 || zz != 0) {
			manager.onSpriteMoved(this, xx, zz);
		}
	}

	public int getViewTargetX() {
		int x = getX();
		// A point 16 units ahead of the facing: direction 0 adds 16 and every other direction
		// subtracts 16.
		return x + (getDirection() == 0 ? 16 : -16);
	}
}
