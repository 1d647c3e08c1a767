/*
 * Drives the community screens under Robolectric against the server run by StandInServer. setUp
 * initializes the community SDK with a plain activity and logs in over WLAN, spinning the main
 * looper until the callback reports a User. The helpers open activities with string extras, find
 * views by resource name, and check title bars, list adapters, tab counts and which view
 * CommunityActivity.changeView places on the flipped-to screen. Each test covers one area: home,
 * game pages, user pages, messages, topics, sharing, recommendations, and settings and help. Most
 * of them assert that the expected views exist.
 */
package cn.telvebex.gamecommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.adapter.TopicalListAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Topical;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.view.AchievementView;
import cn.telvebex.gamecommunity.view.ChallengeView;
import cn.telvebex.gamecommunity.view.FlipLayout;
import cn.telvebex.gamecommunity.view.GameListView;
import cn.telvebex.gamecommunity.view.MasterView;
import cn.telvebex.gamecommunity.view.MedalView;
import cn.telvebex.gamecommunity.view.MessageView;
import cn.telvebex.gamecommunity.view.ProfileView;
import cn.telvebex.gamecommunity.view.ScoreView;
import cn.telvebex.gamecommunity.view.TabView;
import cn.telvebex.gamecommunity.view.TitleBarView;
import cn.telvebex.gamecommunity.view.TopicView;
import cn.telvebex.gamecommunity.view.UserFriendView;
import cn.telvebex.gamecommunity.view.UserGameView;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StandInServer;

/**
 * Each community screen opens with its layout inflated (ids looked up by name), its title bar added
 * and its list bound to an adapter, for a logged-in user of the game.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

    /**
     * The activity the SDK was initialized with; commitScoreWithRank later sends the score from
     * it.
     */
    private Activity mGame;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The login below and every opened screen go through the GameCommunityMain instance this
        // call prepares.
        GameCommunityMain.initializeSDK(game, "DKIII", "key", "secret", "1", game.getPackageName());
        mGame = game;
        // Holds either the User on success or the failure message. The assertion below uses it as
        // its message, so a failed login shows why.
        final AtomicReference<Object> user = new AtomicReference<Object>();
        GameCommunityMain.getInstance().getLoginControllor().loginByWlan("tester", "pw", null, false, new IHttpRsp() {
            public void onSuccess(Object u) { user.set(u); }
            public void onFailure(String m) { user.set(m); }
        });
        await(user);
        assertTrue(String.valueOf(user.get()), user.get() instanceof User);
    }

    /** runs the main looper (where the community calls back) until r is set */
    private static <T> T await(AtomicReference<T> r) {
        // Waits at most 10 seconds. Idling the main looper lets callbacks posted there run, and
        // the 5 ms sleep gives work on other threads time to finish.
        long end = System.currentTimeMillis() + 10000;
        while (r.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer", r.get());
        return r.get();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent();
        // Extras come as key/value pairs. A trailing key without a value is ignored because i + 1
        // must stay in range: with 3 arguments only the first pair is added.
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup() takes the activity from create through resume. The idle that follows runs any
        // work posted during that, such as list loading.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View find(Activity activity, String id) {
        // Ids are looked up by name, so a name with no matching view fails here with the activity
        // and id in the message.
        View view = activity.findViewById(ResourcesUtil.getId(id));
        assertNotNull(activity.getClass().getSimpleName() + " has " + id, view);
        return view;
    }

    /** the title bar (gc_view_title_bar) was added into gcLnlTitleBar, with the title text */
    private static void assertTitled(Activity activity) {
        LinearLayout bar = (LinearLayout) find(activity, "gcLnlTitleBar");
        assertTrue(bar.getChildAt(0) instanceof TitleBarView);
    }

    private static void assertListed(Activity activity, String listId) {
        assertNotNull(((ListView) find(activity, listId)).getAdapter());
    }

    private static void assertTabs(Activity activity, int count) {
        assertEquals(count, ((TabView) find(activity, "gcTabView")).getChildCount());
    }

    /** the community home shows the view of a module key (as its popup menu does), flipped to its module's screen */
    private static void assertShows(CommunityActivity home, String key, Class<?> viewClass) {
        home.changeView(key);
        shadowOf(Looper.getMainLooper()).idle();
        // Screens 0, 1 and 2 of the flip layout map to these containers in that order. The shown
        // view is the first child of the current one.
        String[] screens = {"gcLnlMainInteraction", "gcLnlMainPersonal", "gcLnlMainGame"};
        int screen = ((FlipLayout) find(home, "gcFlipLayoutMain")).getCurScreen();
        assertTrue(key, viewClass.isInstance(((LinearLayout) find(home, screens[screen])).getChildAt(0)));
    }

    @Test
    public void homeLoginAndRegister() {
        CommunityActivity home = open(CommunityActivity.class);
        assertTitled(home);
        LinearLayout interaction = (LinearLayout) find(home, "gcLnlMainInteraction");
        assertEquals(1, interaction.getChildCount()); // the default view: dynamics
        assertNotNull(interaction.findViewById(ResourcesUtil.getId("gcLvDynamics")));
        // The function menu and the advertisement container each hold exactly one child once home
        // is set up.
        assertEquals(1, ((LinearLayout) find(home, "gcLnlFuncMenu")).getChildCount());
        assertEquals(1, ((LinearLayout) find(home, "gcLnlAdvertisement")).getChildCount());

        find(open(LoginActivity.class), "gcEdtAccount");
        assertTitled(open(UserRegisterActivity.class));
    }

    @Test
    public void gameHomeLeaderboardAchievementsAndChallenge() {
        GameHomeActivity gameHome = open(GameHomeActivity.class, "gameId", "1", "gameName", "DKIII");
        assertTabs(gameHome, 4);
        ((TabView) find(gameHome, "gcTabView")).click(3); // the topics tab lists the game's topics
        // After clicking tab 3, the shared gcLvInfo list must have been given a
        // TopicalListAdapter.
        assertTrue(((ListView) find(gameHome, "gcLvInfo")).getAdapter() instanceof TopicalListAdapter);
        CommunityActivity home = open(CommunityActivity.class);
        assertShows(home, "LEADERBOARD_SCORE", ScoreView.class);
        assertShows(home, "ACHIEVEMENT", AchievementView.class);
        assertShows(home, "CHALLENGER", ChallengeView.class);

        // a score sent with rank comes back as the rank dialog
        GameCommunityMain.getInstance().commitScoreWithRank(mGame, 500);
        // The rank dialog is recognized as the latest showing dialog that contains a gcLvScore
        // list. Unlike await, this loop polls for up to 10 seconds without sleeping.
        final AtomicReference<Dialog> rank = new AtomicReference<Dialog>();
        long end = System.currentTimeMillis() + 10000;
        while (rank.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(ResourcesUtil.getId("gcLvScore")) != null) rank.set(dialog);
        }
        // If the loop timed out, await finds the reference still empty and fails with "no answer"
        // after its own wait.
        TextView myScore = (TextView) await(rank).findViewById(ResourcesUtil.getId("gcTvMyScore"));
        // 500 is the score committed above, and the server is expected to rank it first.
        assertEquals("您的成绩：500，排名第1", myScore.getText().toString());
        // The score screen for leaderboard 0 places one view into gcLnlMainScore.
        assertEquals(1, ((LinearLayout) find(open(LeaderboardScoreActivity.class, "leaderboard_id", "0"),
                "gcLnlMainScore")).getChildCount());
        assertListed(open(AchievementPlayerActivity.class, "achievementId", "1"), "gcLvUsers");
        assertListed(open(AchievementOfUserActivity.class, "userId", "2", "userName", "b", "gameId", "1"), "gcLvAchievements");
        assertListed(open(MedalPlayerActivity.class, "achievementId", "1"), "gcLvMedals");
        assertListed(open(MasterListActivity.class, "master_type", "A", "master_type_name", "a", "master_url", "m"), "gcLvMaster");
        find(open(ChallengeCreateArenaActivity.class, "userId", "2", "userName", "b"), "gcSpinnerChallengeType");
        assertListed(open(ChallengeSituationActivity.class, "challengeId", "1"), "gcLvSituations");
    }

    @Test
    public void userHomeProfileAndFriends() {
        // User 2's home page has 4 tabs, and its gcLvInfo list is bound as soon as it opens.
        UserHomeActivity userHome = open(UserHomeActivity.class, "userId", "2", "userName", "b");
        assertTabs(userHome, 4);
        assertListed(userHome, "gcLvInfo");
        CommunityActivity home = open(CommunityActivity.class);
        assertShows(home, "USERACCOUNT", ProfileView.class);
        assertShows(home, "FRIEND", UserFriendView.class);
        assertShows(home, "USERMEDAL", MedalView.class);
        assertShows(home, "GAMEMASTER", MasterView.class);
        assertShows(home, "USERGAME", UserGameView.class);
        find(open(UserProfileActivity.class, "title", "p"), "gcPbExperience");
        find(open(UserPwdSettingActivity.class, "title", "p"), "gcEdtOld");
        // The user search screen has exactly 2 tabs.
        assertTabs(open(SearchUserActivity.class), 2);
        find(open(SearchUserConditionActivity.class), "gcSpinnerSex");
        assertListed(open(SearchUserResultActivity.class, "name", "b"), "gcLvResults");
    }

    @Test
    public void messages() {
        assertShows(open(CommunityActivity.class), "MESSAGE", MessageView.class);
        find(open(MessageSendActivity.class, "userId", "2", "userName", "b"), "gcEdtMessageContent");
        assertListed(open(MessageSessionListActivity.class, "messagefromId", "2", "messageFrom", "b"), "gcLvMessages");
        assertListed(open(SearchUserForMessageActivity.class), "gcLvUsers");
    }

    @Test
    public void topics() {
        assertShows(open(CommunityActivity.class), "GAMECIRCLE", TopicView.class);
        find(open(TopicalReleaseActivity.class), "gcEdtContent");
        TopicalReplyListActivity replies = open(TopicalReplyListActivity.class, "topicalId", "1", "name", "b",
                "content", "hello", "userId", "2", "createDate", "2026-12-10 10:00:00");
        // The reply list page shows the topic content taken from its extras.
        assertEquals("hello", ((TextView) find(replies, "gcTvContent")).getText().toString());
        assertListed(replies, "gcLvReplies");
        // Builds a topic row directly through the adapter, with no server call, to check the
        // content and the formatted reply count for 2 replies.
        Topical topical = new Topical();
        topical.setName("b");
        topical.setContent("hello");
        topical.setResponseNum(2);
        topical.setCreateDate("2026-12-10 10:00:00");
        TopicalListAdapter topics = new TopicalListAdapter(replies);
        topics.setItems(Collections.singletonList(topical));
        View row = topics.getView(0, null, null);
        assertEquals("hello", ((TextView) row.findViewById(ResourcesUtil.getId("gcTvContent"))).getText().toString());
        assertEquals("2条回复", ((TextView) row.findViewById(ResourcesUtil.getId("gcTvReplyCount"))).getText().toString());
        // reply_date is passed as a Date, a Serializable extra, so this intent is built here
        // rather than through open, which only takes strings.
        Intent intent = new Intent().putExtra("topicalId", "1").putExtra("replyTopicalId", "1").putExtra("userName", "b")
                .putExtra("userId", "2").putExtra("content", "hi").putExtra("reply_date", new java.util.Date());
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, intent).setup().get();
        assertEquals("hi", ((TextView) find(reply, "gcTvReplyContent")).getText().toString());
    }

    /**
     * Puts a category whose name is a format string under key in the static
     * CommunityActivity.sCategory map, which the share screen reads.
     */
    private static void category(String key, String name) {
        Category category = new Category();
        category.setName(name);
        CommunityActivity.sCategory.put(key, category);
    }

    @Test
    public void share() {
        // the share title is made of the alert-info categories the server sent at login
        category("AlertInfoType1", "《%s》");
        category("AlertInfoType2", "：%s");
        ShareCreateActivity share = open(ShareCreateActivity.class, "gameId", "1", "gameName", "DKIII", "gameUrl", "http://g/1");
        assertTitled(share);
        // The first format is filled with the game name and the second with gameUrl, both after
        // the leading phrase.
        assertEquals("我正在玩《DKIII》：http://g/1", ((TextView) find(share, "gcTvShareTitle")).getText().toString());
        find(share, "gcEdtShareContent");
        open(CommunityActivity.class).changeView("GAMESHARE"); // asks where to share, in a dialog
        // Reads the latest dialog, so it must be the one changeView just opened.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("gcLvShareCategory")));
    }

    @Test
    public void recommendedGames() {
        assertShows(open(CommunityActivity.class), "GAMERECOMMEND", GameListView.class);
        // The recommended-games page binds an adapter to its gcLvGames list.
        assertListed(open(GameNestingActivity.class), "gcLvGames");
    }

    @Test
    public void settingsAndHelp() {
        SystemHelpActivity help = open(SystemHelpActivity.class);
        // The help screen's title is expected to end with 2.0.0.4.
        assertTrue(((TextView) find(help, "gcTvTitle")).getText().toString().endsWith("2.0.0.4"));
        // categoryKey and categoryUrl tell the settings list what to load; only a bound adapter is
        // checked.
        assertListed(open(ConfigListActivity.class, "categoryTitle", "c", "categoryKey", "USER_CFGDETAILS_LIST",
                "categoryUrl", "cfg?userId=1"), "gcLvSetting");
    }
}
