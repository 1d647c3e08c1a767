/*
 * Base class for timed damage debuffs. Each update checks whether JDisplay.FRAME has reached the
 * stored due frame; if so it spends one tick, schedules the next after the interval and hits the
 * target. When the count reaches zero, update calls dispose and returns true to report that the
 * debuff is finished.
 */
package com.dalsalix.game.dkiii.scene.debuff;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleUnit;

public class UnitDebuff {

    public static final String DARK_DURSE       = "DarkCursor";
    public static final String SLIT             = "Slit";
    public static final String POISON           = "Poison";
    public static final String SACRIFICE_TRIP   = "SacrificeTrip";

    private String key;
    private BattleUnit src, dest;
    private int duration;
    private int time;
    private int damage;
    private int count;

    /**
     * time is the interval in frames between ticks and count is the number of ticks.
     */
    public UnitDebuff(String key, BattleUnit src, BattleUnit dest, int damage, int time, int count) {
        this.key = key;
        this.dest = dest;
        // duration starts at zero, so this sets the first due frame to the current FRAME and the
        // first tick fires on the first update if FRAME has not fallen below it.
        duration += JDisplay.FRAME;
        this.time = time;
        this.src = src;
        this.damage = damage;
        this.count = count;
    }

    public BattleUnit getSrc() {
        return src;
    }

    public int getCount() {
        return count;
    }

    public boolean update() {
        if (isActive()) {
            onActive();
        }
        // Checked on every update, so a debuff created with count 0 that is active still deals one
        // hit (count becomes -1) before it is disposed.
        if (count <= 0) {
            dispose();
            return true;
        }
        return false;
    }

    public boolean isActive() {
        return JDisplay.FRAME >= getDuration();
    }

    public void onDamaged() {
        getDest().onSpriteHited(src, getDamageEffect(), damage, false);
    }

    public int getDamageEffect() {
        return -1;
    }

    /**
     * Order matters: the count drops and the next due frame is set before damage is applied.
     */
    public void onActive() {
        count--;
        resetDuration(time);
        onDamaged();
    }

    public String getKey() {
        return key;
    }

    public BattleUnit getDest() {
        return dest;
    }

    public void resetDuration(int duration) {
        // Stores an absolute frame number, unlike setDuration, which stores its argument
        // unchanged.
        this.duration = JDisplay.FRAME+ duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void dispose() {}

}
