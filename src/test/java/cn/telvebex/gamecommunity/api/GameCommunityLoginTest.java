/*
 * Drives the login controller from GameCommunityMain against StandInServer and checks the results
 * through two channels. The first is the ILogin delegate registered in setUp, which stores the
 * CurrentUser in mLoggedIn. The second is an IHttpRsp callback made for each call, which stores
 * mResult or mFailure. Each test begins with loginByCmwap, whose user supplies the account and
 * password that loginByWlan reuses. Replies arrive on the main looper, so every wait idles it.
 * setUp starts the server, initializes the SDK and registers the delegate before any login is
 * made.
 */
package cn.telvebex.gamecommunity.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.callback.ILogin;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StandInServer;

/**
 * Login through the community SDK's own flow against the stand-in: automatic registration, the account
 * login with a wrong and a right password, and the remembered account (kept encrypted in the prefs) logging in again.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCommunityLoginTest {

    private GameCommunityLogin mLogin;
    /**
     * Set only by the login delegate; the second test nulls it after logout so that its wait ends
     * only on a new login.
     */
    private CurrentUser mLoggedIn;
    /**
     * Written by the callback from rsp(), which resets both fields to null before each request.
     */
    private Object mResult;
    private String mFailure;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameCommunity.initializeSDK(activity, "DKIII", "key", "secret", "app", activity.getPackageName());
        GameCommunity.setLoginDelegate(new ILogin() {
            public void userLoggedIn(CurrentUser user) {
                mLoggedIn = user;
            }

            public void userLoggedOut(User user) {
            }
        });
        mLogin = GameCommunityMain.getInstance().getLoginControllor();
        mLogin.setRedirectToMain(false);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Polls up to 200 rounds, idling the main looper and then sleeping 25 ms, which gives a reply
     * about 5 seconds; the condition is checked once more after the loop and fails with "no
     * answer" if it still does not hold.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /**
     * Clearing both fields first matters: without it, the wait after the second loginByWlan would
     * end at once on the first call's failure.
     */
    private IHttpRsp rsp() {
        mResult = null;
        mFailure = null;
        return new IHttpRsp() {
            public void onSuccess(Object response) {
                mResult = response;
            }

            public void onFailure(String message) {
                mFailure = message;
            }
        };
    }

    @Test
    public void autoRegistrationLogsInAndAccountLoginChecksThePassword() throws Exception {
        // Automatic registration: the delegate gets the new user, whose account and password are
        // reused below.
        mLogin.loginByCmwap();
        waitFor(() -> mLoggedIn != null);
        assertTrue(mLogin.isUserLoggedIn());
        String account = mLoggedIn.getAccount();
        String password = mLoggedIn.getPassword();
        assertNotNull(account);

        // Logging out first means the isUserLoggedIn check after the bad password reflects that
        // failed login alone.
        mLogin.logout(null);
        // The password with one extra character must fail with exactly "wrong password".
        mLogin.loginByWlan(account, password + "x", null, false, rsp());
        waitFor(() -> mFailure != null || mResult != null);
        assertEquals("wrong password", mFailure);
        assertTrue(!mLogin.isUserLoggedIn());

        // With the right password, the User in mResult must carry the same id the delegate saw at
        // registration.
        mLogin.loginByWlan(account, password, null, true, rsp());
        waitFor(() -> mFailure != null || mResult != null);
        assertEquals(mLoggedIn.getUserId(), ((User) mResult).getUserId());
        assertTrue(mLogin.isUserLoggedIn());
    }

    @Test
    public void rememberedAccountLogsInAgainAfterLogout() throws Exception {
        mLogin.loginByCmwap();
        waitFor(() -> mLoggedIn != null);
        String userId = mLoggedIn.getUserId();
        // Remember is true here so that the argument-less login() below has an account to log in
        // with.
        mLogin.loginByWlan(mLoggedIn.getAccount(), mLoggedIn.getPassword(), null, true, rsp());
        waitFor(() -> mResult != null);
        mLogin.logout(null);
        // Cleared so that the wait below ends only when login() reports a user again.
        mLoggedIn = null;

        mLogin.login();
        waitFor(() -> mLoggedIn != null);
        assertEquals(userId, mLoggedIn.getUserId());
        // After that login, the module table has FRIEND under the parent key USERHOME.
        assertEquals("USERHOME", DBHelper.getHelper(RuntimeEnvironment.getApplication()).getParentModule("FRIEND").getKey());
    }
}
