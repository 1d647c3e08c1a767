/*
 * Runs whole community flows through the static resource APIs against StandInServer, switching the
 * current user between calls. login(name) logs in by account with the fixed password "pw"; the
 * first login for a name registers it, and the method returns the current user's id. Each flow
 * acts as one user, then logs in as another and reads back what the first one sent, so the server
 * must keep state across logins within a test. Every callback stores into an AtomicReference, and
 * await idles the main looper until that reference is set.
 */
package cn.telvebex.gamecommunity.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.telvebex.gamecommunity.api.GameCommunity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.IHttpRsp;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StandInServer;

/**
 * The community's resource requests, as the game and the screens make them, answered by the stand-in
 * from what the clients sent before, and read back into the resources.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityResourcesTest {

    /**
     * The activity that initializes the SDK; it is passed to commitChallengeScore later on.
     */
    private Activity mGame;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        mGame = Robolectric.buildActivity(Activity.class).setup().get();
        GameCommunity.initializeSDK(mGame, "DKIII", "key", "secret", "1", mGame.getPackageName());
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void friendApplyAcceptedShowsInFriendList() {
        // Bob logs in first only to be registered and to give his id; alice is the current user
        // when the friend request is sent.
        String bob = login("bob");
        String alice = login("alice");
        final AtomicReference<Object> r = new AtomicReference<Object>();
        CurrentUser.beFriend(bob, new CurrentUser.BefriendCallback() {
            public void onSuccess() { r.set("applied"); }
            public void onFailure(String m) { r.set(m); }
        });
        assertEquals("applied", await(r));

        // Switching to bob makes alice's application appear in his apply list.
        login("bob");
        List<User> applies = users(true);
        assertEquals(alice, applies.get(0).getUserId());
        // Cleared so that the wait below reports only the accept call.
        r.set(null);
        User.acceptFriendApply(alice, new User.AcceptFriendApplyCallback() {
            public void onSuccess(String m) { r.set("accepted"); }
            public void onFailure(String m) { r.set(m); }
        });
        assertEquals("accepted", await(r));
        // After the accept, bob's friend list holds exactly alice, flagged as his friend.
        List<User> friends = users(false);
        assertEquals(1, friends.size());
        assertEquals(alice, friends.get(0).getUserId());
        assertTrue(friends.get(0).isMyFriend());
    }

    @Test
    public void scoreWithRankComesBackRankedAmongOthers() {
        // Worked case: alice submits 100 to leaderboard "0", then bob submits 300; bob's own score
        // comes back with rank 1 and 300, and the two-entry list puts alice second.
        String alice = login("alice");
        final AtomicReference<Object[]> r = new AtomicReference<Object[]>();
        Score.SubmitScoreCallback cb = new Score.SubmitScoreCallback() {
            public void onSuccess(String message, List<Score> water, Score myScore) { r.set(new Object[] {water, myScore}); }
            public void onFailure(String m) { r.set(new Object[] {m}); }
        };
        GameCommunity.commitScoreWithRank("0", 100, cb);
        // Used only to wait; the first answer is not checked.
        await(r);
        login("bob");
        r.set(null);
        GameCommunity.commitScoreWithRank("0", 300, cb);
        Object[] got = await(r);
        List<?> water = (List<?>) got[0];
        Score mine = (Score) got[1];
        assertEquals(1, mine.getRank());
        assertEquals(300, mine.getScore());
        assertEquals(2, water.size());
        // Index 1 is second place: the higher score, 300, ranks above 100.
        assertEquals(alice, ((Score) water.get(1)).getUserId());
        assertEquals(2, ((Score) water.get(1)).getRank());

        final AtomicReference<List<LeaderboardCategory>> boards = new AtomicReference<List<LeaderboardCategory>>();
        LeaderboardCategory.getLeaderboards(new LeaderboardCategory.LeaderboardCallback() {
            public void onSuccess(List<LeaderboardCategory> l) { boards.set(l); }
            public void onFailure(String m) { throw new AssertionError(m); }
        });
        // Leaderboard "0", used for both submissions, is the first board listed.
        assertEquals("0", await(boards).get(0).getLeaderboardId());
    }

    @Test
    public void unlockedAchievementIsInTheUsersList() {
        login("alice");
        final AtomicReference<String> r = new AtomicReference<String>();
        GameCommunity.openAchievement("2392", new Achievement.UnlockCallback() {
            public void onSuccess(String m) { r.set("unlocked"); }
            public void onFailure(String m) { r.set(m); }
        });
        // Achievement 2392, unlocked by alice, must then be first in the list fetched with a null
        // first argument, and marked unlocked.
        assertEquals("unlocked", await(r));
        final AtomicReference<List<Achievement>> list = new AtomicReference<List<Achievement>>();
        Achievement.getUserAchievements(null, new Achievement.ListCallback() {
            public void onSuccess(List<Achievement> l) { list.set(l); }
            public void onFailure(String m) { throw new AssertionError(m); }
        });
        Achievement a = await(list).get(0);
        assertEquals("2392", a.getAchievementId());
        assertTrue(a.isUnlocked());
    }

    @Test
    public void challengeScoreShowsInTheSituation() {
        String bob = login("bob");
        login("alice");
        // A challenge for one person with one try; receiverIds is a plain string, here holding
        // bob's id alone.
        Challenge challenge = new Challenge();
        challenge.setPeopleNum(1);
        challenge.setTryCount(1);
        challenge.receiverIds = bob;
        final AtomicReference<Object> r = new AtomicReference<Object>();
        Challenge.newChallengeArena(challenge, new Challenge.NewChallengeCallback() {
            public void onSuccess(String m, Challenge c) { r.set(c); }
            public void onFailure(String m) { r.set(m); }
        });
        // The id is kept for bob's score submit and for the situation query.
        String id = ((Challenge) await(r)).getChallengeId();

        login("bob");
        // Bob's submit goes to the challenge set as current here; the assertNull below shows that
        // a successful submit clears it.
        GameCommunityMain.getInstance().setCurrentChallengeId(id);
        r.set(null);
        GameCommunity.commitChallengeScore(mGame, 500, new Challenge.SubmitScoreCallback() {
            public void onSuccess(String m) { r.set("submitted"); }
            public void onFailure(String m) { r.set(m); }
        });
        assertEquals("submitted", await(r));
        assertNull(GameCommunity.getCurrentChallengeId());
        final AtomicReference<List<GameUser>> situation = new AtomicReference<List<GameUser>>();
        GameUser.getSituations(id, 1, 10, new GameUser.ChallengeSituationCallback() {
            public void onSuccess(List<GameUser> l, int pageCount, int currentPage) { situation.set(l); }
            public void onFailure(String m) { throw new AssertionError(m); }
        });
        // Page 1 of 10 lists bob first, with the 500 he submitted.
        GameUser played = await(situation).get(0);
        assertEquals(bob, played.getUserId());
        assertEquals(500, played.getScore());
    }

    @Test
    public void messageAndTopicReplyReachTheOtherUser() {
        // Alice sends bob a message and opens a topic; bob then finds one new message in the
        // session, replies to the topic, and sees its reply count become 1.
        String bob = login("bob");
        login("alice");
        final AtomicReference<String> r = new AtomicReference<String>();
        Message.sendMessage(bob, "hi", new Message.SendCallback() {
            public void onSuccess(String m) { r.set("sent"); }
            public void onFailure(String m) { r.set(m); }
        });
        assertEquals("sent", await(r));
        r.set(null);
        Topical.ReleaseTopicals(null, "first", new Topical.ReleaseTopicalCallback() {
            public void onSuccess(String m) { r.set("released"); }
            public void onFailure(String m) { r.set(m); }
        });
        assertEquals("released", await(r));

        login("bob");
        final AtomicReference<List<Message>> messages = new AtomicReference<List<Message>>();
        Message.receiveMessages(1, 10, new Message.ReceiveCallback() {
            public void onSuccess(List<Message> l, int pageCount, int currentPage) { messages.set(l); }
            public void onFailure(String m) { throw new AssertionError(m); }
        });
        Message session = await(messages).get(0);
        assertEquals("hi", session.getContent());
        // The session shows the single message sent, counted once as new.
        assertEquals(1, session.getNewCount());

        final AtomicReference<List<Topical>> topics = new AtomicReference<List<Topical>>();
        Topical.getAllTopicals(null, 1, 10, new Topical.GetTopicalCallback() {
            public void onSuccess(List<Topical> l, int pageCount, int currentPage, long totalRows) { topics.set(l); }
            public void onFailure(String m) { throw new AssertionError(m); }
        });
        // Bob finds alice's topic as the first entry of getAllTopicals, called with the same null
        // first argument used to release it.
        String topicId = await(topics).get(0).getTopicalId();
        r.set(null);
        // The reply uses "0" as its second argument; the read that follows returns the topic with
        // one response, along with the reply text.
        ReplyTopical.replyTopical(topicId, "0", "welcome", new ReplyTopical.ReplyTopicalCallback() {
            public void onSuccess(String m) { r.set("replied"); }
            public void onFailure(String m) { r.set(m); }
        });
        assertEquals("replied", await(r));
        final AtomicReference<Object[]> replies = new AtomicReference<Object[]>();
        ReplyTopical.getReplyTopicals(topicId, 1, 10, new ReplyTopical.GetReplyTopicalCallback() {
            public void onSuccess(Topical t, List<ReplyTopical> l, int pageCount, int currentPage, long totalRows) {
                replies.set(new Object[] {t, l});
            }
            public void onFailure(String m) { throw new AssertionError(m); }
        });
        Object[] got = await(replies);
        assertEquals(1, ((Topical) got[0]).getResponseNum());
        assertEquals("welcome", ((ReplyTopical) ((List<?>) got[1]).get(0)).getContent());
    }

    // ---- helpers

    /** logs in through the community's login request (the first login registers the account); returns the user's id */
    private static String login(String name) {
        final AtomicReference<Object> r = new AtomicReference<Object>();
        GameCommunityMain.getInstance().getLoginControllor().loginByWlan(name, "pw", null, false, new IHttpRsp() {
            public void onSuccess(Object user) { r.set(user); }
            public void onFailure(String m) { r.set(m); }
        });
        // A failure stores the message String, so the instanceof check fails and prints that
        // message.
        Object user = await(r);
        assertTrue(String.valueOf(user), user instanceof User);
        // The id is read from the SDK's current user, not from the returned object.
        return GameCommunityMain.getInstance().getCurrentUser().getUserId();
    }

    /**
     * true reads the friend apply list, and false reads the friend list with a null first
     * argument; both ask for page 1 with 10 per page.
     */
    private static List<User> users(boolean applies) {
        final AtomicReference<List<User>> r = new AtomicReference<List<User>>();
        User.UserListCallback cb = new User.UserListCallback() {
            public void onSuccess(List<User> users, int pageCount, int currentPage) { r.set(users); }
            public void onFailure(String m) { throw new AssertionError(m); }
        };
        if (applies) User.getFriendApplyList(1, 10, cb);
        else User.getFriends(null, 1, 10, cb);
        return await(r);
    }

    /** runs the main looper (where the community calls back) until r is set */
    private static <T> T await(AtomicReference<T> r) {
        // Waits up to 10 seconds of wall time, idling the looper and sleeping 5 ms each round; an
        // interrupt becomes an AssertionError because the helper declares no checked exception.
        long end = System.currentTimeMillis() + 10000;
        while (r.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A reference still null at the deadline fails with "no answer".
        assertTrue("no answer", r.get() != null);
        return r.get();
    }
}
