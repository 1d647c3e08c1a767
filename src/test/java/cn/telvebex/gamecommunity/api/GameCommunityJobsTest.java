/*
 * Drives the game through Robolectric from its start screen into the community screens and checks
 * what each screen shows and what the CommunityStandIn users record. The @Before step sets up a
 * connected mobile network, resets the community's statics, launches the game through the
 * StartRunner host and waits for the cover. Each test first accepts the start's network alert,
 * which logs a user in, and then opens screens from the cover's menu or the community's bars.
 * Robolectric only records activity starts, so the helpers take each recorded Intent and build
 * that activity themselves. Every wait polls host.waitFor with a timeout and fails the test
 * through assertTrue when the time runs out.
 */
package cn.telvebex.gamecommunity.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.ui.SelectHeroList;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.ChallengeCreateArenaActivity;
import cn.telvebex.gamecommunity.activity.ChallengeSituationActivity;
import cn.telvebex.gamecommunity.activity.GameNestingActivity;
import cn.telvebex.gamecommunity.activity.ConfigListActivity;
import cn.telvebex.gamecommunity.activity.MessageSendActivity;
import cn.telvebex.gamecommunity.activity.MessageSessionListActivity;
import cn.telvebex.gamecommunity.activity.SearchUserForMessageActivity;
import cn.telvebex.gamecommunity.activity.ReplyCommentActivity;
import cn.telvebex.gamecommunity.activity.SearchUserActivity;
import cn.telvebex.gamecommunity.activity.ShareCreateActivity;
import cn.telvebex.gamecommunity.activity.UserProfileActivity;
import cn.telvebex.gamecommunity.activity.UserPwdSettingActivity;
import cn.telvebex.gamecommunity.activity.UserRegisterActivity;
import cn.telvebex.gamecommunity.resource.ClientMenu;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.InstallCategory;
import cn.telvebex.gamecommunity.resource.Message;
import cn.telvebex.gamecommunity.activity.LeaderboardScoreActivity;
import cn.telvebex.gamecommunity.activity.LoginActivity;
import cn.telvebex.gamecommunity.activity.MasterListActivity;
import cn.telvebex.gamecommunity.activity.SearchUserConditionActivity;
import cn.telvebex.gamecommunity.activity.SearchUserResultActivity;
import cn.telvebex.gamecommunity.activity.SystemHelpActivity;
import cn.telvebex.gamecommunity.activity.TopicalReleaseActivity;
import cn.telvebex.gamecommunity.activity.TopicalReplyListActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.LeaderboardCategory;
import cn.telvebex.gamecommunity.resource.MasterCategory;
import cn.telvebex.gamecommunity.resource.Module;
import cn.telvebex.gamecommunity.resource.Movement;
import cn.telvebex.gamecommunity.resource.ReplyTopical;
import cn.telvebex.gamecommunity.resource.Score;
import cn.telvebex.gamecommunity.resource.Topical;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.view.TabView;
import host.HostSurfaceView;
import host.StartRunner;
import stub.CommunityStandIn;

/**
 * The community jobs as the game reaches them: its start (initializeSDK), the cover's community and
 * recommended-games items, and its scores and achievements; the community screens opened from there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = HostSurfaceView.class)
public class GameCommunityJobsTest {
    /**
     * Used for launch, polling, screen taps, fixed pauses and finish; JUnit 4 makes a new test
     * instance per test method, so each test gets its own runner.
     */
    private final StartRunner host = new StartRunner();
    /**
     * The game activity returned by launch; next(game, ...) reads the activities it starts, and
     * the SIM state is set on its telephony service.
     */
    private Activity game;

    @Before
    public void start() throws Exception {
        // the phone is on the carrier's cmwap access point: the community registers it automatically
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state CONNECTED, type mobile, subtype 0, available true and
        // state CONNECTED, so the network reads as a connected and available mobile link.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // The extra info is set through reflection instead of a direct call; getExtraInfo() then
        // returns this value for the mobile network.
        ReflectionHelpers.callInstanceMethod(mobile, "setExtraInfo",
                ReflectionHelpers.ClassParameter.from(String.class, "cmwap"));
        // Registered both by type and as the active network, so a lookup by TYPE_MOBILE and a
        // lookup of the active network both return this same mobile info.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        // A static flag, so a value left by an earlier test in the same JVM is set back before the
        // game starts again.
        DKIII.HAS_RECORD = false;
        // the community keeps its database helper, screens and sent values in statics: a fresh app each test
        ReflectionHelpers.setStaticField(DBHelper.class, "sHelper", null);
        GameCommunityMain.mValuesState.clear();
        CommunityActivity.sStateView.clear();
        // launch returns the game activity, which the tests use as the starting point for the
        // community screens.
        game = host.launch();
        // Nothing below may tap the screen until the cover is the current display, and the game
        // can take up to 30 s to reach it.
        assertTrue(host.waitFor(() -> JDisplay.getCurrent() instanceof CoverManager, 30000));
        // music off: the game stays resumed behind the community screens here, and Robolectric's looping
        // media player can keep the main looper's idle() busy for good
        JMusic.off();
        JMusic.stop();
    }

    @After
    public void stop() {
        // Ends the game after every test, including failed ones, so the next test's launch starts
        // from nothing.
        host.finish();
    }

    // ---- jobs

    /** 1: the start asks to go online and registers automatically; account login (wrong, then right password), register, password, profile. */
    @Test
    public void community() throws Exception {
        // The alert comes up at every start, and getCurrentUser() only gives a user once it has
        // been accepted and the login has finished.
        acceptNetworkAlert();
        String userId = GameCommunityMain.getInstance().getCurrentUser().getUserId();
        Map<String, String> user = CommunityStandIn.users().get(userId);
        // The community home is only reached through the cover menu, so every test opens it this
        // way.
        CommunityActivity home = openCommunity();

        LoginActivity login = switchAccount(home);
        type(login, "gcEdtAccount", user.get("account"));
        // Appending one character keeps the password wrong whatever the real one is; the toast
        // text is the only sign of the refused login.
        type(login, "gcEdtPassword", user.get("password") + "x");
        click(login, "gcBtnLogin");
        assertTrue(host.waitFor(() -> ShadowToast.showedToast("wrong password"), 10000));

        // register (the phone has a SIM card): the registration SMS goes out and the radio reports it sent
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        click(login, "gcBtnRegister");
        UserRegisterActivity register = next(login, UserRegisterActivity.class);
        click(register, "gcBtnOK");
        // The last text message the SMS shadow recorded; its text is compared exactly, and its
        // sent intent is replayed below.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("|smsAutoLogin", sms.getText());
        // The registration waits for the sent-SMS result, so the PendingIntent's saved intent is
        // broadcast by hand with RESULT_OK, as the radio would report a successful send.
        game.sendOrderedBroadcast(shadowOf(sms.getSentIntent()).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
        // The register screen finishes only after that result, so its finishing shows the whole
        // SMS path ran.
        assertTrue(host.waitFor(register::isFinishing, 10000));

        // The right credentials now open a new home; the earlier home reference is replaced by the
        // one login returns.
        home = login(login, user.get("account"), user.get("password"));
        // The account belongs to the user made by the automatic registration, so the user id must
        // not change.
        assertEquals(userId, GameCommunityMain.getInstance().getCurrentUser().getUserId());

        // the member settings: password, then profile (nick name)
        menu(home, 1, "USERACCOUNT");
        // The settings rows are told apart by the request path of each InstallCategory, not by
        // their position.
        ListView settings = listed(module("USERACCOUNT"), "gcLvCategories", o -> o instanceof InstallCategory);
        clickRow(settings, o -> o instanceof InstallCategory && "UserPwdSettingActivity".equals(((InstallCategory) o).getRequestPath()));
        UserPwdSettingActivity pwd = next(home, UserPwdSettingActivity.class);
        type(pwd, "gcEdtOld", user.get("password"));
        type(pwd, "gcEdtNew", "abc1234");
        type(pwd, "gcEdtAffirm", "abc1234");
        click(pwd, "gcBtnSavePwd");
        // The change is seen in the users map, which only changes after the community has saved
        // the new password.
        assertTrue(host.waitFor(() -> "abc1234".equals(user.get("password")), 10000));
        clickRow(settings, o -> o instanceof InstallCategory && "UserProfileActivity".equals(((InstallCategory) o).getRequestPath()));
        UserProfileActivity profile = next(home, UserProfileActivity.class);
        // The nick name field is filled between two clicks on the same text view, and the saved
        // name is then looked for in the users map.
        click(profile, "gcTvChangeNick");
        type(profile, "gcEdtNickName", "hero01");
        click(profile, "gcTvChangeNick");
        assertTrue(host.waitFor(() -> "hero01".equals(user.get("nickName")), 10000));
    }

    /** 2: the score the game sends after a battle and the achievement it unlocks show in the community. */
    @Test
    public void gameHome() throws Exception {
        acceptNetworkAlert();
        GameRecord.createRecord(0, 0); // a hero of level 1
        // Counts only; each updateBossKill call is one step of the five.
        for (int i = 0; i < 5; i++) GameRecord.updateBossKill(); // 25 kills: achievement 2392
        DKIII.updateScore();
        // A one-element array carries the dialog out of the lambda, which can only capture
        // effectively final locals; the same holder pattern is used for alerts and intents below.
        Dialog[] rank = new Dialog[1];
        // Waits for a showing dialog that has the score view, so an earlier dialog without that
        // view is not taken for the ranking.
        assertTrue(host.waitFor(() -> (rank[0] = ShadowDialog.getLatestDialog()) != null && rank[0].isShowing()
                && rank[0].findViewById(ResourcesUtil.getId("gcTvMyScore")) != null, 10000));
        // Compared word for word, score 100 and rank included, so any change to this text format
        // fails here.
        assertEquals("您的成绩：100，排名第1", ((TextView) rank[0].findViewById(ResourcesUtil.getId("gcTvMyScore"))).getText().toString());
        // Dismissed so the next check on the latest dialog cannot find this one.
        rank[0].dismiss();
        DKIII.openAchievement();
        // The achievement with index 0 is marked in the game record once the community has taken
        // it.
        assertTrue(host.waitFor(() -> GameRecord.isAchievement(0), 10000));

        CommunityActivity home = openCommunity();
        menu(home, 0, "LEADERBOARD"); // the leaderboards the game sent scores to
        // The boards list is checked for the leaderboard with id "0"; the row clicked next is
        // simply the first LeaderboardCategory.
        ListView boards = listed(module("LEADERBOARD_CATEGORY"), "gcLvCategories", o -> o instanceof LeaderboardCategory
                && "0".equals(((LeaderboardCategory) o).getLeaderboardId()));
        clickRow(boards, o -> o instanceof LeaderboardCategory);
        LeaderboardScoreActivity board = next(home, LeaderboardScoreActivity.class);
        ListView scores = listed(board, "gcLvScores", o -> o instanceof Score && ((Score) o).getScore() == 100);
        // Only row 0 is checked: its completion date must have the form yyyy-MM-dd HH:mm:ss with a
        // year beginning with 20.
        assertTrue(text(scores.getAdapter().getView(0, null, scores), "gcTvCompleteDate").matches("20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        menu(home, 0, "ACHIEVEMENT");
        // The achievement has to be listed and unlocked here, the state the game sent above.
        listed(module("ACHIEVEMENT"), "gcLvAchievements", o -> o instanceof Achievement
                && "2392".equals(((Achievement) o).getAchievementId()) && ((Achievement) o).isUnlocked());
        menu(home, 1, "USERMEDAL");
        listed(module("USERMEDAL"), "gcLvMedals", o -> o instanceof Achievement && "2392".equals(((Achievement) o).getAchievementId()));
        menu(home, 1, "GAMEMASTER"); // the masters: the players who sent a score list this one
        ListView masters = listed(module("GAMEMASTER"), "gcLvCategories", o -> o instanceof MasterCategory);
        // Of the master categories the PLAYER one is opened; the current user must be among its
        // masters, having sent a score.
        clickRow(masters, o -> o instanceof MasterCategory && "PLAYER".equals(((MasterCategory) o).getCategoryKey()));
        MasterListActivity players = next(home, MasterListActivity.class);
        String me = GameCommunityMain.getInstance().getCurrentUser().getUserId();
        listed(players, "gcLvMaster", o -> o instanceof User && me.equals(((User) o).getUserId()));
    }

    /** 6: the share menu opens the share screen of this game; the cover's recommended games then list it, and open its page. */
    @Test
    public void shareAndRecommend() throws Exception {
        acceptNetworkAlert();
        CommunityActivity home = openCommunity();
        ShareCreateActivity share = openShare(home);
        String title = "我正在玩《》：" + Const.getServerUrl() + "game_page?product_id=YOUR_APP_ID"; // the game named itself "", its page
        // Polled because the title is filled in after the screen has opened, and it must match the
        // expected text exactly.
        assertTrue(host.waitFor(() -> title.equals(text(share.getWindow().getDecorView(), "gcTvShareTitle")), 10000));
        // Both community screens are finished so that the cover is in front again for the taps
        // that follow.
        share.finish();
        home.finish();

        host.tap(544, 372); // the cover's next item: recommended games
        // The accept tap on the recommended games item.
        host.tap(400, 372);
        GameNestingActivity games = next(game, GameNestingActivity.class);
        ListView list = listed(games, "gcLvGames", o -> o instanceof Game && "YOUR_APP_ID".equals(((Game) o).getGameId()));
        clickRow(list, o -> o instanceof Game && "YOUR_APP_ID".equals(((Game) o).getGameId()));
        // A game row starts a VIEW intent rather than a community screen; Robolectric records it
        // instead of opening a browser.
        Intent page = shadowOf(games).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().startsWith(Const.getServerUrl()));
        // A real connection to the address the community returned; the server behind
        // Const.getServerUrl() must answer 200 with an HTML page.
        HttpURLConnection served = (HttpURLConnection) new URL(page.getDataString()).openConnection();
        assertEquals(200, served.getResponseCode());
        // startsWith, because the content type may carry a charset after the media type.
        assertTrue(served.getContentType().startsWith("text/html"));
    }

    /** 7: help from the title bar's tools; the member settings list. */
    @Test
    public void settingsAndHelp() throws Exception {
        acceptNetworkAlert();
        CommunityActivity home = openCommunity();
        // The tool icon in the title bar opens a popup, which the application shadow hands back as
        // the latest popup window.
        click(home, "gcIvMenuTool");
        touch(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourcesUtil.getId("gcLnHelp")));
        next(home, SystemHelpActivity.class);
        menu(home, 1, "USERACCOUNT");
        ListView settings = listed(module("USERACCOUNT"), "gcLvCategories", o -> o instanceof InstallCategory);
        // The settings row is chosen by its category key, not by its request path as in the first
        // test.
        clickRow(settings, o -> o instanceof InstallCategory && "USER_CFGDETAILS_LIST".equals(((InstallCategory) o).getCategoryKey()));
        ConfigListActivity config = next(home, ConfigListActivity.class);
        // Only checks that the settings list received an adapter.
        assertNotNull(((ListView) find(config, "gcLvSetting")).getAdapter());
    }

    /** 5: a topic released from the topics screen; another player replies in its page; its author comments on the reply; the dynamics list. */
    @Test
    public void topics() throws Exception {
        acceptNetworkAlert();
        Map<String, String> me = CommunityStandIn.users().get(GameCommunityMain.getInstance().getCurrentUser().getUserId());
        CommunityActivity home = openCommunity();
        // Bar 2 is the games bar; the topics module view comes from the home's sStateView map.
        menu(home, 2, "GAMECIRCLE");
        find(module("GAMECIRCLE"), "btnCreateTopic").performClick();
        TopicalReleaseActivity release = next(home, TopicalReleaseActivity.class);
        type(release, "gcEdtContent", "first topic");
        click(release, "gcBtnSubmit");
        // The release screen finishes once the topic is submitted, so its finishing marks success.
        assertTrue(host.waitFor(release::isFinishing, 10000));

        // A second player replies; the first login of "bob" registers him.
        home = login(switchAccount(home), "bob", "bob123");
        TopicalReplyListActivity page = openTopic(home, "first topic");
        // The date line must be a fixed prefix followed by a year beginning with 20, a month and a
        // day.
        assertTrue(text(page.getWindow().getDecorView(), "gcTvCreateDate").matches("发表于20\\d\\d年\\d\\d月\\d\\d日"));
        type(page, "gcEdtReply", "a reply");
        click(page, "gcBtnReply");
        listed(page, "gcLvReplies", o -> o instanceof ReplyTopical && "a reply".equals(((ReplyTopical) o).getContent()));
        // Finished so that the page opened next for the author is a new screen.
        page.finish();

        // Back to the first user, the topic's author, with the credentials from the users map.
        home = login(switchAccount(home), me.get("account"), me.get("password"));
        page = openTopic(home, "first topic");
        // Clicking a reply opens the comment screen for that reply.
        clickRow((ListView) find(page, "gcLvReplies"), o -> o instanceof ReplyTopical);
        ReplyCommentActivity comment = next(page, ReplyCommentActivity.class);
        type(comment, "gcEdtContent", "a comment");
        click(comment, "gcBtnReply");
        // The comment screen finishes once the comment is sent.
        assertTrue(host.waitFor(comment::isFinishing, 10000));
        // Robolectric does not deliver activity results, so the page receives result code 14 by
        // hand for the screen it started; after that the comment shows among its replies.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, 14, null);
        listed(page, "gcLvReplies", o -> o instanceof ReplyTopical && ((ReplyTopical) o).getContent().endsWith("a comment")); // after the "reply to" hint
        // a long press is taken, so that no click follows: on another's reply it shows the reply, on an own topic it asks to delete
        assertTrue(longPressRow((ListView) find(page, "gcLvReplies"), o -> o instanceof ReplyTopical));
        assertTrue(longPressRow((ListView) find(module("GAMECIRCLE"), "gcLvTopics"), o -> o instanceof Topical));
        // The own-topic long press leaves a dialog showing; it is dismissed so later checks on the
        // latest dialog do not meet it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        menu(home, 0, "USERDYNAMIC");
        // Any Movement row is enough: the dynamics list only has to show some activity.
        listed(module("USERDYNAMIC"), "gcLvDynamics", o -> o instanceof Movement);
    }

    /** the topics screen, then the page of the topic with that content */
    private TopicalReplyListActivity openTopic(CommunityActivity home, String content) {
        // Bar 2 again; the topic must be listed with exactly that content before a row is clicked.
        menu(home, 2, "GAMECIRCLE");
        ListView topics = listed(module("GAMECIRCLE"), "gcLvTopics", o -> o instanceof Topical && content.equals(((Topical) o).getContent()));
        // Clicks the first topic row; the content check above only makes sure a row with that
        // content is there.
        clickRow(topics, o -> o instanceof Topical);
        TopicalReplyListActivity page = next(home, TopicalReplyListActivity.class);
        // A fixed pause so the opened page can load its topic and replies before they are read.
        host.waitMs(500);
        return page;
    }

    /** 4: friends by name and by condition, apply and accept; a message sent, the session list, deleted. */
    @Test
    public void friendsAndMessages() throws Exception {
        acceptNetworkAlert();
        // The user made by the automatic registration; this id and bob's are compared on both
        // sides of the friendship.
        String me = GameCommunityMain.getInstance().getCurrentUser().getUserId();
        CommunityActivity home = openCommunity();
        home = login(switchAccount(home), "bob", "bob123"); // bob's first login registers him
        String bob = GameCommunityMain.getInstance().getCurrentUser().getUserId();
        // Logs the first user back in with the account and password kept in the users map.
        home = login(switchAccount(home), CommunityStandIn.users().get(me).get("account"), CommunityStandIn.users().get(me).get("password"));
        assertEquals(me, GameCommunityMain.getInstance().getCurrentUser().getUserId());

        menu(home, 1, "FRIEND");
        find(module("FRIEND"), "gcBtnFindFriend").performClick();
        SearchUserConditionActivity condition = next(home, SearchUserConditionActivity.class);
        type(condition, "gcEdtNickName", "bob");
        click(condition, "gcBtnSearch");
        SearchUserResultActivity result = next(condition, SearchUserResultActivity.class);
        ListView found = listed(result, "gcLvResults", o -> o instanceof User && bob.equals(((User) o).getUserId()));
        // The row view for position 0 is built through the adapter and its add button is clicked;
        // row 0 is expected to be bob.
        found.getAdapter().getView(0, null, found).findViewById(ResourcesUtil.getId("gcBtnAddFriend")).performClick();
        // The result screen finishes once the friend application has been sent.
        assertTrue(host.waitFor(result::isFinishing, 10000));

        home = login(switchAccount(home), "bob", "bob123");
        assertEquals(bob, GameCommunityMain.getInstance().getCurrentUser().getUserId());
        menu(home, 1, "FRIEND");
        ((TabView) find(module("FRIEND"), "gcTabView")).click(1); // the applies
        // The applies tab has to list the first user, who applied to bob.
        ListView applies = listed(module("FRIEND"), "gcLvFriends", o -> o instanceof User && me.equals(((User) o).getUserId()));
        // Row 0 is taken to be that application; its accept button makes the two users friends.
        applies.getAdapter().getView(0, null, applies).findViewById(ResourcesUtil.getId("gcBtnAccept")).performClick();
        ((TabView) find(module("FRIEND"), "gcTabView")).click(0); // the friends
        // After switching back to the friends tab the first user must be listed as a friend.
        listed(module("FRIEND"), "gcLvFriends", o -> o instanceof User && me.equals(((User) o).getUserId()));

        // bob writes to his new friend: the receiver is picked from his friends
        menu(home, 0, "MESSAGE");
        find(module("MESSAGE"), "gcBtnCreateMessage").performClick();
        MessageSendActivity send = next(home, MessageSendActivity.class);
        // The receiver field reacts to touches, not clicks, and opens the friend picker.
        touch(find(send, "gcEdtSendTo"));
        SearchUserForMessageActivity pick = next(send, SearchUserForMessageActivity.class);
        clickRow(listed(pick, "gcLvUsers", o -> o instanceof User), o -> o instanceof User);
        // The picker's result code and intent are handed to the send screen by hand, since
        // Robolectric does not deliver results.
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, shadowOf(pick).getResultCode(),
                shadowOf(pick).getResultIntent());
        type(send, "gcEdtMessageContent", "hi friend");
        click(send, "gcBtnSend");
        // The send screen finishes once the message has been sent.
        assertTrue(host.waitFor(send::isFinishing, 10000));

        // the friend reads the session, then deletes it
        home = login(switchAccount(home), CommunityStandIn.users().get(me).get("account"), CommunityStandIn.users().get(me).get("password"));
        menu(home, 0, "MESSAGE");
        // The session from bob has to be listed for his friend.
        ListView sessions = listed(module("MESSAGE"), "gcLvMessages", o -> o instanceof Message && bob.equals(((Message) o).getMessageFromId()));
        // Row 0's time must have the form yyyy-MM-dd with a year beginning with 20.
        assertTrue(text(sessions.getAdapter().getView(0, null, sessions), "gcTvMessageTime").matches("20\\d\\d-\\d\\d-\\d\\d"));
        clickRow(sessions, o -> o instanceof Message);
        MessageSessionListActivity session = next(home, MessageSessionListActivity.class);
        listed(session, "gcLvMessages", o -> o instanceof Message && "hi friend".equals(((Message) o).getContent()));
        // The long-click listener is called directly on row 0 with a null view, which asks to
        // delete that session.
        sessions.getOnItemLongClickListener().onItemLongClick(sessions, null, 0, 0);
        AlertDialog[] confirm = new AlertDialog[1];
        assertTrue(host.waitFor(() -> (confirm[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && confirm[0].isShowing(), 10000));
        confirm[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Row 0 stops being a Message once the session is deleted, so the list is taken to be
        // empty of sessions.
        assertTrue(host.waitFor(() -> !(sessions.getAdapter().getItem(0) instanceof Message), 10000));

        // the game shared with the friend, picked from the friends
        ShareCreateActivity share = openShare(home);
        // The share target field reacts to touches and opens the friend list.
        touch(find(share, "gcEdtShareTo"));
        SearchUserActivity friends = next(share, SearchUserActivity.class);
        clickRow(listed(friends, "gcLvGameUsers", o -> o instanceof User), o -> o instanceof User);
        click(friends, "gcBtnOK");
        // The chosen friends come back to the share screen by hand, as with the message receiver
        // above.
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, shadowOf(friends).getResultCode(),
                shadowOf(friends).getResultIntent());
        type(share, "gcEdtShareContent", "come and play");
        click(share, "gcBtnShare");
        // The content field is emptied after a successful share, so an empty field counts as sent.
        assertTrue(host.waitFor(() -> ((EditText) find(share, "gcEdtShareContent")).getText().length() == 0, 10000)); // sent
    }


    /** 3: an arena created from the challenges screen, listed among the arenas, its details and situation. */
    @Test
    public void challenges() throws Exception {
        acceptNetworkAlert();
        CommunityActivity home = openCommunity();
        menu(home, 0, "CHALLENGER");
        // The create button lives in the challenges module view, not in the home activity.
        find(module("CHALLENGER"), "gcBtnChallenge").performClick();
        ChallengeCreateArenaActivity create = next(home, ChallengeCreateArenaActivity.class);
        ((Spinner) find(create, "gcSpinnerChallengeType")).setSelection(2); // the arena
        // Pause so the form can change for the chosen challenge type before its fields are filled.
        host.waitMs(300);
        type(create, "gcEdtArenaName", "arena");
        type(create, "gcEdtTryCount", "2");
        click(create, "gcBtnCreate");
        AlertDialog[] created = new AlertDialog[1];
        // The created dialog is any showing alert dialog, polled through the same holder pattern.
        assertTrue(host.waitFor(() -> (created[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && created[0].isShowing(), 10000));
        created[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // later
        // The create screen finishes after the dialog is answered.
        assertTrue(host.waitFor(create::isFinishing, 5000));

        menu(home, 0, "CHALLENGER");
        View challenges = module("CHALLENGER");
        ((TabView) find(challenges, "gcTabView")).click(1); // the arenas
        // The arenas list has the id gcTvChallenges; the created arena must show with challenge
        // type 3.
        ListView arenas = listed(challenges, "gcTvChallenges", o -> o instanceof Challenge && ((Challenge) o).getChallengeType() == 3);
        clickRow(arenas, o -> o instanceof Challenge);
        // A row click shows a details dialog instead of starting a screen.
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        find(details.getWindow().getDecorView(), "gcBtnSituation").performClick();
        ChallengeSituationActivity situation = next(home, ChallengeSituationActivity.class);
        // Only checks that the situation list received an adapter.
        assertNotNull(((ListView) find(situation, "gcLvSituations")).getAdapter());
    }

    // ---- the player's steps

    /** the start's network alert (initializeSDK): the player agrees; the community logs in */
    private AlertDialog acceptNetworkAlert() {
        // The alert can come long after launch, so the wait is 20 s; any showing alert dialog is
        // taken as the network alert.
        AlertDialog[] alert = new AlertDialog[1];
        assertTrue(host.waitFor(() -> (alert[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && alert[0].isShowing(), 20000));
        alert[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Positive button first, then a wait until the login controller reports a logged-in user,
        // which the tests read through getCurrentUser().
        assertTrue(host.waitFor(() -> GameCommunityMain.getInstance().getLoginControllor().isUserLoggedIn(), 20000));
        return alert[0];
    }


    /**
     * Through the title bar's tool popup and its switching item to the login screen, which is
     * returned once it has been opened.
     */
    private LoginActivity switchAccount(CommunityActivity home) {
        click(home, "gcIvMenuTool");
        touch(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourcesUtil.getId("gcLnSwitching")));
        return next(home, LoginActivity.class);
    }

    /** the share menu (games bar): where to share, then the share screen */
    private ShareCreateActivity openShare(CommunityActivity home) {
        // Bar 2's share item shows a dialog listing where to share; its first ClientMenu row leads
        // to the share screen.
        menu(home, 2, "GAMESHARE");
        ListView where = listed(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "gcLvShareCategory", o -> o instanceof ClientMenu);
        clickRow(where, o -> o instanceof ClientMenu);
        return next(home, ShareCreateActivity.class);
    }

    /** logs in on the login screen; the community home opens again */
    private CommunityActivity login(LoginActivity login, String account, String password) {
        type(login, "gcEdtAccount", account);
        type(login, "gcEdtPassword", password);
        click(login, "gcBtnLogin");
        // Holds the intent that the login screen started, if any, out of the lambda.
        Intent[] home = new Intent[1];
        // Success is one of two things: the login screen started the home, or it finished with the
        // current account equal to the one typed in.
        assertTrue(host.waitFor(() -> (home[0] = shadowOf(login).getNextStartedActivity()) != null
                || login.isFinishing() && account.equals(GameCommunityMain.getInstance().getCurrentUser().getAccount()), 20000));
        if (home[0] == null) {
            // the SDK had meanwhile logged in again by itself (a request that wants login), which turns off the way
            // back to the community home: the login screen just closes, and the player opens the community from the cover
            host.tap(400, 372);
            return next(game, CommunityActivity.class);
        }
        // The recorded home intent is opened as a new CommunityActivity.
        return open(CommunityActivity.class, home[0]);
    }

    /** the community's bottom menu bar (0 interaction, 1 user, 2 games), then the module's named item in its popup: taps at their places */
    private void menu(CommunityActivity home, int bar, String key) {
        // The bar index picks the button id: 0 interaction, 1 user, 2 games; any other index
        // throws ArrayIndexOutOfBoundsException.
        View button = find(home, new String[] {"gcLnlInteraction", "gcLnlUser", "gcLnlGame"}[bar]);
        View[] cell = new View[1];
        // True only when the latest popup is showing and a visible grid cell has both the module
        // key and its name as the cell's text, so the cell is laid out; that cell is kept in
        // cell[0].
        java.util.function.BooleanSupplier shown = () -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup == null || !popup.isShowing()) return false;
            GridView grid = (GridView) popup.getContentView().findViewById(ResourcesUtil.getId("gcGvMenus"));
            // Only visible children are scanned, and the adapter item is found by adding the first
            // visible position to the child index.
            for (int i = 0; i < grid.getChildCount(); i++) {
                Module module = (Module) grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i);
                if (key.equals(module.getKey()) && module.getName() != null && module.getName().equals(text(grid.getChildAt(i), "gcTvContent"))) {
                    cell[0] = grid.getChildAt(i);
                    return true;
                }
            }
            return false;
        };
        View screen = home.getWindow().getDecorView();
        tap(screen, button);
        // a second press on the same bar closes its menu: press again
        assertTrue("menu item " + key, host.waitFor(shown, 3000) || (tap(screen, button) && host.waitFor(shown, 5000)));
        // The tap goes to the popup's root view, since the cell lies in the popup window and not
        // in the home.
        tap(cell[0].getRootView(), cell[0]);
        // Pause so the module view can come up before callers read sStateView.
        host.waitMs(500);
    }

    /** a press and release at the middle of the view's place on the screen, given to the window (root) that shows it */
    private boolean tap(View root, View view) {
        // The event point is the view's screen location minus the root's, plus half the view's
        // size: a view at (300, 250) of size 80 by 40 in a root at (100, 50) is tapped at (240,
        // 220).
        int[] at = new int[2];
        int[] window = new int[2];
        view.getLocationOnScreen(at);
        root.getLocationOnScreen(window);
        long now = SystemClock.uptimeMillis();
        // A down and an up with the same timestamp, dispatched to the root as the window would
        // pass them on.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, at[0] - window[0] + view.getWidth() / 2f,
                    at[1] - window[1] + view.getHeight() / 2f, 0);
            root.dispatchTouchEvent(e);
            // Events from obtain go back to the pool after dispatch.
            e.recycle();
        }
        host.waitMs(300);
        // Always true, so a tap can stand inside an && chain as in menu.
        return true;
    }

    /** waits until the list shows an item that matches */
    private ListView listed(Activity a, String id, Predicate<Object> match) {
        return listed(a.getWindow().getDecorView(), id, match);
    }

    private ListView listed(View root, String id, Predicate<Object> match) {
        ListView list = (ListView) find(root, id);
        // Polls for up to 10 s; on a timeout dump prints every row and returns false, so
        // assertTrue fails with the list id as its message.
        assertTrue(id, host.waitFor(() -> {
            Adapter adapter = list.getAdapter();
            // A list without an adapter counts as empty until one is set.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) if (match.test(adapter.getItem(i))) return true;
            return false;
        }, 10000) || dump(list));
        return list;
    }

    private static boolean dump(ListView list) {
        Adapter adapter = list.getAdapter();
        // Prints each row through its toString.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) System.out.println("row " + i + ": " + adapter.getItem(i));
        return false;
    }

    /** a tap on the first row that matches */
    private void clickRow(ListView list, Predicate<Object> match) {
        int i = row(list, match);
        // The row view is built through getView with no view to reuse, and the position is passed
        // as the row id too.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Pause so the screen the click starts can be recorded.
        host.waitMs(300);
    }

    /** true when the list's long-click listener takes the press on the first matching row */
    private boolean longPressRow(ListView list, Predicate<Object> match) {
        int i = row(list, match);
        // The listener's return value tells whether the press was consumed; the listener must be
        // set, and a list without one throws.
        return list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
    }

    private static int row(ListView list, Predicate<Object> match) {
        Adapter adapter = list.getAdapter();
        // Only the first match counts; with no match at all an AssertionError with the message "no
        // row" ends the test.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (match.test(adapter.getItem(i))) return i;
        }
        throw new AssertionError("no row");
    }

    /** the cover's menu item i (right arrow i times, then accept) */
    private void cover(int item) {
        // The cover must be the current display when this is called.
        CoverManager cover = (CoverManager) JDisplay.getCurrent();
        // taps count once the menu band has grown: the first item (new game) opens the hero list
        assertTrue(host.waitFor(() -> {
            host.tap(400, 372);
            return cover.getChildCount() > 0 && cover.getLastChild() instanceof SelectHeroList;
        }, 20000));
        // One tap at this other place comes before the arrow taps.
        host.tap(768, 448);
        // Each right-arrow tap moves one item on, so item 3 takes three taps from the first item.
        for (int i = 0; i < item; i++) host.tap(544, 372);
        host.tap(400, 372);
    }

    private CommunityActivity openCommunity() {
        // The community is item 3 on the cover.
        cover(3);
        return next(game, CommunityActivity.class);
    }

    /** the activity that from started next, opened */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        Application app = RuntimeEnvironment.getApplication();
        // The from activity is checked first, then the application, since a start can be recorded
        // in either; each recorded intent is taken only once.
        assertTrue(type.getSimpleName(), host.waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null
                || (intent[0] = shadowOf(app).getNextStartedActivity()) != null, 20000));
        // The intent must name the expected class, which open asserts.
        return open(type, intent[0]);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // A start of a different screen fails here with the expected class name in the message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume so its views exist.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Pause so the new screen's first loading can begin before it is used.
        host.waitMs(300);
        return activity;
    }

    private View find(Activity a, String id) {
        View view = a.findViewById(ResourcesUtil.getId(id));
        // The failure message names the activity class and the id.
        assertNotNull(a.getClass().getSimpleName() + " " + id, view);
        return view;
    }

    private View find(View root, String id) {
        View view = root.findViewById(ResourcesUtil.getId(id));
        assertNotNull(id, view);
        return view;
    }

    /** the community view of a module key, as the home shows it */
    private View module(String key) {
        // sStateView gets a view under the module key when the home shows that module; up to 10 s
        // are allowed.
        assertTrue(key, host.waitFor(() -> CommunityActivity.sStateView.get(key) != null, 10000));
        return CommunityActivity.sStateView.get(key);
    }

    private String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private void click(Activity a, String id) {
        find(a, id).performClick();
        // Pause so the click's work can begin before the next step.
        host.waitMs(300);
    }

    /**
     * setText fires the field's text watchers but needs no pause.
     */
    private void type(Activity a, String id, String text) {
        ((EditText) find(a, id)).setText(text);
    }

    /** a press and release on a view that listens to touches */
    private void touch(View view) {
        // The view is its own root, so the event lands at its middle in its own coordinates and
        // reaches its touch listener, not a performClick.
        tap(view, view);
    }
}
