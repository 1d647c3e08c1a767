/*
 * Central access point for a game-community SDK that keeps one shared instance holding app
 * settings, the HTTP client, the login controller and the host activity. `initializeSDK` builds
 * that instance, registers a connectivity receiver and probes the network on a background thread,
 * and reports the result back through a handler on the constructing thread. Requests go through
 * `makeRequest`, which rejects offline or ambiguous network states and routes login-requiring
 * requests through the login controller first. Score, challenge, SMS and achievement submissions
 * share a static map of last-submitted values so that identical repeats are dropped, and
 * successful submissions clear locally cached movements and scores. `exit` tears the pieces down
 * again.
 */
package cn.telvebex.gamecommunity.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.GameNestingActivity;
import cn.telvebex.gamecommunity.callback.IChallenge;
import cn.telvebex.gamecommunity.callback.ILogin;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.exception.ServerException;
import cn.telvebex.gamecommunity.network.NetworkChangeReceiver;
import cn.telvebex.gamecommunity.request.BaseRequest;
import cn.telvebex.gamecommunity.request.Client;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.Achievement.UnlockCallback;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.Score;
import cn.telvebex.gamecommunity.resource.Score.SubmitScoreCallback;
import cn.telvebex.gamecommunity.resource.Score.SubmitToCallback;
import cn.telvebex.gamecommunity.resource.UserAchievement;
import cn.telvebex.gamecommunity.resource.ValueState;
import cn.telvebex.gamecommunity.sms.SmsSendCallback;
import cn.telvebex.gamecommunity.sms.SmsUtils;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.Const.Network;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.ScoreRankView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.AbstractHttpClient;

/**
 * Singleton facade: the constructor stores itself in `mInstance`, and nearly every static helper
 * and callback reaches state through `getInstance()`, so `initializeSDK` must run before any other
 * call.
 */
public class GameCommunityMain {

    /**
     * Message codes sent from the network-check thread to `mMainThreadHandler`; any value other
     * than `WHAT_NETWORK_ERROR` is treated as success by the handler.
     */
    public static final int WHAT_NETWORK_OK = 0;
    public static final int WHAT_NETWORK_ERROR = -1;

    /**
     * Holds key, secret, name, id and package name supplied to `initializeSDK`; the accessors
     * below read straight from it.
     */
    private GameCommunitySettings mSettings;
    /**
     * Built in the constructor from the settings key and secret plus the login controller's prefs,
     * and used by `execRequest` to send every request.
     */
    private Client mClient;
    private GameCommunityLogin mLoginControllor;
    /**
     * Host activity set by `initializeSDK`; the connectivity receiver is registered and
     * unregistered on it, and achievement messages are shown with it.
     */
    private Activity mActivity;
    private Context mContext;
    private NetworkChangeReceiver mNetworkReceiver;
    private String mAppVersion;

    /**
     * Id and cross id of the challenge that the next `commitChallengeScore(context, score)` call
     * submits to; cleared on a successful submit and replaced when the user accepts a follow-up
     * challenge.
     */
    private String mCurrentChallengeId;
    private String mCurrentChallengeCrossId;

    private IChallenge mChallengeDelegate;

    /**
     * Once true, `checkNetwork` returns true without probing again; `initializeSDK` resets it to
     * false so the first check really queries `ConnectivityManager`.
     */
    private boolean mHasCheckedNetwork = false;
    private boolean mUseWiFi = false;
    private boolean mNeedSavePendingData = true;

    private static GameCommunityMain mInstance;
    private Handler mMainThreadHandler;
    private boolean mIsGetingModules = false;

    /**
     * Static, so proxy use and the detected network type are process-wide and survive re-creation
     * of the instance; both are written by `checkNetwork`.
     */
    private static boolean mUseProxy = false;
    private static Network mCurrentNetwork;

    //为了防止客户端多次重复提交相同数据
    public static Map<String, ValueState> mValuesState = new HashMap<String, ValueState>();

    /**
     * Assigns `mInstance` first so that `getInstance()` already works for anything called during
     * construction.
     */
    private GameCommunityMain(GameCommunitySettings settings, Context mContext) {
        mInstance = this;
        this.mContext = mContext;
        mSettings = settings;
        setLoginControllor(new GameCommunityLogin(mContext));
        // The no-argument `Handler` binds to the looper of the thread running this constructor, so
        // `handleMessage` runs there, not on the network-check thread.
        setMainThreadHandler(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // An error only shows a message. On success the receiver starts listening for
                // connectivity changes, and if nobody is logged in yet the login controller asks
                // the user to confirm network use.
                if (msg.what == WHAT_NETWORK_ERROR) {
                    Util.showMessage(mContext,
                            ResourcesUtil.getString("gc_error_network"));
                } else {
                    getNetworkReceiver().setListening(true);
                    if (!getLoginControllor().isUserLoggedIn()) {
                        getLoginControllor().showNetworkConfirm();
                    }
                }
            }

        });

        // Settings are verified before the key and secret are handed to `Client`.
        mSettings.verify();
        mClient = new Client(mSettings.getKey(), mSettings.getSecret(), getLoginControllor().getPrefs());
    }

    public String getAppKey() {
        return mSettings.getKey();
    }

    public String getAppName() {
        return mSettings.getName();
    }

    public String getAppID() {
        return mSettings.getId();
    }

    public String getPackageName() {
        return mSettings.getPackageName();
    }

    /**
     * Lazily reads `versionName` from the package manager once and caches it; any exception, such
     * as a missing package, caches "1.0" instead, so the lookup is never retried.
     */
    public String getAppVersion() {
        if (mAppVersion == null) {
            Context c = getContext();
            try {
                PackageInfo p = c.getPackageManager().getPackageInfo(
                        c.getPackageName(), 0);
                mAppVersion = p.versionName;
            } catch (Exception e) {
                mAppVersion = "1.0";
            }
        }
        return mAppVersion;
    }

    /**
     * Posts rather than runs, so the action always executes later on the handler's thread even
     * when called from that same thread.
     */
    public final void runOnUiThread(Runnable action) {
        getMainThreadHandler().post(action);
    }

    /**
     * Builds the dialog inside a posted runnable so it can be called from a background thread; the
     * dialog has a single OK button that just dismisses it.
     */
    public void displayErrorDialog(final CharSequence errorMessage) {
        getMainThreadHandler().post(new Runnable() {

            public void run() {
                new AlertDialog.Builder(getContext())
                .setMessage(errorMessage)
                .setNegativeButton(
                        getRString(ResourcesUtil
                                .getString("gc_ok")),
                                null).show();
            }

        });
    }

    /**
     * Static entry point for all requests. Without an initialized instance, it still answers the
     * request through its normal `onResponse` path, with status 0 and a serialized
     * `ServerException` body.
     */
    public static void makeRequest(BaseRequest req) {
        GameCommunityMain gcm = getInstance();
        if (gcm == null) {
            ServerException e = new ServerException();
            e.setExceptionClass("No game");
            e.setMessage("OpenGame has not been initialized.");
            req.onResponse(0, e.generate().getBytes());
            return;
        }
        gcm.execRequest(req);
    }

    /**
     * Checks run in a fixed order (no connection, airplane mode, several networks at once), and
     * the first match ends the request with a localized error through `onResponseError`; the
     * request is never sent in those cases.
     */
    private final void execRequest(BaseRequest req) {
        // The offline error is the two offline notification strings joined by a space.
        if (!Util.isNetworkConnected(mContext)) {
            String error = getContext().getString(ResourcesUtil.getString("gc_offline_notification"))
                    + " "
                    + getContext().getString(ResourcesUtil
                            .getString("gc_offline_notification_line2"));
            req.onResponseError(error);
            return;
        }
        if (Util.isAirplaneModeOn(mContext)) {
            req.onResponseError(getContext().getString(ResourcesUtil.getString("gc_network_is_airplane_mode")));
            return;
        }
        if (Util.isAvailableMultiNetworks(mContext)) {
            req.onResponseError(getContext().getString(ResourcesUtil.getString("gc_network_multi_networks_toast")));
            return;
        }
        // Requests that do not need login are sent at once; login-requiring ones are sent directly
        // only when a user is already logged in.
        if (!req.wantsLogin()) {
            mClient.makeRequest(req);
        } else if (!getLoginControllor().isUserLoggedIn()) {
            // The request is handed to the login controller before `login()` starts, so the
            // controller holds it while the login flow runs.
            getLoginControllor().enQuequeRequests(req);
            getLoginControllor().login();
        } else {
            mClient.makeRequest(req);
        }
    }

    /**
     * Resolves a resource id through the singleton's context, so it depends on `initializeSDK`
     * having run.
     */
    public static String getRString(int resId) {
        return getInstance().getContext().getResources().getString(resId);
    }

    //检查vaule是否需要提交数据
    public static boolean isAvailableValueState(String whichKey, ValueState newState) {
        // Keeps one `ValueState` per category key, so only the latest value per category is
        // remembered. A null state always passes and stores nothing. First call with state A for
        // "key_of_values_state_score" stores A and returns true; a second call with a state equal
        // to A returns false; a call with B returns true and replaces A. Callers remove the key on
        // failure so the same value can be retried.
        boolean isAvailable = true;
        if (newState != null) {
            if (mValuesState.containsKey(whichKey)) {
                isAvailable = !newState.equals(mValuesState.get(whichKey));
                if (isAvailable) {
                    mValuesState.put(whichKey, newState);
                }
            } else {
                mValuesState.put(whichKey, newState);
            }
        }
        return isAvailable;
    }

    /**
     * The duplicate check applies only to a logged-in user, because the state includes the user
     * id. Logged-out submissions always go to `Score.submit`.
     */
    public void commitScore(String leaderboardId, long score, final SubmitToCallback callback) {
        if (getLoginControllor().isUserLoggedIn()) {
            ValueState newState = new ValueState(
                    getAppID(),
                    getLoginControllor().getCurrentUser().getUserId(),
                    leaderboardId,
                    String.valueOf(score));
            boolean isAvailable = isAvailableValueState("key_of_values_state_score",
                    newState);
            if (!isAvailable) {
                return;
            }
        }

        // Wraps the caller's callback so local state is updated before the caller hears the
        // result.
        Score.submit(leaderboardId, score, new SubmitToCallback() {

            @Override
            public void onSuccess(String message) {
                // A confirmed submission makes the locally stored movements and scores obsolete,
                // so both tables are cleared.
                DBHelper.getHelper(mContext).deleteMovements();
                DBHelper.getHelper(mContext).deleteScores();
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onFailure(String message) {
                // Forgetting the stored score state lets an identical score be submitted again
                // after a failure.
                mValuesState.remove("key_of_values_state_score");
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    /**
     * Same flow as `commitScore`, but uses the rank-returning callback, which also receives a list
     * of scores and the player's own score.
     */
    public void commitScoreWithRank(String leaderboardId, long score,
            SubmitScoreCallback callback) {
        if (getLoginControllor().isUserLoggedIn()) {
            ValueState newState = new ValueState(
                    getAppID(),
                    getLoginControllor().getCurrentUser().getUserId(),
                    leaderboardId,
                    String.valueOf(score));
            boolean isAvailable = isAvailableValueState("key_of_values_state_score",
                    newState);
            if (!isAvailable) {
                return;
            }
        }

        Score.submit(leaderboardId, score,
                new Score.SubmitScoreCallback() {

                    @Override
                    public void onSuccess(String message,
                            List<Score> water, Score myScore) {
                        DBHelper.getHelper(mContext).deleteMovements();
                        DBHelper.getHelper(mContext).deleteScores();
                        if (callback != null) {
                            callback.onSuccess(message, water, myScore);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        mValuesState.remove("key_of_values_state_score");
                        if (callback != null) {
                            callback.onFailure(message);
                        }
                    }
                });
    }

    /**
     * Callback-free variant that reports the outcome as a message; on failure the message is the
     * localized failure text, a CRLF, then the server message.
     */
    public void commitScore(String leaderboardId, long score) {
        if (getLoginControllor().isUserLoggedIn()) {
            ValueState newState = new ValueState(
                    getAppID(),
                    getLoginControllor().getCurrentUser().getUserId(),
                    leaderboardId,
                    String.valueOf(score));
            boolean isAvailable = isAvailableValueState("key_of_values_state_score",
                    newState);
            if (!isAvailable) {
                return;
            }
        }
        Score.submit(leaderboardId, score, new SubmitToCallback() {

            @Override
            public void onSuccess(String message) {
                DBHelper.getHelper(mContext).deleteMovements();
                DBHelper.getHelper(mContext).deleteScores();
                Util.showMessage(mContext,
                        ResourcesUtil.getString("gc_commit_score_ok"));

            }

            @Override
            public void onFailure(String message) {
                mValuesState.remove("key_of_values_state_score");
                Util.showMessage(mContext,
                        mContext.getString(
                                ResourcesUtil.getString("gc_commit_score_failed"))
                                + "\r\n" + message);

            }
        });
    }

    /**
     * On success, the returned score list and own score fill the shared `ScoreRankView` for the
     * given context, which is then shown as a dialog.
     */
    public void commitScoreWithRank(final Context context, String leaderboardId, long score) {
        if (getLoginControllor().isUserLoggedIn()) {
            ValueState newState = new ValueState(
                    getAppID(),
                    getLoginControllor().getCurrentUser().getUserId(),
                    leaderboardId,
                    String.valueOf(score));
            boolean isAvailable = isAvailableValueState("key_of_values_state_score",
                    newState);
            if (!isAvailable) {
                return;
            }
        }

        Score.submit(leaderboardId, score,
                new Score.SubmitScoreCallback() {

                    @Override
                    public void onSuccess(String message,
                            List<Score> water, Score myScore) {
                        DBHelper.getHelper(mContext).deleteMovements();
                        DBHelper.getHelper(mContext).deleteScores();
                        ScoreRankView scoreRankView = ScoreRankView.getInstance(context);
                        scoreRankView.initView(context, water, myScore);
                        scoreRankView.showAsDialog();
                    }

                    @Override
                    public void onFailure(String message) {
                        mValuesState.remove("key_of_values_state_score");
                        Util.showMessage(mContext,
                                mContext.getString(
                                        ResourcesUtil.getString("gc_commit_score_failed"))
                                        + "\r\n" + message);
                    }
                });
    }

    /**
     * The overloads without a leaderboard id submit to leaderboard "0".
     */
    public void commitScore(long score, SubmitToCallback callback) {
        commitScore("0", score, callback);
    }

    public void commitScoreWithRank(long score, SubmitScoreCallback callback) {
        commitScoreWithRank("0", score, callback);
    }

    /**
     * Delegates to the callback variant, which already forgets the score state on failure, and
     * then displays the rank dialog on success.
     */
    public void commitScoreWithRank(final Context context, long score) {
        commitScoreWithRank("0", score,
                new Score.SubmitScoreCallback() {

                    @Override
                    public void onSuccess(String message,
                            List<Score> water, Score myScore) {
                        DBHelper.getHelper(mContext).deleteMovements();
                        DBHelper.getHelper(mContext).deleteScores();
                        ScoreRankView scoreRankView = ScoreRankView.getInstance(context);
                        scoreRankView.initView(context, water, myScore);
                        scoreRankView.showAsDialog();
                    }

                    @Override
                    public void onFailure(String message) {
                        Util.showMessage(mContext,
                                mContext.getString(
                                        ResourcesUtil.getString("gc_commit_score_failed"))
                                        + "\r\n" + message);
                    }

                });
    }

    /**
     * Goes through the callback variant with leaderboard "0", so duplicate checking and failure
     * cleanup happen there; this wrapper adds the local cleanup and the messages.
     */
    public void commitScore(long score) {
        commitScore("0", score, new SubmitToCallback() {

            @Override
            public void onSuccess(String message) {
                DBHelper.getHelper(mContext).deleteMovements();
                DBHelper.getHelper(mContext).deleteScores();
                Util.showMessage(mContext,
                        ResourcesUtil.getString("gc_commit_score_ok"));
            }

            @Override
            public void onFailure(String message) {
                Util.showMessage(mContext,
                        mContext.getString(
                                ResourcesUtil.getString("gc_commit_score_failed"))
                                + "\r\n" + message);
            }

        });
    }

    /**
     * Core challenge submission. The state key is separate from regular scores, so a challenge
     * score and a leaderboard score with the same value do not block each other.
     */
    private void commitChallengeScore(final Context context, String challengeId,
            String challengeCrossId, long score,
            Challenge.SubmitScoreCallback callback) {
        // With no current challenge there is nothing to submit to, so the call returns silently
        // and no callback fires.
        if (TextUtils.isEmpty(challengeId)) {
            return;
        }

        if (getLoginControllor().isUserLoggedIn()) {
            ValueState newState = new ValueState(
                    getAppID(),
                    getLoginControllor().getCurrentUser().getUserId(),
                    challengeId,
                    String.valueOf(score));
            boolean isAvailable = isAvailableValueState("key_of_values_state_challenge",
                    newState);
            if (!isAvailable) {
                return;
            }
        }
        // The server result either ends the challenge or returns a new challenge to offer the
        // user.
        Challenge.submitScore(challengeId, challengeCrossId, score,
                new Challenge.SubmitScoreChallengeCallback() {

                    @Override
                    public void onSuccess(String message,
                            final Challenge challenge) {
                        // The finished challenge is cleared before any follow-up is offered. Only
                        // movements are deleted here; the score table is kept.
                        getInstance().setCurrentChallengeId(null);
                        getInstance().setCurrentChallengeCrossId(null);
                        DBHelper.getHelper(mContext).deleteMovements();
                        // The caller's `onSuccess` runs only when no follow-up challenge is
                        // returned; otherwise a confirm dialog with the server message is shown
                        // instead.
                        if (challenge == null) {
                            if (callback != null) {
                                callback.onSuccess(message);
                            }
                        } else {
                            Util.showConfirmDialog(context, message,
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Accepting the dialog makes the returned challenge
                                            // current, so the next `commitChallengeScore(context,
                                            // score)` submits to it.
                                            getInstance().setCurrentChallengeId(challenge.getChallengeId());
                                            getInstance().setCurrentChallengeCrossId(challenge.getChallengeCrossId());
                                        }
                                    }, null, null);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // The challenge state is forgotten so the same score can be retried.
                        // Without a callback, the error appears as a message on the given context.
                        mValuesState.remove("key_of_values_state_challenge");
                        if (callback != null) {
                            callback.onFailure(message);
                        } else {
                            Util.showMessage(context, message);
                        }
                    }
                });
    }

    /**
     * Supplies a callback that shows both success and failure messages on the given context.
     */
    private void commitChallengeScore(final Context context, String challengeId,
            String challengeCrossId, long score) {
        commitChallengeScore(context, challengeId, challengeCrossId, score,
                new Challenge.SubmitScoreCallback() {

                    @Override
                    public void onSuccess(String message) {
                        Util.showMessage(context, message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Util.showMessage(context, message);
                    }

                });
    }

    /**
     * Public variants read the current challenge ids stored on the singleton, which a follow-up
     * dialog or `setCurrentChallengeId` sets.
     */
    public void commitChallengeScore(final Context context, long score) {
        String challengeId = getInstance().getCurrentChallengeId();
        String challengeCrossId = getInstance().getCurrentChallengeCrossId();

        commitChallengeScore(context, challengeId, challengeCrossId, score);
    }

    public void commitChallengeScore(final Context context, long score,
            Challenge.SubmitScoreCallback callback) {
        String challengeId = getInstance().getCurrentChallengeId();
        String challengeCrossId = getInstance().getCurrentChallengeCrossId();

        commitChallengeScore(context, challengeId, challengeCrossId, score, callback);
    }

    /**
     * Sends the score by SMS instead of HTTP. Without a usable SIM card, only a no-SIM message is
     * shown and the callback is never invoked.
     */
    public void sendScoreMessage(String key, long score, final SmsSendCallback callback) {
        String message;
        if (!Util.isSimcardAvailable(mContext)) {
            Util.showMessage(mContext,
                    ResourcesUtil.getString("gc_error_no_sim_card"));
        } else {
            // Here the key takes the user-id slot and "0" the leaderboard slot, so duplicates are
            // judged per key and score regardless of login.
            ValueState newState = new ValueState(
                    getAppID(),
                    key,
                    "0",
                    String.valueOf(score));
            boolean isAvailable = isAvailableValueState("key_of_values_state_score_message",
                    newState);
            if (!isAvailable) {
                return;
            }
            // Message body is the key and score joined by a pipe: key "abc" with score 120 gives
            // "abc|120".
            message = key + "|" + score;
            // The internal callback clears local movements and scores on a successful send before
            // forwarding; failure and timeout are only forwarded.
            SmsUtils.sendMessage(mContext, "1065000000", message,
                    new SmsSendCallback(mContext) {

                        @Override
                        public void onSendSuccess(String msg, String resCode) {
                            DBHelper.getHelper(mContext).deleteMovements();
                            DBHelper.getHelper(mContext).deleteScores();
                            if (callback != null) {
                                callback.onSendSuccess(msg, resCode);
                            }
                        }

                        @Override
                        public void onSendFailure(String msg, String e) {
                            if (callback != null) {
                                callback.onSendFailure(msg, e);
                            }
                        }

                        @Override
                        public void onTimeout() {
                            if (callback != null) {
                                callback.onTimeout();
                            }
                        }
                    }, 0);
        }
    }

    /**
     * Same SMS flow, reporting success, failure and timeout as messages instead of through a
     * callback.
     */
    public void sendScoreMessage(String key, long score) {
        String message;
        if (!Util.isSimcardAvailable(mContext)) {
            Util.showMessage(mContext,
                    ResourcesUtil.getString("gc_error_no_sim_card"));
        } else {
            ValueState newState = new ValueState(
                    getAppID(),
                    key,
                    "0",
                    String.valueOf(score));
            boolean isAvailable = isAvailableValueState("key_of_values_state_score_message",
                    newState);
            if (!isAvailable) {
                return;
            }
            message = key + "|" + score;
            SmsUtils.sendMessage(mContext, "1065000000", message,
                    new SmsSendCallback(mContext) {

                        @Override
                        public void onSendSuccess(String msg, String resCode) {
                            DBHelper.getHelper(mContext).deleteMovements();
                            DBHelper.getHelper(mContext).deleteScores();
                            Util.showMessage(mContext,
                                    ResourcesUtil
                                    .getString("gc_send_score_with_message_ok"));
                        }

                        @Override
                        public void onSendFailure(String msg, String e) {
                            Util.showMessage(mContext,
                                    ResourcesUtil
                                    .getString("gc_send_score_with_message_failure"));
                        }

                        @Override
                        public void onTimeout() {
                            Util.showMessage(mContext,
                                    ResourcesUtil
                                    .getString("gc_send_score_time_out"));
                        }
                    }, 0);
        }
    }

    /**
     * Unlocks an achievement at most once per user. An empty id shows a message via the host
     * activity and stops.
     */
    public void openAchievement(final String achievementId) {
        if (TextUtils.isEmpty(achievementId)) {
            Util.showMessage(mActivity,
                    ResourcesUtil.getString("gc_achievement_unlock_no_id"));
            return;
        } else {
            // For a logged-in user, two guards run in turn: the in-memory duplicate check, then a
            // local database lookup of an earlier unlock. The duplicate state is recorded before
            // the database lookup, so a locally cached achievement is also remembered in memory.
            if (getLoginControllor().isUserLoggedIn()) {
                ValueState newState = new ValueState(
                        getAppID(),
                        getCurrentUser().getUserId(),
                        achievementId,
                        achievementId);
                boolean isAvailable = isAvailableValueState("key_of_values_state_achievement",
                        newState);
                if (!isAvailable) {
                    return;
                }
                // A cached record means this user already unlocked the achievement, so no request
                // is sent; the skip is only logged.
                UserAchievement cacheAchievement = DBHelper
                        .getHelper(mContext).getUserAchievement(
                                getCurrentUser().getUserId(), achievementId);

                if (cacheAchievement != null) {

                    Util.log("CommunityActivity",
                            "The achievement [" + achievementId
                            + "] has been opened...");
                    return;
                }
            }
            // When no user is logged in, both guards are skipped and the unlock request is always
            // sent.
            Achievement.unlock(achievementId, new UnlockCallback() {

                @Override
                public void onSuccess(String message) {
                    Util.showMessage(mActivity, message);
                    // The unlock is recorded locally with the current time, formatted by
                    // `Const.DATE_TIME`, so later calls stop at the database guard.
                    UserAchievement userAchievement = new UserAchievement(
                            getCurrentUser().getUserId(), achievementId,
                            Const.DATE_TIME.format(new Date()));
                    DBHelper.getHelper(mContext).saveUserAchievement(
                            userAchievement);
                    DBHelper.getHelper(mContext).deleteMovements();
                }

                @Override
                public void onFailure(String message) {
                    Util.showMessage(mActivity, message);
                }

            });
        }
    }

    /**
     * Same guards and local bookkeeping as the variant above, but the outcome goes to the callback
     * and no message is shown on success or failure.
     */
    public void openAchievement(final String achievementId,
            final Achievement.UnlockCallback callback) {
        if (TextUtils.isEmpty(achievementId)) {
            Util.showMessage(mActivity,
                    ResourcesUtil.getString("gc_achievement_unlock_no_id"));
            return;
        } else {
            if (getLoginControllor().isUserLoggedIn()) {
                ValueState newState = new ValueState(
                        getAppID(),
                        getCurrentUser().getUserId(),
                        achievementId,
                        achievementId);
                boolean isAvailable = isAvailableValueState("key_of_values_state_achievement",
                        newState);
                if (!isAvailable) {
                    return;
                }
                UserAchievement cacheAchievement = DBHelper
                        .getHelper(mContext).getUserAchievement(
                                getCurrentUser().getUserId(), achievementId);

                if (cacheAchievement != null) {

                    Util.log("CommunityActivity",
                            "The achievement [" + achievementId
                            + "] has been opened...");
                    return;
                }
            }
            Achievement.unlock(achievementId, new UnlockCallback() {

                @Override
                public void onSuccess(String message) {
                    UserAchievement userAchievement = new UserAchievement(
                            getCurrentUser().getUserId(), achievementId,
                            Const.DATE_TIME.format(new Date()));
                    DBHelper.getHelper(mContext).saveUserAchievement(
                            userAchievement);
                    DBHelper.getHelper(mContext).deleteMovements();
                    if (callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (callback != null) {
                        callback.onFailure(message);
                    }
                }
            });
        }
    }

    /**
     * Tears down in order: closes the SDK's activities, unregisters the connectivity receiver,
     * logs out, forgets all submitted values and cancels a running SMS timer. Any exception along
     * the way is printed and swallowed, so steps after the failing one are skipped.
     */
    public static void exit() {
        try {
            if (getInstance() != null) {
                // Runs before the receiver is unregistered.
                BaseActivity.exit();
                getInstance().unRegisterReceiver();
                getInstance().getLoginControllor().logout(null);
                // Clearing the map means identical values can be submitted again in a later
                // session.
                mValuesState.clear();
                if (getInstance().getLoginControllor().mSmsTimer != null) {
                    getInstance().getLoginControllor().mSmsTimer.cancel();
                    getInstance().getLoginControllor().mSmsTimer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before any other SDK method, with the activity that hosts the SDK. The
     * activity doubles as the context for resources, prefs and the receiver.
     */
    public static void initializeSDK(Activity mainActivity, String gameName,
            String key, String secret,
            String appId, String packageName) {

        // Resource lookups through `ResourcesUtil` need this init, so it runs before the instance
        // and its handler exist.
        ResourcesUtil.init(mainActivity);
        mInstance = new GameCommunityMain(
                new GameCommunitySettings(gameName, key, secret, appId,
                        packageName), mainActivity);

        // 检查网络这个耗时操作放在异步线程中做
        getInstance().setAppActivity(mainActivity);
        // The receiver is registered on `mActivity`, so the activity must be set in the step
        // before this one.
        getInstance().registerReceiver();
        // Resets the flag so the background check probes the connectivity service instead of
        // returning an earlier result.
        getInstance().setHasCheckedNetwork(false);
        // The thread only decides OK or error; all UI follow-up happens in the handler's
        // `handleMessage` on the constructing thread.
        Thread check = new Thread() {

            @Override
            public void run() {
                if (getInstance().checkNetwork()) {
                    getInstance().getMainThreadHandler().sendEmptyMessage(
                            WHAT_NETWORK_OK);
                } else {
                    getInstance().getMainThreadHandler().sendEmptyMessage(
                            WHAT_NETWORK_ERROR);
                }
            }

        };

        check.start();
    }

    /**
     * Listens for connectivity broadcasts; listening is switched on by the handler only after the
     * first network check succeeds.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkReceiver = new NetworkChangeReceiver();
        mActivity.registerReceiver(mNetworkReceiver, filter);
    }

    /**
     * Null check plus reset make a second call, or a call before registration, a no-op.
     */
    private void unRegisterReceiver() {
        if (mNetworkReceiver != null) {
            mActivity.unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }

    /**
     * Opens the community screen if a user is logged in; otherwise it starts the login flow.
     * Without an instance it only shows a message.
     */
    public static void enterGameCommunity(Context context) {
        GameCommunityMain gcm = getInstance();
        if (gcm == null) {
            Util.showMessage(context,
                    ResourcesUtil.getString("gc_sdk_no_instance"));
            return;
        }

        // Set in both branches, so after a login started here the controller is told to go to the
        // main community screen.
        getInstance().getLoginControllor().setRedirectToMain(true);
        if (getInstance().getLoginControllor().isUserLoggedIn()) {
            context.startActivity(new Intent(context,
                    CommunityActivity.class));
        } else {
            getInstance().getLoginControllor().lanuchLoginFlow();
        }
    }

    /**
     * Opens the recommended-games screen after checking instance, airplane mode and connectivity,
     * each showing its own message on failure.
     */
    public static void viewRecommendGames(Context context) {
        GameCommunityMain gcm = getInstance();
        if (gcm == null) {
            Util.showMessage(context,
                    ResourcesUtil.getString("gc_sdk_no_instance"));
            return;
        }
        if (Util.isAirplaneModeOn(context)) {
            Util.showMessage(context, ResourcesUtil.getString("gc_network_is_airplane_mode"));
            return;
        }
        if (!Util.isNetworkConnected(context)) {
            Util.showMessage(context, ResourcesUtil.getString("gc_error_network"));
            return;
        }
        // When several networks are active, nothing is opened and no message is shown.
        if (!Util.isMultiNetworks(context)) {
            context.startActivity(new Intent(context, GameNestingActivity.class));
        }
    }

    /**
     * Synchronized because it runs on the background thread from `initializeSDK` while other
     * callers may also use it. It returns true and records the network type when Wi-Fi or a mobile
     * connection is active.
     */
    public synchronized boolean checkNetwork() {
        if (mContext == null) {
            return false;
        }
        // A previous successful check is trusted, so later network changes are not picked up until
        // the flag is reset.
        if (hasCheckedNetwork()) {
            return true;
        }
        // Defaults to `CMNET` with no proxy, so a plain mobile connection ends up as `CMNET`.
        Network apType = Network.CMNET;
        mUseProxy = false;
        ConnectivityManager conMan = (ConnectivityManager) GameCommunityMain
                .getInstance().mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is tried first; if it is active, mobile data is not inspected at all.
        State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState();
        if (Util.activeNetwork(wifi)) {
            Util.log("Network", "Network.APType=Wi-Fi");
            setCurrentNetwork(Network.WIFI);
            setHasCheckedNetwork(true);
            return true;
        } else {
            NetworkInfo mobileInfo = conMan
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Devices that report no mobile network info count as having no network.
            if (mobileInfo == null) {
                setHasCheckedNetwork(false);
                return false;
            }
            State mobile = mobileInfo.getState();
            Util.log("Network", "Network.APType=" + mobileInfo.getExtraInfo());
            // The mobile access point name comes from `getExtraInfo`; only the exact value "cmwap"
            // switches to proxy use and `CMWAP`.
            if (Util.activeNetwork(mobile)){
                // cmwap 接入点需要走代理
                if ("cmwap".equals(mobileInfo.getExtraInfo())) {
                    mUseProxy = true;
                    apType = Network.CMWAP;
                }
                setCurrentNetwork(apType);
                setHasCheckedNetwork(true);
                return true;
            } else {
                // An inactive mobile connection clears the flag and falls through to return false.
                setHasCheckedNetwork(false);
            }
        }
        return false;
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getAppActivity() {
        return mActivity;
    }

    public void setAppActivity(Activity appActivity) {
        this.mActivity = appActivity;
    }

    public String getCurrentChallengeId() {
        return mCurrentChallengeId;
    }

    public void setCurrentChallengeId(String currentChallengeId) {
        this.mCurrentChallengeId = currentChallengeId;
    }

    /**
     * Read elsewhere to decide whether requests need a proxy; `checkNetwork` overwrites it on each
     * real probe.
     */
    public static boolean isUseProxy() {
        return mUseProxy;
    }

    public static void setUseProxy(boolean useProxy) {
        mUseProxy = useProxy;
    }

    public void setHasCheckedNetwork(boolean hasCheckNetwork) {
        this.mHasCheckedNetwork = hasCheckNetwork;
    }

    public boolean hasCheckedNetwork() {
        return mHasCheckedNetwork;
    }

    /**
     * Static, so the last detected network type is shared by the whole process.
     */
    public static void setCurrentNetwork(Network network) {
        mCurrentNetwork = network;
    }

    public static Network getCurrentNetwork() {
        return mCurrentNetwork;
    }

    public IChallenge getChallengeDelegate() {
        return mChallengeDelegate;
    }

    public void setChallengeDelegate(IChallenge delegate) {
        this.mChallengeDelegate = delegate;
    }

    public void setUseWiFi(boolean useWiFi) {
        this.mUseWiFi = useWiFi;
    }

    public boolean isUseWiFi() {
        return mUseWiFi;
    }

    /**
     * Returns null until `initializeSDK` has run; `makeRequest`, `enterGameCommunity` and
     * `viewRecommendGames` check for that, while most other helpers assume it is set.
     */
    public static GameCommunityMain getInstance() {
        return mInstance;
    }

    /**
     * Replaces the singleton that every static helper and callback in this class reads.
     */
    public static void setInstance(GameCommunityMain instance) {
        mInstance = instance;
    }

    public void setLoginDelegate(ILogin delegate) {
        getLoginControllor().setLoginDelegate(delegate);
    }

    /**
     * `Client` is exposed as an `AbstractHttpClient`.
     */
    public AbstractHttpClient getClient() {
        return mClient;
    }

    public void setMainThreadHandler(Handler mainThreadHandler) {
        this.mMainThreadHandler = mainThreadHandler;
    }

    public Handler getMainThreadHandler() {
        return mMainThreadHandler;
    }

    public void setNetworkReceiver(NetworkChangeReceiver networkReceiver) {
        this.mNetworkReceiver = networkReceiver;
    }

    public NetworkChangeReceiver getNetworkReceiver() {
        return mNetworkReceiver;
    }

    public void setGetingModules(boolean isGetingModules) {
        this.mIsGetingModules = isGetingModules;
    }

    public boolean isGetingModules() {
        return mIsGetingModules;
    }

    public void setLoginControllor(GameCommunityLogin loginControllor) {
        this.mLoginControllor = loginControllor;
    }

    /**
     * Delegates to the login controller, which owns the user.
     */
    public CurrentUser getCurrentUser() {
        return getLoginControllor().getCurrentUser();
    }

    public GameCommunityLogin getLoginControllor() {
        return mLoginControllor;
    }

    /**
     * Set and cleared together with the challenge id by the challenge submission flow.
     */
    public void setCurrentChallengeCrossId(String challengeCrossId) {
        this.mCurrentChallengeCrossId = challengeCrossId;
    }

    public String getCurrentChallengeCrossId() {
        return mCurrentChallengeCrossId;
    }

    /**
     * This class only stores this flag; other code reads it through the getter.
     */
    public void setNeedSavePendingData(boolean needSavePendingData) {
        this.mNeedSavePendingData = needSavePendingData;
    }

    public boolean isNeedSavePendingData() {
        return mNeedSavePendingData;
    }
}
