/*
 * Plays one cutscene character, driven each frame by the script arrays in the manager's
 * JInterludeData and indexed by sprite id and frame. A small state machine runs per frame: apply
 * visibility, walk to the target point, face the scripted direction, then play an optional action.
 * It sets frameCompleted when done. The manager polls that flag and calls reset before the next
 * frame.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;

/** 过场动画人物显示 */
public class InterludeSprite extends JAnimationView {

    private InterludeManager manager;

    private int id;

    private byte state;

    private boolean frameCompleted;

    /**
     * Non-zero means drawn; this is separate from the view's own visibility.
     */
    private byte visible;

    public InterludeSprite(InterludeManager manager, int id) {
        super(manager.getData().spriteName[id], manager.getData().spriteX[id][0], 0,
            manager.getData().spriteY[id][0]);
        this.manager = manager;
        this.id = id;

        setAction(manager.getData().spriteAction[id][0]);
        setDirection(manager.getData().spriteDirection[id][0]);
        visible = manager.getData().spriteVisible[id][0];
    }

    public void reset() {
        frameCompleted = false;
        state = 0;
    }

    public boolean isFrameCompleted() {
        return frameCompleted;
    }

    public void paint(JGraphics g, JCamera c) {

        if (visible != 0) {
            Paint p = JGraphics.createTextPaint();
            p.setColor(0xff000000);

            // Draws a 28 by 12 black ellipse centred under the sprite as a shadow before the
            // sprite itself.
            int cx = getX() - c.getViewX() - 14;
            int cz = getZ() - c.getViewY() - 6;
            g.drawArc(cx, cz, 28, 12, 0, 360, p);
            super.paint(g, c);
        }
    }

    public void update(int frame) {
        update(manager.getData().spriteX[id][frame], manager.getData().spriteY[id][frame],
            manager.getData().spriteAction[id][frame], manager.getData().spriteDirection[id][frame],
            manager.getData().spriteVisible[id][frame]);
    }

    public void update(int dx, int dz, byte action, byte direction, byte visible) {
        int ax = getX();
        int az = getZ();

        switch (state) {
            case 0:
                // 如果显示状态不同
                if (this.visible != visible && manager.getData().showEffect[id]) {
                    // 添加特效
                    manager.addSprite(new InterludeSpriteShow(getX(), getY(), getZ() + 1));
                }
                // The show effect appears only when visibility changes and showEffect is set for
                // this sprite.
                this.visible = visible;

                state = 1;
                break;
            case 1:

                // An animation with at most one action cannot walk, so it jumps straight to the
                // target.
                if (getData().getActionCount() <= 1) {
                    setLocation(dx, 0, dz);
                    state = 2;
                    break;
                }

                // Arrival is checked before moving; from x 100 toward 110, the calls move to 104,
                // 108 and 110, and the fourth call switches to action 0 and state 2.
                if (ax == dx && az == dz) {
                    state = 2;
                    setAction(0);
                    break;
                }

                if (getAction() == 0) {
                    setAction(1);
                }

                // X moves 4 per update and z moves 2, each clamped so it never passes the target;
                // direction 2 faces left and 0 faces right.
                if (ax != dx) {
                    if (ax > dx) {
                        setLocation(Math.max(dx, ax - 4), getY(), getZ());
                        setDirection(2);
                    }
                    else {
                        setLocation(Math.min(dx, ax + 4), getY(), getZ());
                        setDirection(0);
                    }
                }

                if (az != dz) {
                    if (az > dz) {
                        setLocation(getX(), getY(), Math.max(dz, az - 2));
                    }
                    else {
                        setLocation(getX(), getY(), Math.min(dz, az + 2));
                    }
                }
                break;
            case 2:
                setDirection(direction);
                state = 3;
                break;
            case 3:
                // Actions 0 and 1 are idle and walk loops, so only action 2 or above is played and
                // waited for in state 4.
                if (action >= 2) {
                    state = 4;
                    setAction(action);
                }
                else {
                    frameCompleted = true;
                }
                break;
        }
    }

    public void setVisible(byte visible) {
        this.visible = visible;
    }

    /**
     * Idle and walk restart their sequence to loop. Any other action that ends in state 4 returns
     * to idle and marks the frame complete.
     */
    public void updateActionCompleted(int action) {
        switch (action) {
            case 0:
            case 1:
                setSequence(0);
                break;
            default:
                if (state == 4) {
                    setAction(0);
                    frameCompleted = true;
                }
        }
    }
}
