/*
 * Robolectric tests of the exit confirmation screen. Each test builds the activity, finds a button
 * by its visible label and clicks it. Confirming should start GameOpenActivity, which ends up
 * finishing when created with that intent. Cancelling should finish the exit screen without
 * starting anything.
 */
package cn.telvebex.gamebilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.telvebex.gamebilling.activity.GameExitFinalActivity;
import cn.telvebex.gamebilling.activity.GameOpenActivity;
import cn.telvebex.sdk.util.ResourcesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameExitFinalActivityTest {

    private GameExitFinalActivity activity;

    @Before
    public void setUp() {
        // The SDK resource helper is given the test application before the activity is created by
        // setup().
        ResourcesUtil.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(GameExitFinalActivity.class).setup().get();
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals the label. It returns
     * null when nothing matches, so a missing label fails at the performClick call.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void confirmEndsTheProgramThroughGameOpenActivity() {
        button(activity.getWindow().getDecorView(), "确定").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameOpenActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a fresh GameOpenActivity, and create() alone must
        // leave it finishing.
        Activity open = Robolectric.buildActivity(GameOpenActivity.class, intent).create().get();
        assertTrue(open.isFinishing());
    }

    @Test
    public void cancelReturns() {
        button(activity.getWindow().getDecorView(), "取消").performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
