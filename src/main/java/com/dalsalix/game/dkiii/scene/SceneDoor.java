/*
 * Draws a scene door only when its mark's bit is set in the manager's door check, and starts its
 * action 1 when the scene is completed.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;

/**
 * 门
 */
public class SceneDoor extends SceneSprite {

    public SceneDoor(SceneManager manager, String file, int x, int z) {
        super(manager, file, x, 0, z);
    }

    private boolean checkShow() {
        boolean show = true;
        // Marks 0 to 3 map to door bits 1, 2, 4 and 8; any other mark is always shown.
        switch (getMark()) {
            case 0:
                show = getManager().checkDoor(1);
                break;
            case 1:
                show = getManager().checkDoor(2);
                break;
            case 2:
                show = getManager().checkDoor(4);
                break;
            case 3:
                show = getManager().checkDoor(8);
                break;
            default:
                break;
        }
        return show;
    }

    public void paint(JGraphics g, JCamera c) {
        if (checkShow()) {
            super.paint(g, c);
        }
    }

    public void update() {
        // Because the action is checked for 0, the switch to action 1 happens only once.
        if (getManager().isSceneCompleted() && getAction() == 0) {
            setAction(1);
        }
        super.update();
    }
}
