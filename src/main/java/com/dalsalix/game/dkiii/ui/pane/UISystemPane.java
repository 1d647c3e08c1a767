/*
 * Shows a vertical menu of system commands and runs the one whose button is pressed. The
 * constructor builds the labels and one hit rectangle per label. paintPane and onTouchPressed walk
 * the same rect array by index, so the order of the menu array sets both the layout and which
 * action each index triggers.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.GameHelpPane;
import com.dalsalix.game.dkiii.ui.GameSoundPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;

public class UISystemPane extends UIBasePane {

    private Rect[] rect;
    private String[] menu;

    public UISystemPane() {
        this.menu = new String[] {
                DKIII.systemSave(),
                DKIII.systemConfig(),
                DKIII.systemHelp(),
                DKIII.systemBreak()
        };
        //初始化
        int offH = 408 / (menu.length + 1);
        // offH splits 408 into one more slot than there are entries, 408 / 5 = 81, so button
        // centres fall at y 81, 162, 243 and 324.
        int offV = offH;
        // Subtraction binds tighter than the shift, so this is (width - 234) / 2; an
        // 800-pixel-wide display gives 283.
        int offX = JDisplay.getWidth() - 48 - 186 >> 1;
        rect = new Rect[menu.length];
        for (int i = 0; i < menu.length; i++) {
            // Each button is 186 wide and 64 high, centred vertically on offV.
            rect[i] = new Rect(offX, offV - 32, offX + 186, offV + 32);
            offV += offH;
        }
    }

    @Override
    public void paintPane(JGraphics g, int w, int h) {
        Paint p = JGraphics.createTextPaint();
        for (int i = 0; i < menu.length; i++) {
            // 93 and 32 are half the button size, so the image and text centre on each rect.
            g.drawImage(UIResource.get().ui_menu, rect[i].left + 93, rect[i].top
                    + 32, JGraphics.HCENTER|JGraphics.VCENTER);
            if (i <= 3) {
                UIResource.paintWord(g, menu[i], rect[i].left + 93,
                        rect[i].top + 32, JGraphics.HCENTER|JGraphics.VCENTER);
            } else {
                g.drawString(menu[i], rect[i].left + 93, rect[i].top + 32,
                        JGraphics.HCENTER|JGraphics.VCENTER, p);
            }
        }
    }

    @Override
    public boolean onTouchPressed(int x, int y) {
        for (int i = 0; i < rect.length; i++) {
            // The first rect that contains the point picks the command.
            if (rect[i].contains(x, y)) {
                switch (i) {
                case 0: {
                    //保存记录
                    GameRecord.saveHero();
                    // Hero and depot are saved in turn before the confirmation dialog appears.
                    GameRecord.saveDepot();
                    JDisplay.getCurrent().addPopups(new GameDialog("保存完成！", GameDialog.OPTION_OK));
                }
                    break;
                case 1:
                    //声音设置
                    JDisplay.getCurrent().addPopups(new GameSoundPane());
                    break;
                case 2:
                    //操作详解
                    JDisplay.getCurrent().addPopups(new GameHelpPane());
                    break;
                case 3: {
                    //离开游戏
                    JDisplay.getCurrent().addPopups(new GameDialog("确定要返回封面菜单？", GameDialog.OPTION_YES_NO) {
                        @Override
                        public void acceptNotify() {
                            JDisplay.setCurrent(new CoverManager());
                        }
                    });
                }
                    break;
                case 4: {
                    //测试经验
                    for(int n = 0; n < 5; n ++){
                        GameRecord.getStatus().changeExp(GameRecord.getStatus().getMaxExp());
                    }
                }
                    break;
                case 5: {
                    //测试金钱
                    GameRecord.changeGold(100000);
                }
                    break;
                }
                // This ends the scan after the first match, so one press runs one command.
                break;
            }
        }
        // Every press is consumed, whether or not it hit a button.
        return true;
    }
}
