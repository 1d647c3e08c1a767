/*
 * Lets the player pick a save slot for a new character of the job passed in, drawing each occupied
 * slot's portrait, name strip and job label. Accepting a slot asks for confirmation, with
 * different wording when the slot already holds a record. Confirming creates and starts the record
 * and shows a success dialog. Cancelling returns to SelectHeroList at the same index.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.cover.StoryManager;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

public class RecordCreatePane extends SelectHeroPane {
    private Bitmap[] face;
    private int job;
    
    public RecordCreatePane(int job) {
        super(0, "创建存档");
        this.job = job;
        face = new Bitmap[4];
        for (int i = 0; i < 4; i++) {
            face[i] = JDisplay.createImage(FACE[i]);
        }
    }
    
    @Override
    public void removeNotify() {
        super.removeNotify();
        System.gc();
    }
    
    @Override
    public boolean hasOK() {
        return false;
    }
    
    @Override
    public void paintContent(JGraphics g, int i, Rect w) {
        // A negative job marks an empty slot, which is left blank.
        int heroJob = GameRecord.getJob(i);
        if(heroJob >= 0) {
            if (face[heroJob] != null)
                g.drawImage(face[heroJob], w.left + 9, w.bottom - 9, JGraphics.BOTTOM|JGraphics.LEFT);
            Paint p = JGraphics.createTextPaint();
            p.setTextSize(24);
            // The name strip holds one 100x25 row per job, so job 2 reads source rows 50 to 75.
            g.drawImage(UIResource.get().heroName, 0, heroJob * 25,
                    100, 25, 0, w.left + 150, w.top + 33, JGraphics.HCENTER|JGraphics.VCENTER);
            g.drawStockeString("职业" + GameData.instance.heroJobName[heroJob],
                      0xFF000000, 0xFFFCF88F, w.left + 150, w.bottom - 16, JGraphics.BOTTOM|JGraphics.LEFT, p);
        }
    }
    
    private void start() {
        BattleManager.closeGate();
        // The record is created before it is started, so startRecord works on the new data for
        // this slot.
        GameRecord.createRecord(getIndex(), job);
        GameRecord.startRecord(getIndex());
        
        JDisplay.getCurrent().addChild(new GameDialog("创建存档成功！", GameDialog.OPTION_OK) {
            public void acceptNotify() {
                dispose();
            }
            
            // The story starts when the success dialog is removed, which its acceptNotify triggers
            // through dispose.
            public void removeNotify() {
            	super.removeNotify();
                JDisplay.setCurrent(new StoryManager(0));
            }
        });
    }

    public void acceptNotify() {
        // An occupied slot gets the overwrite prompt; either branch calls start only after the
        // player accepts.
        if (GameRecord.getJob(getIndex()) >= 0) {
            JDisplay.getCurrent().addChild(new GameDialog("当前位置已有存档，是否覆盖该存档？", GameDialog.OPTION_YES_NO) {
                public void acceptNotify() {
                    dispose();
                    RecordCreatePane.this.start();
                }
            });
        } else {
            JDisplay.getCurrent().addChild(new GameDialog("是否使用这个存档位置？", GameDialog.OPTION_YES_NO) {
                public void acceptNotify() {
                    dispose();
                    RecordCreatePane.this.start();
                }
            });
        }
    }
    
    public void fireCancel() {
        dispose();
        JDisplay.getCurrent().addChild(new SelectHeroList(getIndex()));
    }
}
