/*
 * Robolectric tests of the billing entry point against the server run by StandInServer, with
 * BillingStandIn holding which charge codes count as paid. tearDown marks code 000 unpaid again.
 * bill issues a charge, checks the confirmation text, presses a dialog button and waits for the
 * callback, whose outcome name lands in result. Confirming an unpaid code gives fail and records
 * the charge, a paid code gives success, and the negative button gives cancel.
 */
package cn.telvebex.gamebilling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.telvebex.gamebilling.api.GameInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stub.BillingStandIn;
import stub.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameInterfaceTest {

    /**
     * Each callback appends its outcome name, so an empty builder means no callback has come yet.
     */
    private final StringBuilder result = new StringBuilder();
    private final GameInterface.BillingCallback callback = new GameInterface.BillingCallback() {
        public void onBillingSuccess() { result.append("success"); }
        public void onBillingFail() { result.append("fail"); }
        public void onUserOperCancel() { result.append("cancel"); }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameInterface.initializeApp(activity, "DKIII", "Sample Studio", "");
    }

    @After
    public void tearDown() {
        BillingStandIn.setPaid("000", false);
        StandInServer.stop();
    }

    /** Shows the charge point's dialog, presses one of its buttons and waits for the callback. */
    private String bill(String code, int button) throws InterruptedException {
        GameInterface.doBilling(true, false, code, callback);
        // Runs pending main-looper work so that the dialog opened by doBilling exists before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正版激活，资费6元，确认购买吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Polls up to 250 times at 20 ms each, about 5 seconds, idling the main looper between
        // sleeps. On timeout the empty string fails the caller's assertion.
        for (int i = 0; i < 250 && result.length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.toString();
    }

    @Test
    public void unpaidChargeReachesOnBillingFail() throws Exception {
        assertEquals("fail", bill("000", DialogInterface.BUTTON_POSITIVE));
        List<String> charges = BillingStandIn.charges();
        assertEquals("000", charges.get(charges.size() - 1));
    }

    @Test
    public void chargePaidByTheServerReachesOnBillingSuccess() throws Exception {
        BillingStandIn.setPaid("000", true);
        assertEquals("success", bill("000", DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void userCancelReachesOnUserOperCancel() throws Exception {
        assertEquals("cancel", bill("000", DialogInterface.BUTTON_NEGATIVE));
    }
}
