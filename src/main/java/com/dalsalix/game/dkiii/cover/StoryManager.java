/*
 * Plays the opening or ending story as a series of segments, each a title and a wrapped body that
 * fade in, hold and fade out. type picks the OPENING or ENDING text keys, and count holds how many
 * consecutive segments exist. update steps a three-state fade machine whose color field indexes
 * shard, and paintComponent reads that brightness. When the last segment fades, or the player
 * skips by soft key or by tapping the top-right corner, end moves on to the interlude or, after
 * the ending, records difficulty progress and returns to the title screen.
 */
package com.dalsalix.game.dkiii.cover;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.DKIIIManager;
import com.dalsalix.game.dkiii.scene.InterludeManager;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.util.GameRecord;

public class StoryManager extends DKIIIManager {
    /**
     * Title and body are centred on these fixed positions, independent of the display size.
     */
    private static final int TITLE_X = 400;
    private static final int TITLE_Y = 164;
    private static final int TEXT_X = 400;
    private static final int TEXT_Y = 196;

    private int yy;
    /**
     * 0 reads OPENING keys and 1 reads ENDING keys; no other value loads any text.
     */
    private int type;
    private int index;
    /**
     * Number of segments, counted from 0 up to the first missing title.
     */
    private int count;
    /**
     * Index into shard, 0..16, giving the current fade brightness.
     */
    private int color;
    /**
     * 0 while the title fades in, 1 while the body fades in, 2 while holding and then fading out.
     */
    private int state;
    /**
     * Ticks spent holding in state 2, up to 64.
     */
    private int delay;
    private String title;
    private String[] text;

    /**
     * Seventeen brightness levels from 0 upward in steps of 16, ending at 0xFF; paint places them
     * into the colour channels.
     */
    private int[] shard = new int[] { 0x00000000, 0x00000010, 0x00000020,
            0x00000030, 0x00000040, 0x00000050, 0x00000060, 0x00000070,
            0x00000080, 0x00000090, 0x000000A0, 0x000000B0, 0x000000C0,
            0x000000D0, 0x000000E0, 0x000000F0, 0x000000FF };

    private Bitmap skip;

    public StoryManager(int type) {
        // type has to be set before setIndex, which reads it to choose the text keys.
        this.type = type;
        this.setIndex(0);
        skip = JDisplay.createImage("ui/SKIP.png");

        // Counts titles 0, 1, 2 ... until getText returns null; e.g. three opening titles give a
        // count of 3.
        while (type == 0 ?
                DKIII.getText("OPENING.title" + count) != null :
                DKIII.getText("ENDING.title" + count) != null) {
            count++;
        }

        JDisplay.getInstance().setMusic(0);
    }

    /**
     * 设置剧情段落
     */
    public void setIndex(int index) {
        this.index = index;

        // Body text is wrapped to 600 px using the same 24-point size it is drawn with.
        Paint p = JGraphics.createTextPaint();
        p.setTextSize(24);
        switch (type) {
        case 0:
            title = DKIII.getText("OPENING.title" + this.index);
            text = JMath.split(DKIII.getText("OPENING.text" + this.index),
                    600, p);
            break;
        case 1:
            title = DKIII.getText("ENDING.title" + this.index);
            text = JMath.split(DKIII.getText("ENDING.text" + this.index),
                    600, p);
            break;
        }

        int hh = text.length * (int) p.getTextSize() + 32;
        yy = (JDisplay.getHeight() - hh) >> 1;
    }

    @Override
    public void update() {
        switch (state) {
        case 0:
            // 剧情标题
            if (color < shard.length - 1)
                color++;
            else {
                state = 1;
                color = 0;
            }
            break;
        case 1:
            // 剧情文字
            if (color < shard.length - 1)
                color++;
            else {
                state = 2;
            }
            break;
        case 2:
            // 停留
            if (delay < 64)
                delay++;
            else if (color > 0)
                color--;
            // 跳转到下一段剧情或结束
            else if (index < count - 1) {
                this.setIndex(index + 1);
                state = 0;
                delay = 0;
                color = 0;
            } else
                this.end();
            break;
        }
    }

    @Override
    public boolean onKeyPressed(int k) {
        // SOFT_RIGHT skips straight to end; returning false leaves every key unconsumed.
        if (k == JConstant.SOFT_RIGHT)
            this.end();
        return false;
    }

    public void end() {
        switch (type) {
        case 0:
            // The opening leads into InterludeManager; the ending updates difficulty progress
            // instead.
            DKIII.setCurrent(new InterludeManager(1, false));
            break;
        case 1:
            // Difficulties above 1 unlock nothing further and return straight to the title screen.
            if (GameRecord.getCurrentDiff() > 1) {
                DKIII.setCurrent(new CoverManager());
            } else {
                // Clearing difficulty d unlocks d+1 only when d+1 is above the stored maximum;
                // e.g. clearing 0 with a maximum of 0 sets the maximum to 1 and shows the text
                // under GAME.diff_complete0.
                int next = GameRecord.getCurrentDiff() + 1;
                if (GameRecord.getMaxDiff() < next) {
                    GameRecord.setMaxDiff(next);
                    JDisplay.getCurrent().addPopups(
                            new GameDialog(
                                    DKIII.getText("GAME.diff_complete"
                                            + (next - 1)),
                                    GameDialog.OPTION_OK) {
                                @Override
                                public void acceptNotify() {
                                    // Saving and leaving wait until the player accepts the dialog.
                                    this.dispose();
                                    GameRecord.saveHero();
                                    DKIII.setCurrent(new CoverManager());
                                }
                            });
                } else {
                    // 该难度已通关过，直接返回封面
                    DKIII.setCurrent(new CoverManager());
                }
            }
            break;
        }
    }

    /**
     * 点击跳过
     */
    @Override
    public boolean onTouchPressed(PointF[] e) {
        for (int n = 0; n < e.length; n++) {
            float x = e[n].x;
            float y = e[n].y;
            // The skip area is the top-right corner, 73 px wide and 34 px tall, where the skip
            // image is anchored.
            if (x >= JDisplay.getWidth() - 73 && x <= JDisplay.getWidth()
                    && y >= 0 && y <= 34) {
                this.end();
                break;
            }
        }
        return true;
    }

    /**
     * 绘制剧情标题和内容
     */
    @Override
    public void paintComponent(JGraphics g) {
        Paint p = JGraphics.createTextPaint();
        p.setColor(0);
        g.drawRect(0, 0, JDisplay.getWidth(), JDisplay.getHeight(), p);

        p.setColor(0xffffffff);
        g.drawImage(skip, JDisplay.getWidth(), 0, JGraphics.TOP|JGraphics.RIGHT);

        final int x = JDisplay.getWidth() >> 1;
        int color, xx;
        switch (state) {
        case 0:
            // 剧情标题
            xx = TITLE_X;
            yy = TITLE_Y;
            p.setTextSize(32);
            color = 0xff000000;
            // The outline colour is half the level in red and a quarter in green and blue; at
            // level 0x80 this gives 0xff402020, and the main colour below gives 0xff804040.
            color |= (this.shard[this.color] >> 1) << 16;
            color |= (this.shard[this.color] >> 2) << 8;
            color |= this.shard[this.color] >> 2;
            p.setColor(color);
            // Four copies offset by one pixel form an outline behind the main title.
            g.drawString(title, xx - 1, yy, JGraphics.HCENTER|JGraphics.VCENTER, p);
            g.drawString(title, xx + 1, yy, JGraphics.HCENTER|JGraphics.VCENTER, p);
            g.drawString(title, xx, yy - 1, JGraphics.HCENTER|JGraphics.VCENTER, p);
            g.drawString(title, xx, yy + 1, JGraphics.HCENTER|JGraphics.VCENTER, p);
            color = 0xff000000;
            color |= this.shard[this.color] << 16;
            color |= (this.shard[this.color] >> 1) << 8;
            color |= this.shard[this.color] >> 1;
            p.setColor(color);
            g.drawString(title, xx, yy, JGraphics.HCENTER|JGraphics.VCENTER, p);
            break;
        case 1:
            // 剧情标题
            xx = TITLE_X;
            yy = TITLE_Y;
            p.setTextSize(32);
            // While the body fades in, the title is held at fixed colours that the state-2 formula
            // nearly reproduces at full level (0xff7f3f3f and 0xffff7f7f), so the fade-out starts
            // without a visible jump.
            color = 0xff804040;
            p.setColor(color);
            g.drawString(title, xx - 1, yy, JGraphics.HCENTER|JGraphics.VCENTER, p);
            g.drawString(title, xx + 1, yy, JGraphics.HCENTER|JGraphics.VCENTER, p);
            g.drawString(title, xx, yy - 1, JGraphics.HCENTER|JGraphics.VCENTER, p);
            g.drawString(title, xx, yy + 1, JGraphics.HCENTER|JGraphics.VCENTER, p);
            color = 0xffff8080;
            p.setColor(color);
            g.drawString(title, xx, yy, JGraphics.HCENTER|JGraphics.VCENTER, p);
            // 剧情内容
            p.setColor(0xff000000 | (shard[this.color] << 16)
                    | (shard[this.color] << 8) | shard[this.color]);
            p.setTextSize(24);
            xx = TEXT_X;
            yy = TEXT_Y;
            // Line n is centred at TEXT_Y + 32 + 24n, i.e. 228, 252, 276 and so on.
            for (int line = 0; line < text.length; line++) {
                String text = this.text[line];
                g.drawString(text, xx, yy + 32
                        + line * (int) p.getTextSize(), JGraphics.HCENTER|JGraphics.VCENTER, p);
            }
            break;
        case 2:
            // 剧情标题
            xx = TITLE_X;
            yy = TITLE_Y;
            p.setTextSize(32);
            // Same drawing as state 1, but the title and the body both follow the falling level.
            color = 0xff000000;
            color |= (this.shard[this.color] >> 1) << 16;
            color |= (this.shard[this.color] >> 2) << 8;
            color |= this.shard[this.color] >> 2;
            p.setColor(color);
            g.drawString(title, xx - 1, yy, JGraphics.HCENTER|JGraphics.VCENTER, p);
            g.drawString(title, xx + 1, yy, JGraphics.HCENTER|JGraphics.VCENTER, p);
            g.drawString(title, xx, yy - 1, JGraphics.HCENTER|JGraphics.VCENTER, p);
            g.drawString(title, xx, yy + 1, JGraphics.HCENTER|JGraphics.VCENTER, p);
            color = 0xff000000;
            color |= this.shard[this.color] << 16;
            color |= (this.shard[this.color] >> 1) << 8;
            color |= this.shard[this.color] >> 1;
            p.setColor(color);
            g.drawString(title, xx, yy, JGraphics.HCENTER|JGraphics.VCENTER, p);
            // 剧情内容
            p.setColor(0xff000000 | (shard[this.color] << 16)
                    | (shard[this.color] << 8) | shard[this.color]);
            p.setTextSize(24);
            xx = TEXT_X;
            yy = TEXT_Y;
            for (int line = 0; line < text.length; line++) {
                String text = this.text[line];
                g.drawString(text, xx, yy + 32
                        + line * (int) p.getTextSize(), JGraphics.HCENTER|JGraphics.VCENTER, p);
            }
            break;
        }
    }
}
