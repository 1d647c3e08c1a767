/*
 * Shows a dropped item, flings it out in an arc when first spawned and picks it up when the hero
 * walks onto it. Each update moves a still-airborne item along a random angle while its height
 * rises and falls. Once it lands, the final position is written back to the DropItem. A grounded
 * item tries pickup once each time the hero's body starts to overlap it. A successful pickup
 * stores the item in the pack or props count, reports it to the manager and hides the view.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PropsItem;

/**
 * 掉落物品显示
 */
public class DropItemView extends JAnimationView {

    private boolean actived;

    private int range;

    private int accele;

    private int angle;

    private DropItem drop;

    private SceneManager manager;

    public DropItemView(SceneManager manager, DropItem drop, boolean flag) {
        super("TX_guanghuan", 0, 0, 0);
        this.manager = manager;
        this.drop = drop;

        int yy = 0;

        // A drop that has not landed yet starts just above ground with upward speed 16 and a
        // random direction; a landed one is placed at y 0.
        if (!drop.actived) {
            yy = -1;
            accele = 16;
            angle = JMath.random(360);
        }

        // Quality 1 selects halo action 0, quality 2 selects action 1, and so on; quality 0 keeps
        // the default action.
        if (drop.item.getQuality() > 0) {
            setAction(drop.item.getQuality() - 1);
        }
        setLocation(drop.x, yy, drop.z);
    }

    /**
     * Keeps the item inside x [20, stageWidth - 20] and z [290, 418]; y is passed through
     * unchanged.
     */
    public void setLocation(int x, int y, int z) {
        if (x < 20) {
            x = 20;
        }
        if (z < 290) {
            z = 290;
        }
        super.setLocation(x > manager.getStageWidth() - 20 ? manager.getStageWidth() - 20 : x, y,
            z > 418 ? 418 : z);
    }

    /**
     * Left empty so the view draws no background.
     */
    public void paintBK(JGraphics g, JCamera c) {}

    /**
     * Equipment fails when addItem returns a negative index; props fail when the count for that id
     * has reached PROPS_MAX. Either failure shows a message and leaves the item on the ground.
     */
    public boolean pickup() {
        if (drop.item instanceof EquipItem){
            int index = GameRecord.getPack()
                .addItem(drop.item);
            if (index < 0) {
                manager.getHero()
                    .putMessage(DKIII.getText("MESSAGE.pack_full"));
                return false;
            }
        }
        else{
            if (GameRecord.getPropsCount(drop.item.getID()) >= PropsItem.PROPS_MAX[drop.item
                .getID()]) {
                manager.getHero().putMessage(PropsItem.PROPS_NAME[drop.item.getID()] + DKIII.getText("MESSAGE.props_full"));
                return false;
            }
            GameRecord.changeProps(drop.item.getID(), 1);
        }
        
        manager.getHero()
            .putMessage(DKIII.getText("MESSAGE.get_item") + drop.item.getFullName(),
            drop.item.getColor());
        manager.onDropRemoved(drop);
        return true;
    }

    public void distroy() {
        super.distroy();
        manager = null;
    }

    public void update() {
        super.update();

        int yy = getY();

        // Negative y means airborne. Starting at y -1 with accele 16, y goes -17, -29, -37, -41,
        // -41, -37, -29, -17, -1 and then is clamped to 0 on the tenth update. Meanwhile range
        // grows by 2 each step, pushing the item away from its origin.
        if (yy < 0) {
            int ax = drop.x + (range * JMath.cos(angle) >> 10);
            int az = drop.z + (range * JMath.sin(angle) >> 10);
            yy -= accele;
            if (yy > 0) {
                yy = 0;
            }
            setLocation(ax, yy, az);
            range += 2;
            accele -= 4;

            if (getY() >= 0) {
                // The landed, clamped position becomes the drop's new origin, and actived stops
                // any later view from replaying the toss.
                drop.actived = true;
                drop.x = getX();
                drop.z = getZ();
            }
        }
        else {
            if (manager.getHero()
                .getBodyCollide()
                .intersects3D(getX() - 20, -20, getZ() - 20, 40, 40, 40)) {
                // The actived flag makes pickup run once per contact, so a full pack is retried
                // only after the hero steps off and back on.
                if (!actived) {
                    actived = true;
                    if (pickup()) {
                        setVisible(false);
                    }
                }
            }
            else {
                if (actived) {
                    actived = false;
                }
            }
        }
    }

    public void paintView(JGraphics g, JCamera c) {

        if (drop.item != null) {
            int vx = c.getViewX();
            int vy = c.getViewY();

            if (drop.item.getQuality() > 0) {
                super.paintView(g, c);
            }
            else {
                Paint p = JGraphics.createTextPaint();
                p.setColor(0xff000000);
                g.drawArc(-vx - 8, -vy - 4 - getY(), 16, 8, 0, 360, p);
            }
            drop.item.paintIcon(g, -vx - 16, -vy - 24, JGraphics.TOP|JGraphics.LEFT);
        }
    }
}
