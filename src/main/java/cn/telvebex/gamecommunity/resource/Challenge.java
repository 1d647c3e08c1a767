/*
 * Model and request helpers for game challenges: every static method packs its inputs into
 * RequestArgs, builds an anonymous NetRequest that requires login and has a fixed HTTP method and
 * relative path, and calls launch(). On success the response body is cast to ListStatus.Page or
 * Response and unpacked for a typed callback; a cast or unpacking exception is turned into a
 * failure carrying the "gc_unexpected_response_format" string. getResourceClass maps response keys
 * onto the private fields so instances can be built through factory() and filled attribute by
 * attribute. newChallengeArena reads a caller-filled Challenge back through its getters, so the
 * same class serves both parsed results and outgoing create requests.
 */
package cn.telvebex.gamecommunity.resource;

import android.text.TextUtils;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

/**
 * One instance holds either a challenge read from a response (filled through the attributes in
 * getResourceClass) or the settings for a new challenge passed to newChallengeArena.
 */
public class Challenge extends Resource {

    private String mChallengeId;
    /**
     * Filled from the response key "crossId", not "challengeCrossId"; newChallengeArena and
     * submitScore send it under that same key only when it is non-empty.
     */
    private String mChallengeCrossId;
    private int mChallengeType;
    private int mChallengeFlag;
    private String mSenderId;
    private String mSenderName;
    private String mContent;
    private String mAvailTime;
    private String mTryTime;
    private int mTryCount;
    private int mUploadNum;
    /**
     * Held as a long but exchanged as a string through the "curBestScore" attribute, which parses
     * and formats it.
     */
    private long mCurBestScore;
    private int mHonorPoints;
    private int mHonorPointsUse;
    private int mWinCount;
    private int mLossCount;
    private String mWinRate;
    private int mParticipantNum;
    private int mPeopleNum;
    /**
     * Not registered in getResourceClass, so it is never filled from a response; only
     * newChallengeArena reads it, sending it unchanged when non-empty.
     */
    public String receiverIds;

    /**
     * Needed by the factory() in getResourceClass, which creates empty instances before the
     * attributes are set.
     */
    public Challenge() {
    }

    /**
     * Fetches the current user's challenge with a GET that sends no arguments; the callback gets
     * the single Challenge returned by the page's getMine().
     */
    public static void getUserChallenge(final UserChallengeCallback callback) {
        NetRequest req = new NetRequest() {
            // Set to true in this and every other request in this class.
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "GET";
            }

            @Override
            public String path() {
                return getRelatedPath("challenge/user_challenge");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // With a null callback the result is dropped; only failures still reach
                // NetRequest's own onFailure, through the override below.
                if (callback != null) {
                    try {
                        // The cast and the generic getMine() sit inside the try, so a body of
                        // another type ends in the callback's onFailure instead of leaving
                        // onSuccess as an exception.
                        callback.onSuccess(((ListStatus.Page) responseBody).<Challenge>getMine());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Calls the override in this anonymous class, so a non-null callback
                        // receives the localized message like any other failure.
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            // Sends the failure to the caller's callback when there is one; otherwise NetRequest's
            // default handling runs, so a failure is never dropped silently.
            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        // Launched only after every override is defined; the method returns at once and the
        // outcome arrives through the callback.
        req.launch();
    }

    /**
     * POSTs the paging values as decimal strings (pageNo 2, pageSize 20 become "2" and "20"); the
     * callback gets the page count and current page that the server returns, not the values sent.
     */
    public static void getChallengeDynamic(int pageNo, int pageSize, final ListCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("pageNo", String.valueOf(pageNo));
        args.put("pageSize", String.valueOf(pageSize));
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return getRelatedPath("challenge/challenge_dynamic");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        // getPageCount() and getCurrentPage() come from the response, so a caller
                        // paging forward can stop once currentPage reaches pageCount.
                        callback.onSuccess(page.<Challenge>getList(), page.getPageCount(), page.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Same paging request as getChallengeDynamic with an added "version" argument, sent to
     * challenge/arena_list.
     */
    public static void getArenaList(int pageNo, int pageSize, int version, final ListCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("pageNo", String.valueOf(pageNo));
        args.put("pageSize", String.valueOf(pageSize));
        args.put("version", String.valueOf(version));
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return getRelatedPath("challenge/arena_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        callback.onSuccess(page.<Challenge>getList(), page.getPageCount(), page.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Same argument set and result handling as getArenaList; only the path, challenge/result_list,
     * differs.
     */
    public static void getResultList(int pageNo, int pageSize, int version, final ListCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("pageNo", String.valueOf(pageNo));
        args.put("pageSize", String.valueOf(pageSize));
        args.put("version", String.valueOf(version));
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return getRelatedPath("challenge/result_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        callback.onSuccess(page.<Challenge>getList(), page.getPageCount(), page.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Builds the request from the given challenge's fields, so it must be non-null; the four int
     * values are always sent, as "0" when never set, while the three string values are sent only
     * when TextUtils.isEmpty is false (neither null nor ""). Example: a fresh Challenge with only
     * setPeopleNum(4) sends challengeType "0", peopleNum "4", tryCount "0" and honorPointsUse "0",
     * and no tryTime, receiverIds or crossId.
     */
    public static void newChallengeArena(Challenge challenge, final NewChallengeCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("challengeType", String.valueOf(challenge.getChallengeType()));
        args.put("peopleNum", String.valueOf(challenge.getPeopleNum()));
        args.put("tryCount", String.valueOf(challenge.getTryCount()));
        if (!TextUtils.isEmpty(challenge.getTryTime())) args.put("tryTime", challenge.getTryTime());
        if (!TextUtils.isEmpty(challenge.receiverIds)) args.put("receiverIds", challenge.receiverIds);
        // The request key is "crossId", matching the attribute key used when parsing responses.
        if (!TextUtils.isEmpty(challenge.getChallengeCrossId())) args.put("crossId", challenge.getChallengeCrossId());
        args.put("honorPointsUse", String.valueOf(challenge.getHonorPointsUse()));
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return getRelatedPath("challenge/new_challenge");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        // The callback gets both the server's message and the created challenge
                        // parsed from the page's getMine().
                        callback.onSuccess(page.getMessage(), page.<Challenge>getMine());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Sends the id under "challenge_id" (snake case, unlike the other keys in this class); success
     * yields only the Response message.
     */
    public static void cancelChallenge(String challengeId, final CancelChallengeCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("challenge_id", challengeId);
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return getRelatedPath("challenge/cancel_challenge");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // Only the message is read, so this method needs a Response rather than a
                        // ListStatus.Page.
                        callback.onSuccess(((Response) responseBody).getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Same request shape and result handling as cancelChallenge; only the path,
     * challenge/end_challenge, differs.
     */
    public static void endChallenge(String challengeId, final EndChallengeCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("challenge_id", challengeId);
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return getRelatedPath("challenge/end_challenge");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        callback.onSuccess(((Response) responseBody).getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Sends the score as a decimal string (score 1500 becomes "1500") and the cross id only when
     * non-empty; the callback is a SubmitScoreChallengeCallback, which also receives the updated
     * challenge from getMine().
     */
    public static void submitScore(String challengeId, String challengeCrossId, long score, final SubmitScoreChallengeCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("challenge_id", challengeId);
        if (!TextUtils.isEmpty(challengeCrossId)) args.put("crossId", challengeCrossId);
        args.put("challenge_score", String.valueOf(score));
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return getRelatedPath("challenge/submit_score");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        callback.onSuccess(page.getMessage(), page.<Challenge>getMine());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Each call returns a new descriptor whose attribute keys are the response field names; the
     * anonymous attributes write the private fields directly, which they may do as nested classes
     * of Challenge, and their casts assume the resource passed in was made by factory().
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(Challenge.class, resName) {
            @Override
            public Resource factory() {
                return new Challenge();
            }
        };
        klass.getAttributes().put("challengeId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Challenge) resource).mChallengeId = value;
            }

            public String get(Resource resource) {
                return ((Challenge) resource).mChallengeId;
            }
        });
        // The "crossId" key is stored in mChallengeCrossId.
        klass.getAttributes().put("crossId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Challenge) resource).mChallengeCrossId = value;
            }

            public String get(Resource resource) {
                return ((Challenge) resource).mChallengeCrossId;
            }
        });
        klass.getAttributes().put("challengeType", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Challenge) resource).mChallengeType = value;
            }

            public int get(Resource resource) {
                return ((Challenge) resource).mChallengeType;
            }
        });
        klass.getAttributes().put("challengeFlag", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Challenge) resource).mChallengeFlag = value;
            }

            public int get(Resource resource) {
                return ((Challenge) resource).mChallengeFlag;
            }
        });
        klass.getAttributes().put("senderId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Challenge) resource).mSenderId = value;
            }

            public String get(Resource resource) {
                return ((Challenge) resource).mSenderId;
            }
        });
        klass.getAttributes().put("senderName", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Challenge) resource).mSenderName = value;
            }

            public String get(Resource resource) {
                return ((Challenge) resource).mSenderName;
            }
        });
        klass.getAttributes().put("content", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Challenge) resource).mContent = value;
            }

            public String get(Resource resource) {
                return ((Challenge) resource).mContent;
            }
        });
        klass.getAttributes().put("availTime", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Challenge) resource).mAvailTime = value;
            }

            public String get(Resource resource) {
                return ((Challenge) resource).mAvailTime;
            }
        });
        klass.getAttributes().put("tryTime", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Challenge) resource).mTryTime = value;
            }

            public String get(Resource resource) {
                return ((Challenge) resource).mTryTime;
            }
        });
        klass.getAttributes().put("tryCount", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Challenge) resource).mTryCount = value;
            }

            public int get(Resource resource) {
                return ((Challenge) resource).mTryCount;
            }
        });
        klass.getAttributes().put("uploadNum", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Challenge) resource).mUploadNum = value;
            }

            public int get(Resource resource) {
                return ((Challenge) resource).mUploadNum;
            }
        });
        // A string attribute on a long field: set parses with Long.parseLong, so "1234567890123",
        // which exceeds the int range, still fits, while an empty or non-numeric value throws
        // NumberFormatException; get formats the value back with String.valueOf.
        klass.getAttributes().put("curBestScore", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Challenge) resource).mCurBestScore = Long.parseLong(value);
            }

            public String get(Resource resource) {
                return String.valueOf(((Challenge) resource).mCurBestScore);
            }
        });
        klass.getAttributes().put("honorPoints", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Challenge) resource).mHonorPoints = value;
            }

            public int get(Resource resource) {
                return ((Challenge) resource).mHonorPoints;
            }
        });
        klass.getAttributes().put("honorPointsUse", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Challenge) resource).mHonorPointsUse = value;
            }

            public int get(Resource resource) {
                return ((Challenge) resource).mHonorPointsUse;
            }
        });
        klass.getAttributes().put("winCount", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Challenge) resource).mWinCount = value;
            }

            public int get(Resource resource) {
                return ((Challenge) resource).mWinCount;
            }
        });
        klass.getAttributes().put("lossCount", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Challenge) resource).mLossCount = value;
            }

            public int get(Resource resource) {
                return ((Challenge) resource).mLossCount;
            }
        });
        // Kept as the server's string; it is not computed from winCount and lossCount.
        klass.getAttributes().put("winRate", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Challenge) resource).mWinRate = value;
            }

            public String get(Resource resource) {
                return ((Challenge) resource).mWinRate;
            }
        });
        klass.getAttributes().put("participantNum", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Challenge) resource).mParticipantNum = value;
            }

            public int get(Resource resource) {
                return ((Challenge) resource).mParticipantNum;
            }
        });
        // Read by newChallengeArena and sent as "peopleNum".
        klass.getAttributes().put("peopleNum", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Challenge) resource).mPeopleNum = value;
            }

            public int get(Resource resource) {
                return ((Challenge) resource).mPeopleNum;
            }
        });
        return klass;
    }

    public void setChallengeId(String challengeId) {
        mChallengeId = challengeId;
    }

    public String getChallengeId() {
        return mChallengeId;
    }

    public void setChallengeCrossId(String challengeCrossId) {
        mChallengeCrossId = challengeCrossId;
    }

    public String getChallengeCrossId() {
        return mChallengeCrossId;
    }

    /**
     * Along with setTryTime, setTryCount, setHonorPointsUse and setPeopleNum, this sets a value
     * that newChallengeArena sends when creating a challenge.
     */
    public void setChallengeType(int challengeType) {
        mChallengeType = challengeType;
    }

    public int getChallengeType() {
        return mChallengeType;
    }

    /**
     * This and the other getters without setters return values that only the response attributes
     * fill.
     */
    public int getChallengeFlag() {
        return mChallengeFlag;
    }

    public String getSenderId() {
        return mSenderId;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public String getAvailTime() {
        return mAvailTime;
    }

    public void setTryTime(String tryTime) {
        mTryTime = tryTime;
    }

    public String getTryTime() {
        return mTryTime;
    }

    public void setTryCount(int tryCount) {
        mTryCount = tryCount;
    }

    public int getTryCount() {
        return mTryCount;
    }

    public void setUploadNum(int uploadNum) {
        mUploadNum = uploadNum;
    }

    public int getUploadNum() {
        return mUploadNum;
    }

    public long getCurBestScore() {
        return mCurBestScore;
    }

    public int getHonorPoints() {
        return mHonorPoints;
    }

    public void setHonorPointsUse(int honorPointsUse) {
        mHonorPointsUse = honorPointsUse;
    }

    public int getHonorPointsUse() {
        return mHonorPointsUse;
    }

    public int getWinCount() {
        return mWinCount;
    }

    public int getLossCount() {
        return mLossCount;
    }

    public String getWinRate() {
        return mWinRate;
    }

    public int getParticipantNum() {
        return mParticipantNum;
    }

    public void setPeopleNum(int peopleNum) {
        mPeopleNum = peopleNum;
    }

    public int getPeopleNum() {
        return mPeopleNum;
    }

    /**
     * Result of the three paging requests: the challenges on the page plus the paging values from
     * the response.
     */
    public static abstract class ListCallback extends BaseCallback {
        public abstract void onSuccess(List<Challenge> challenges, int pageCount, int currentPage);
    }

    /**
     * Result of newChallengeArena: the server message and the created challenge.
     */
    public static abstract class NewChallengeCallback extends BaseCallback {
        public abstract void onSuccess(String message, Challenge challenge);
    }

    public static abstract class SubmitScoreCallback extends BaseCallback {
        public abstract void onSuccess(String message);
    }

    /**
     * Result of submitScore: the server message and the challenge parsed from the response.
     */
    public static abstract class SubmitScoreChallengeCallback extends BaseCallback {
        public abstract void onSuccess(String message, Challenge challenge);
    }

    /**
     * Result of getUserChallenge: one challenge, possibly null if the page holds none.
     */
    public static abstract class UserChallengeCallback extends BaseCallback {
        public abstract void onSuccess(Challenge challenge);
    }

    /**
     * Result of cancelChallenge: only the server's message.
     */
    public static abstract class CancelChallengeCallback extends BaseCallback {
        public abstract void onSuccess(String successMessage);
    }

    /**
     * Result of endChallenge: only the server's message.
     */
    public static abstract class EndChallengeCallback extends BaseCallback {
        public abstract void onSuccess(String successMessage);
    }
}
