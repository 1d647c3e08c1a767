/*
 * Holds one coloured line of text drawn above the hero for a fixed number of frames.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;

/**
 * 英雄信息
 */
public class HeroMessage {

    private String message;

    private int color = -1;

    private int delay = 32;

    public HeroMessage(String message, int color) {
        super();
        this.color = color;
        this.message = message;
    }

    public boolean paint(JGraphics g, JCamera c) {
        Paint p = JGraphics.createTextPaint();
        p.setColor(color);
        g.drawString(message, -c.getViewX(), -c.getViewY(), JGraphics.TOP|JGraphics.HCENTER, p);
        // The delay starts at 32, so paint returns true on its 32nd call, telling the caller to
        // drop the message.
        return --delay <= 0;
    }
}
