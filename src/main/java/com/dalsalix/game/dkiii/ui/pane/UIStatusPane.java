/*
 * Shows the hero's status screen and lets the player spend attribute points before committing
 * them. The constructor copies the four base stats, the four grown stats and the unspent point
 * count from GameRecord into local fields. Taps on the plus buttons change only those copies, and
 * paintPane draws from them, so nothing reaches GameRecord until the confirm button is pressed.
 * The confirm button is live only while the local point count differs from the recorded one;
 * pressing it writes the grown values back and calls update() on the status. Health, mana,
 * experience and the attribute rows are read from GameRecord on every paint.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;

public class UIStatusPane extends UIBasePane {

    private static final byte[] ATTRIB_INDEX = new byte[] {2, 3, 5, 4};

    /**
     * Indices into the job's ATTRIB_NAME row and into getAttribText; the left column draws this
     * group of two rows above the next group of four.
     */
    private static final int[] ATTRIB_TYPE_A = new int[] {2, 3};
    private static final int[] ATTRIB_TYPE_B = new int[] {5, 4, 6, 7};
    private static final int[] ATTRIB_TYPE_C = new int[] {0, 1, 8};

    private static final int[] ATTRIB_MANA_FILE = new int[] {1, 3, 2, 3};

    /**
     * Top-left of the 152x208 portrait border; the portrait and name are centred at x 376, which
     * is FACE_X plus half that width.
     */
    private static final int FACE_X = 300;
    private static final int FACE_Y = 0;

    /**
     * The first plus button is centred at STATUS_X + 82 = 382, and each next one sits 82 pixels
     * further right.
     */
    private static final int STATUS_X = 300;
    private static final int STATUS_Y = 192;

    private static final int ATTRIB_X = 120;
    private static final int ATTRIB_Y = 48;

    private static final int ABILITY_X = 600;
    private static final int ABILITY_Y = 30;

    /**
     * The portrait file is picked by the job number when the pane is built.
     */
    private Bitmap face = JDisplay.createImage("face" + (int) GameRecord.getJob() + ".png");
    private Bitmap plusButton = JDisplay.createImage("ui/plus_button.png");
    private Bitmap plusButtonb = JDisplay.createImage("ui/plus_buttonb.png");
    private Bitmap wordBack = JDisplay.createImage("ui/status_word_back.png");

    /**
     * Four 48x48 plus-button hit areas, also used to place each stat's name above the button and
     * its value below it.
     */
    private Rect[] statusRect;
    private Rect statusOK;

    /**
     * These are working copies filled by the constructor; touches change only growStatus, and
     * confirm writes it back.
     */
    private byte[] baseStatus;
    private short[] growStatus;

    /**
     * Points still unspent in this pane; comparing it with the recorded value shows whether any
     * change is pending.
     */
    private int statusPoint;

    public UIStatusPane() {
        //初始化
        statusOK = new Rect(579, 368, 711, 412);
        // 计算加点按钮区域
        int leftStatusX = STATUS_X + 82;
        // For i = 0 this gives Rect(358, 280, 406, 328); later centres fall at 464, 546 and 628,
        // all spanning y 280 to 328.
        statusRect = new Rect[4];
        for (int i = 0; i < 4; i++) {
            statusRect[i] = new Rect(leftStatusX - 24, 280,
                    leftStatusX + 24, 328);
            leftStatusX += 82;
        }
        baseStatus = new byte[4];
        for (int i = 0; i < 4; i++) {
            baseStatus[i] = GameRecord.getStatus().getBaseStatus(i);
        }
        growStatus = new short[4];
        for (int i = 0; i < 4; i++) {
            growStatus[i] = GameRecord.getGrowStatus()[i];
        }
        statusPoint = GameRecord.getStatus().getStatusPoint();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void paintPane(JGraphics g, int w, int h) {
        //绘制人物
        UIResource.paintUIBorder(g, FACE_X, FACE_Y, 152, 208, JGraphics.TOP|JGraphics.LEFT, true);
        // The bottom-centre anchor stands the portrait on y 180, inside the 208-high border.
        g.drawImage(face, 376, 180, JGraphics.BOTTOM|JGraphics.HCENTER);
        // The source offset job * 25 picks a 25-pixel band of the heroName image for the current
        // job, drawn centred under x 376.
        g.drawImage(UIResource.get().heroName, 0, GameRecord.getJob() * 25, 100, 25, 0, 376, 28, JGraphics.TOP|JGraphics.HCENTER);

        int xx = ATTRIB_X;
        int yy = ATTRIB_Y;

        JGraphics.createTextPaint();

        // Rows are drawn vertically centred, so starting 24 below ATTRIB_Y puts the first row's
        // centre at 72 and the next at 120.
        yy += 24;
        // 绘制属性
        for (int i = 0; i < ATTRIB_TYPE_A.length; i++) {
            UIResource.paintUIImage(g, wordBack, xx, yy,
                    JGraphics.HCENTER|JGraphics.VCENTER);
            UIResource.paintWord1(g, PlayerStatus.ATTRIB_NAME[GameRecord
                    .getJob()][ATTRIB_TYPE_A[i]], 20, yy,
                    JGraphics.VCENTER|JGraphics.LEFT);
            UIResource.paintNumber(g, 5, GameRecord.getStatus()
                    .getAttribText(ATTRIB_TYPE_A[i]), 220, yy,
                    JGraphics.VCENTER|JGraphics.RIGHT);
            yy += 48;
        }
        // After the first group yy is 168; the 16-pixel gap plus the half-row 24 puts the lower
        // rows at 208, 256, 304 and 352.
        yy += 16;
        yy += 24;
        for (int i = 0; i < ATTRIB_TYPE_B.length; i++) {
            UIResource.paintUIImage(g, wordBack, xx, yy,
                    JGraphics.HCENTER|JGraphics.VCENTER);
            UIResource.paintWord1(g, PlayerStatus.ATTRIB_NAME[GameRecord
                    .getJob()][ATTRIB_TYPE_B[i]], 20, yy,
                    JGraphics.VCENTER|JGraphics.LEFT);
            UIResource.paintNumber(
                    g,
                    5,
                    GameRecord.getStatus()
                    .getAttribText(ATTRIB_TYPE_B[i]),
                    220, yy, JGraphics.VCENTER|JGraphics.RIGHT);
            yy += 48;
        }
        // The right column has rows centred at y 30, 78, 126 and 174, with labels left-aligned at
        // 480 and values right-aligned at 720.
        xx = ABILITY_X;
        yy = ABILITY_Y;
        // 绘制生命值
        UIResource.paintUIImage(g, wordBack, xx, yy,
                JGraphics.HCENTER|JGraphics.VCENTER);
        UIResource.paintWord1(g, "生命值", xx - 120, yy,
                JGraphics.VCENTER|JGraphics.LEFT);
        UIResource.paintNumber(g, 5, GameRecord.getStatus().getCurrentHelth()
                + "/" + GameRecord.getStatus().getMaxHelth(), xx + 120, yy,
                JGraphics.VCENTER|JGraphics.RIGHT);
        // 绘制魔法值
        yy += 48;
        UIResource.paintUIImage(g, wordBack, xx, yy,
                JGraphics.HCENTER|JGraphics.VCENTER);
        UIResource.paintWord1(g, DKIII.statusMana(GameRecord.getJob()), xx - 120,
                yy, JGraphics.VCENTER|JGraphics.LEFT);
        // Integer division by 100 drops the remainder, so a stored 1250 shows as 12.
        UIResource
                .paintNumber(
                        g,
                        5,
                        GameRecord.getStatus().getCurrentMana() / 100 + "/"
                                + GameRecord.getStatus().getMaxMana() / 100, xx + 120,
                                yy, JGraphics.VCENTER|JGraphics.RIGHT);
        // 绘制经验值
        int expp = JMath.percent(GameRecord.getExp(), GameRecord.getStatus()
                .getMaxExp(), 100);
        yy += 48;
        UIResource.paintUIImage(g, wordBack, xx, yy,
                JGraphics.HCENTER|JGraphics.VCENTER);
        UIResource.paintWord1(g, "经验值", xx - 120, yy, JGraphics.VCENTER|JGraphics.LEFT);
        // expp comes from JMath.percent with a scale of 100 and is printed with a trailing percent
        // sign.
        UIResource.paintNumber(g, 5, expp + "%", xx + 120, yy, JGraphics.VCENTER|JGraphics.RIGHT);
        // 绘制属性点
        yy += 48;
        UIResource.paintUIImage(g, wordBack, xx, yy,
                JGraphics.HCENTER|JGraphics.VCENTER);
        UIResource.paintWord1(g, "属性点 ", xx - 120, yy, JGraphics.VCENTER|JGraphics.LEFT);
        // This is the local pending count, so it drops as soon as a plus button is tapped.
        UIResource.paintNumber(g, 5, String.valueOf(statusPoint), xx + 120, yy,
                JGraphics.VCENTER|JGraphics.RIGHT);
        // 绘制属性
        for (int i = 0; i < statusRect.length; i++) {
            UIResource.paintWord1(g, PlayerStatus.STATUS_NAME[i],
                    statusRect[i].left + 24, statusRect[i].top - 4,
                    JGraphics.BOTTOM|JGraphics.HCENTER);
            // The value shown is base plus pending growth, so it rises on each tap before anything
            // is confirmed.
            UIResource.paintNumber(g, 5, String.valueOf(baseStatus[i]
                    + growStatus[i]), statusRect[i].left + 24,
                    statusRect[i].bottom + 4, JGraphics.TOP|JGraphics.HCENTER);
            // This is the same test the touch handler uses: the bright button means a tap will add
            // a point, while a total of 99 or no points left shows the dimmed one.
            if (baseStatus[i] + growStatus[i] < 99 && statusPoint > 0) {
                g.drawImage(plusButton, statusRect[i].left + 24,
                        statusRect[i].top + 24,
                        JGraphics.HCENTER|JGraphics.VCENTER);
            } else {
                g.drawImage(plusButtonb, statusRect[i].left + 24,
                        statusRect[i].top + 24,
                        JGraphics.HCENTER|JGraphics.VCENTER);
            }
        }
        // 绘制确认按钮
        g.createTextPaint();
        // The button is live only when points have been spent here; 66 and 22 are half of
        // statusOK's 132x44 size, which centres it at (645, 390).
        if (GameRecord.getStatus().getStatusPoint() != statusPoint) {
            g.drawImage(UIResource.get().ui_button, statusOK.left + 66,
                    statusOK.top + 22, JGraphics.HCENTER|JGraphics.VCENTER);
            g.drawStockeString(DKIII.commandStatusAccept(), 0xFF000000,
                    0xFFFFFFFF, statusOK.left + 66, statusOK.top + 22,
                    JGraphics.HCENTER|JGraphics.VCENTER);
        } else {
            g.drawImage(UIResource.get().ui_buttonb, statusOK.left + 66,
                    statusOK.top + 22, JGraphics.HCENTER|JGraphics.VCENTER);
            // The text is drawn as in the live case, but the second colour is grey instead of
            // white.
            g.drawStockeString(DKIII.commandStatusAccept(), 0xFF000000,
                    0xFF808080, statusOK.left + 66, statusOK.top + 22,
                    JGraphics.HCENTER|JGraphics.VCENTER);
        }
    }

    @Override
    public boolean onTouchPressed(int x, int y) {
        // 确认按钮
        if (GameRecord.getStatus().getStatusPoint() != statusPoint) {
            // A press on the confirm area does nothing unless points have been spent.
            if (statusOK.contains(x, y)) {
                for (int i = 0; i < 4; i++) {
                    GameRecord.setGrowStatus(i, growStatus[i]);
                }
                // update() runs only after all four grow values are stored, so it sees the full
                // set.
                GameRecord.getStatus().update();
                return true;
            }
        }
        // 加点按钮
        if (statusPoint > 0) {
            for (int i = 0; i < statusRect.length; i++) {
                if (statusRect[i].contains(x, y)) {
                    if (baseStatus[i] + growStatus[i] < 99) {
                        growStatus[i]++;
                        statusPoint--;
                    } else {
                        // When a stat already totals 99, the tap opens an OK dialog and spends
                        // nothing.
                        JDisplay.getCurrent().addPopups(
                                new GameDialog("属性点已满", GameDialog.OPTION_OK));
                    }
                    // Returning inside the loop means one press adds at most one point.
                    return true;
                }
            }
        }
        // Every press is consumed, even one outside any button.
        return true;
    }

    @Override
    public boolean onTouchReleased(int x, int y) {
        // Releases and drags are left to other handlers.
        return false;
    }

    @Override
    public boolean onTouchDragged(int x, int y) {
        return false;
    }
}
