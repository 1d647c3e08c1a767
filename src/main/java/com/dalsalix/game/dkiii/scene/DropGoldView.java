/*
 * Shows one gold drop as the "JB" animation at ground height and collects it when the hero touches
 * it. The spawn action 0 plays once, then action 1 loops. Only during action 1 can the hero pick
 * the coin up, which adds the gold, tells the manager and shows a message.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.util.GameRecord;

/** 金币显示 */
public class DropGoldView extends JAnimationView {

    private DropGold dg;

    private SceneManager manager;

    public DropGoldView(SceneManager manager, DropGold dg) {
        super("JB", dg.x, 0, dg.z);
        this.manager = manager;
        this.dg = dg;
    }

    public void distroy() {
        super.distroy();
        manager = null;
    }

    public void update() {
        super.update();

        // Action 1 is checked so gold cannot be taken while the spawn animation plays; the hit box
        // is a 40-unit cube centred on the coin.
        if (getAction() == 1
                && manager.getHero()
                    .getBodyCollide()
                    .intersects3D(getX() - 20, -20, getZ() - 20, 40, 40, 40)) {
            GameRecord.changeGold(dg.gold);
            manager.onGoldRemoved(dg);
            manager.getHero()
                .putMessage(DKIII.getText("MESSAGE.get_gold") + dg.gold, 0xffd2ac13);
            setVisible(false);
        }
    }

    /**
     * Action 0 hands over to action 1 once; any other finished action restarts at sequence 0, so
     * action 1 loops.
     */
    public void updateActionCompleted(int action) {
        if (action == 0) {
            setAction(1);
        }
        else {
            setSequence(0);
        }
    }
}
