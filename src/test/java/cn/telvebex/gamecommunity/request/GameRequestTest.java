/*
 * Runs the static Game request methods against StandInServer, after setUp has logged in by
 * automatic registration and waited for the login delegate. Each request reports through its own
 * callback type into the shared mResult. The test clears mResult before each new request, and
 * waitForResult idles the main looper until it is non-null, then returns it. The sharing test
 * chains three requests, so each later one reads what the share stored. The failure test stops the
 * server before its request, so that request cannot connect.
 */
package cn.telvebex.gamecommunity.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.telvebex.gamecommunity.api.GameCommunity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.ILogin;
import cn.telvebex.gamecommunity.callback.SimpleCallback;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StandInServer;

/**
 * Game requests (NetRequest, XML replies parsed into responses) against the stand-in: a shared game shows in
 * the friend's shared list with its reason, and in the game store's list with its share count; a server that
 * can't be reached ends in onFailure.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRequestTest {

    /**
     * Set by the login delegate; setUp waits on it so that every test runs with a logged-in user.
     */
    private CurrentUser mUser;
    /**
     * Holds the latest outcome: a message, a list or a Game on success, and a message or an
     * AssertionError on failure.
     */
    private Object mResult;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameCommunity.initializeSDK(activity, "DKIII", "key", "secret", "app", activity.getPackageName());
        GameCommunity.setLoginDelegate(new ILogin() {
            public void userLoggedIn(CurrentUser user) {
                mUser = user;
            }

            public void userLoggedOut(User user) {
            }
        });
        GameCommunityMain.getInstance().getLoginControllor().setRedirectToMain(false);
        GameCommunityMain.getInstance().getLoginControllor().loginByCmwap();
        waitForResult(() -> mUser);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Uses the same 200 rounds of 25 ms, about 5 seconds, but returns the value so the caller can
     * cast it; a value still null ends in "no answer".
     */
    private Object waitForResult(java.util.function.Supplier<Object> result) throws InterruptedException {
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no answer", result.get() != null);
        return result.get();
    }

    @Test
    public void sharedGameReachesTheFriendAndTheStore() throws Exception {
        Game.share("2001", "20002", "good game", new SimpleCallback() {
            public void onSuccess(String message) {
                mResult = message;
            }

            public void onFailure(String message) {
                // Storing an AssertionError instead of the message still ends the wait, but it can
                // never equal "shared".
                mResult = new AssertionError(message);
            }
        });
        assertEquals("shared", waitForResult(() -> mResult));

        // Reset so that the next wait does not return the earlier "shared" string.
        mResult = null;
        Game.getGamesOfFriendShared("20002", new Game.GameListCallback() {
            public void onSuccess(List<Game> games) {
                mResult = games;
            }

            public void onFailure(String message) {
                mResult = message;
            }
        });
        List<?> shared = (List<?>) waitForResult(() -> mResult);
        assertEquals(1, shared.size());
        assertEquals("2001", ((Game) shared.get(0)).getGameId());
        // The reason given to share comes back on the friend's shared game.
        assertEquals("good game", ((Game) shared.get(0)).getShareReason());

        mResult = null;
        Game.getGameList(3, 1, 10, new Game.GameTypicalCallback() {
            public void onSuccess(List<Game> games, int pageCount, int currentPage) {
                mResult = games;
            }

            public void onFailure(String message) {
                mResult = message;
            }
        });
        List<?> hot = (List<?>) waitForResult(() -> mResult);
        // Only the first game's share count is checked; the single share made above must have
        // raised it to 1.
        assertEquals(1, ((Game) hot.get(0)).getShareNum());
    }

    @Test
    public void unreachableServerReachesOnFailure() throws Exception {
        // With the server stopped, the request fails to connect, and the callback receives the
        // string for the resource key gc_error_network.
        StandInServer.stop();
        Game.getGameInfo("2001", new Game.LoadCallback() {
            public void onSuccess(Game game) {
                mResult = game;
            }

            public void onFailure(String message) {
                mResult = message;
            }
        });
        assertEquals(ResourcesUtil.getRString("gc_error_network"), waitForResult(() -> mResult));
    }
}
