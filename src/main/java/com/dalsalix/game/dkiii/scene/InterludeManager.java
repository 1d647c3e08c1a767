/*
 * Plays a scripted cutscene on a stage of sprites and advances it frame by frame. An optional
 * title card fades in and out first. In each frame every InterludeSprite walks, turns and acts
 * toward that frame's script data. Once all sprites report completion, a story dialog may open
 * before the next frame. The last frame, the skip button or the soft-right key calls complete. For
 * most ids this updates the quest when asked and chains to the next cutscene or scene. For id 30
 * it first plays a short meteor effect.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.ext.JInterludeData;
import com.dalsalix.framework.ext.JStageView;
import com.dalsalix.framework.ext.JView;
import com.dalsalix.framework.ext.JViewFilter;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.ui.StoryDialog;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

/**
 * 剧情管理
 */
public class InterludeManager extends JWindow implements JViewFilter {

    /**
     * Normal playback, where sprites follow the current frame's script.
     */
    public static final byte STATE_COMMON = 0;

    /**
     * A story dialog is open, and the dialog's callbacks return control.
     */
    public static final byte STATE_CHAT = 1;

    /**
     * Closing meteor effect used only for id 30.
     */
    public static final byte STATE_FINAL = 2;

    private static final byte[] MUSIC = { -1, 7, 4, 4, 3, 5, 3, 8, 3, 6, 3, 3, 5, 3, 8, 8, 3, 8, 3,
            8, 8, 7, 7, 3, 6, 7, 3, 8, 4, 4, 8 };

    private JInterludeData data;

    private InterludeSprite[] sprites;

    private JStageView stage;

    private int frame;

    private byte state;

    private int id;

    /**
     * Counts the remaining meteor spawns in STATE_FINAL; setting it to 0 skips them.
     */
    private int lastFrame = -1;

    /**
     * Index of the last script frame.
     */
    private int max;

    private boolean updateQuest;

    private String[] title;

    private int readyColor;

    private int readyState;

    private int readyDelay;

    private Bitmap skip;

    public InterludeManager(int id, boolean updateQuest) {
        super();
        this.id = id;
        this.data = JDisplay.getInterludeData(id);
        frame = 0;

        // An empty title sets readyState 2, skipping the title card; otherwise the title is split
        // into lines that fit the screen width minus 16.
        if (data.title == null || data.title.equals("")) {
            readyState = 2;
        }
        else {
            title = JMath.split(data.title, JDisplay.getWidth() - 16);
            readyColor = 0xff000000;
            readyState = 0;
            readyDelay = 0;
        }
        this.updateQuest = updateQuest;
        max = data.getFrameCount() - 1;
        skip = JDisplay.createImage("ui/SKIP.png");
    }

    public JInterludeData getData() {
        return data;
    }

    public boolean hasReadying() {
        return readyState != 2;
    }

    public void updateReading() {
        switch (readyState) {
            case 0:
                // The colour climbs from 0xff000000 by 0x101010 per call. After 15 calls it is
                // 0xfff0f0f0; the 16th addition wraps past the int range, and Math.min clamps it
                // to 0xffffffff. The next call then moves to the hold stage.
                if (readyColor < 0xffffffff) {
                    readyColor = Math.min(0xffffffff, readyColor + 0x101010);
                }
                else {
                    readyState = 1;
                }
                break;
            case 1:
                // Holds white for getGameSpeed() calls, then fades down by 0x101010. Math.max
                // catches the step that would overshoot below 0xff000000, and the next call ends
                // the title card.
                if (readyDelay < JDisplay.getGameSpeed()) {
                    readyDelay++;
                }
                else {
                    if (readyColor > 0xff000000) {
                        readyColor = Math.max(0xff000000, readyColor - 0x101010);
                    }
                    else {
                        readyState = 2;
                    }
                }
                break;
        }
    }

    public void paintReadying(JGraphics g) {
        Paint p = JGraphics.createTextPaint();
        p.setColor(0xff000000);
        g.drawRect(0, 0, getWidth(), getHeight(), p);

        p = JGraphics.createTextPaint();
        p.setColor(readyColor);

        // Centres the block of lines vertically; for example, 3 lines at text size 20 on a
        // 480-high display start at (480 - 60) / 2 = 210.
        int ay = (JDisplay.getHeight() - title.length * (int) p.getTextSize()) >> 1;
        for (int i = 0; i < title.length; i++) {
            g.drawString(title[i], getWidth() >> 1, ay, JGraphics.HCENTER|JGraphics.VCENTER, p);
            ay += (int) p.getTextSize();
        }
    }

    public void paintForeground(JGraphics g) {
        g.drawImage(skip, JDisplay.getWidth(), 0, JGraphics.TOP|JGraphics.RIGHT);
    }

    public void touchPressed(PointF[] e) {

        for (int n = 0; n < e.length; n++) {
            float x = e[n].x;
            float y = e[n].y;

            // The hit area is the top-right 73 by 34 region where the skip image is drawn. Setting
            // lastFrame to 0 after complete makes id 30 skip its meteor effect.
            if (x >= JDisplay.getWidth() - 73 && x <= JDisplay.getWidth() && y >= 0 && y <= 34) {
                complete();
                lastFrame = 0;
                return;
            }
        }
        super.touchPressed(e);
    }

    /**
     * Selects the "door_arrow" animations so onCreate can hide them during the cutscene.
     */
    public boolean accept(JView view) {

        if (view instanceof JAnimationView) {
            JAnimationView animation = (JAnimationView) view;
            return animation.getData().getFile().equals("door_arrow");
        }
        return false;
    }

    public void onCreate() throws Exception {

        stage = new JStageView(data.getStageData());
        stage.install();
        stage.getCamera().setViewLocation(data.getViewX(0), data.getViewY(0));

        // The filtered group holds the views that accept returned true.
        JGroup gp = stage.filtLayerView(this);

        for (int i = 0; i < gp.getCount(); i++) {
            gp.get(i).setVisible(false);
        }

        int spriteCount = data.getSpriteCount();
        sprites = new InterludeSprite[spriteCount];

        for (int i = 0; i < spriteCount; i++) {
            sprites[i] = new InterludeSprite(this, i);
            sprites[i].install();
        }

        for (int i = 0; i < sprites.length; i++) {
            stage.getLayer(1).add(sprites[i]);
        }
    }

    public void onDispose() {

    }

    /**
     * Resetting every sprite restarts its state machine, so each one walks toward the new frame's
     * targets.
     */
    private void nextFrame() {
        if (frame < max) {
            frame++;
            for (int i = 0; i < sprites.length; i++) {
                sprites[i].reset();
            }
        }
    }

    public void updateComponent() {

        switch (state) {
            case STATE_COMMON:
                stage.update();
                int completedCount = 0;
                // A sprite that finishes during this pass is counted on the next update, so the
                // frame ends one update after the last sprite completes.
                for (int i = 0; i < sprites.length; i++) {
                    if (sprites[i].isFrameCompleted()) {
                        completedCount++;
                    }
                    else {
                        sprites[i].update(frame);
                    }
                }
                stage.getLayer(1).sort();

                // With no sprites, this holds on the first update, and the frame moves on
                // immediately.
                if (completedCount >= sprites.length) {
                    // 停止当前帧并判断对话
                    if (data.getChatData(frame) >= 0) {
                        state = STATE_CHAT;
                        final int chat = data.getChatData(frame);

                        addChild(new StoryDialog(chat, GameData.instance.chatDirection[chat]) {

                            // Runs when the dialog finishes; it mirrors the no-chat branch below,
                            // ending on the last frame or returning to playback on the next frame.
                            public void completeNotify() {
                                if (InterludeManager.this.frame >= InterludeManager.this.max) {
                                    InterludeManager.this.complete();
                                }
                                else {
                                    InterludeManager.this.state = STATE_COMMON;
                                    InterludeManager.this.nextFrame();
                                }
                            }

                            // Cancelling the dialog ends the whole cutscene.
                            public void cancelNotify() {
                                InterludeManager.this.complete();
                            }
                        });
                    }
                    else {
                        if (frame >= max) {
                            complete();
                        }
                        else {
                            state = STATE_COMMON;
                            nextFrame();
                        }
                    }
                }
                break;

            case STATE_CHAT:
                stage.update();
                break;

            case STATE_FINAL:
                stage.update();

                // For 30 updates, each update adds a meteor effect near x 416 and up to 72 above y
                // 243 on layer 2. After that, every update calls onCompleted and, for id 30, sets
                // the quest index to 47.
                if (lastFrame > 0) {
                    lastFrame--;
                    int ax = JMath.random(-32, 32) + 416;
                    int ay = 243 - JMath.random(0, 72);
                    stage.getLayer(2).add(
                            new InterludeSpriteShow(BattleEffect.FILE[BattleEffect.WIZARD_METEOR_RAIN], ax, ay, 0,
                                    1));
                }
                else {
                    onCompleted();

                    if (id == 30) {
                        GameRecord.getQuest().setQuestIndex(47);
                    }
                }
                break;
        }
    }

    // 完成全部
    private void complete() {
        // Id 30 enters the meteor phase and sets its quest index there, so fireNextIndex is not
        // used for it.
        if (id == 30) {
            state = STATE_FINAL;
            lastFrame = 30;
        }
        else {
            if (updateQuest) {
                GameRecord.getQuest().fireNextIndex();
            }
            onCompleted();
        }
    }

    public boolean onKeyPressed(int key) {
        switch (key) {
            case JConstant.SOFT_RIGHT:
                complete();
                // Soft-right skips exactly like the skip button, and the method always returns
                // true.
                lastFrame = 0;
                break;
            default:
                super.onKeyPressed(key);
                break;
        }
        return true;
    }

    public void paintComponent(JGraphics g) {
        stage.paint(g);
    }

    /**
     * Chains scenes by id: 1 goes to 2 or 28 depending on job, 2 and 28 go to tuition, 3 and 29 go
     * to 4, and 4 finishes the first game and opens the town. Other ids set no new screen here.
     */
    public void onCompleted() {
        switch (id) {
            case 1:
                if (GameRecord.getJob() < 2) {
                    JDisplay.setCurrent(new InterludeManager(2, false));
                }
                else {
                    JDisplay.setCurrent(new InterludeManager(28, false));
                }
                break;

            case 2:
            case 28:
                JDisplay.setCurrent(new TuitionManager());
                break;

            case 3:
            case 29:
                JDisplay.setCurrent(new InterludeManager(4, false));
                break;

            case 4:
                GameRecord.finishFirstGame();
                JDisplay.setCurrent(TownManager.createFromGD());
                break;
        }
    }

    public void addSprite(JView s) {
        stage.getLayer(1).add(s);
    }
}
