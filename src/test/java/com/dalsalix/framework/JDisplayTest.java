/*
 * Starts the game activity before each test and ends it after with pause, stop and destroy, so
 * each test runs against a live display. One test looks up an unknown image twice and expects null
 * both times. It then checks that the frame counter keeps rising while the surface gives no
 * canvas. The other test loads the first stage's data, replaces its areas with a single collidable
 * one, and checks where a move into it stops.
 */
package com.dalsalix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalsalix.framework.ext.JStageData;
import com.dalsalix.framework.ext.JStageView;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.util.GameData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The engine's display and stage, in the game: missing images, a surface not there yet, the stage's own areas. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class JDisplayTest {
    private ActivityController<DKIII> game;

    @Before
    public void start() {
        game = Robolectric.buildActivity(DKIII.class).setup();
    }

    @After
    public void stop() {
        game.pause().stop().destroy();
    }

    @Test
    public void aMissingImageIsNullAndTheRenderThreadWaitsForItsSurface() throws Exception {
        assertNull(JDisplay.getImage("none.png"));
        assertNull(JDisplay.getImage("none.png"));
        // this host's surface gives no canvas yet: the frames go on, waiting for it
        game.windowFocusChanged(true);
        // The count is read after focus is given, so the loop waits for five frames beyond it. The
        // loop polls every 50 ms and gives up after ten seconds.
        int frame = JDisplay.FRAME;
        long end = System.currentTimeMillis() + 10000;
        while (JDisplay.FRAME < frame + 5 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(JDisplay.FRAME >= frame + 5);
    }

    @Test
    public void aCollidableStageAreaStopsALocationMove() {
        JStageData data = JDisplay.getStage(GameData.instance.stageFile[0]);
        data.areaCollide = new boolean[] { true };
        data.areaData = new short[][] { { 600, 300, 100, 100 } };
        // The expected x of 560 is the area's left edge, 600, less the 40 passed as the third
        // argument, so the point ends just short of the area. The y stays at its starting 340.
        JPoint p = new JStageView(data).checkMovebaleLocation(500, 340, 40, 20, 620, 340);
        assertEquals(560, p.x);
        assertEquals(340, p.y);
    }
}
