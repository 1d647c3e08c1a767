/*
 * Represents one leaderboard score entry and wraps the leaderboard calls: fetching a page of
 * scores and submitting a score, the latter in two overloads chosen by callback type. Each call
 * fills RequestArgs, builds a NetRequest that requires login and posts to a path from
 * getRelatedPath, and launches it. Successful bodies are cast to Response or ListStatus.Page, and
 * any exception while unpacking them or inside the callback becomes onFailure with a localized
 * format message. getResourceClass exposes the entry's fields by element name, converting the
 * numeric score to and from text.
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
import cn.telvebex.gamecommunity.utility.ScoreType;

import java.util.List;

public class Score extends Resource {

    private String mUserId;
    private String mName;
    private String mProfilePictureUrl;
    private String mLeaderboardId;
    private int mRank;
    /**
     * Held as a long although the score attribute exchanges it as text.
     */
    private long mScore;
    private String mCompleteDate;
    /**
     * Not backed by any attribute, so parsing never sets it and generate never writes it.
     */
    public boolean isMyScore;

    public Score() {
    }

    /**
     * scoreType must be non-null. product_id is sent only when the game id is non-empty;
     * leaderboard type and data span go as the String.valueOf text of what ScoreType returns.
     */
    public static void getScores(ScoreType scoreType, int pageNo, int pageSize, final GetScoresCallback callback) {
        RequestArgs args = new RequestArgs();
        if (!TextUtils.isEmpty(scoreType.getGameId())) args.put("product_id", scoreType.getGameId());
        args.put("leaderboard_id", scoreType.getLeaderboardId());
        args.put("leaderboard_type", String.valueOf(scoreType.getLeaderboardType()));
        args.put("data_span", String.valueOf(scoreType.getDataSpan()));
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
                return getRelatedPath("leaderboard/score_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        // Hands over the caller's own entry (mine), this page's entries, the page
                        // count and the current page.
                        callback.onSuccess(page.<Score>getMine(), page.<Score>getList(), page.getPageCount(), page.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reached for a body that is not a ListStatus.Page or an exception thrown
                        // by the callback itself.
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
     * Overloads differ only in callback type, which picks the endpoint: SubmitToCallback posts to
     * submit_score and gets just the message. Because the two callback classes are unrelated, a
     * bare null callback makes the call ambiguous and will not compile; cast it to one type.
     */
    public static void submit(String leaderboardId, long score, final SubmitToCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("leaderboard_id", leaderboardId);
        // The score goes as a decimal string, e.g. 1500 becomes "1500"; negative values keep their
        // sign.
        args.put("score", String.valueOf(score));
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
                return getRelatedPath("leaderboard/submit_score");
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
     * SubmitScoreCallback posts to submit_score_rank and receives, besides the message, the page's
     * score list and the caller's own entry.
     */
    public static void submit(String leaderboardId, long score, final SubmitScoreCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("leaderboard_id", leaderboardId);
        args.put("score", String.valueOf(score));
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
                return getRelatedPath("leaderboard/submit_score_rank");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        // The page list comes before the mine entry here, the reverse of the
                        // GetScoresCallback order.
                        callback.onSuccess(page.getMessage(), page.<Score>getList(), page.<Score>getMine());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // Without a callback, NetRequest's default failure handling runs and successes are
                // dropped.
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Registered under "score"; nickName fills mName and profileUrl fills mProfilePictureUrl.
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(Score.class, resName) {
            @Override
            public Resource factory() {
                return new Score();
            }
        };
        klass.getAttributes().put("userId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Score) resource).mUserId = value;
            }

            public String get(Resource resource) {
                return ((Score) resource).mUserId;
            }
        });
        klass.getAttributes().put("nickName", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Score) resource).mName = value;
            }

            public String get(Resource resource) {
                return ((Score) resource).mName;
            }
        });
        klass.getAttributes().put("profileUrl", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Score) resource).mProfilePictureUrl = value;
            }

            public String get(Resource resource) {
                return ((Score) resource).mProfilePictureUrl;
            }
        });
        klass.getAttributes().put("leaderboardId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Score) resource).mLeaderboardId = value;
            }

            public String get(Resource resource) {
                return ((Score) resource).mLeaderboardId;
            }
        });
        // rank is an IntegerAttribute, so an unset rank reads as 0 and Resource.generate still
        // writes it.
        klass.getAttributes().put("rank", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Score) resource).mRank = value;
            }

            public int get(Resource resource) {
                return ((Score) resource).mRank;
            }
        });
        klass.getAttributes().put("score", new StringAttribute() {
            // Long.parseLong turns "1500" into 1500L; null, empty or non-numeric text, or a value
            // beyond long's range, throws NumberFormatException out of set.
            public void set(Resource resource, String value) {
                ((Score) resource).mScore = Long.parseLong(value);
            }

            public String get(Resource resource) {
                // Never returns null: an unset score reads back as "0".
                return String.valueOf(((Score) resource).mScore);
            }
        });
        klass.getAttributes().put("completeDate", new StringAttribute() {
            // Kept as raw text, not parsed into a Date.
            public void set(Resource resource, String value) {
                ((Score) resource).mCompleteDate = value;
            }

            public String get(Resource resource) {
                return ((Score) resource).mCompleteDate;
            }
        });
        return klass;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        mProfilePictureUrl = profilePictureUrl;
    }

    public String getProfilePictureUrl() {
        return mProfilePictureUrl;
    }

    public void setLeaderboardId(String leaderboardId) {
        mLeaderboardId = leaderboardId;
    }

    public String getLeaderboardId() {
        return mLeaderboardId;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public int getRank() {
        return mRank;
    }

    public void setScore(long score) {
        mScore = score;
    }

    public long getScore() {
        return mScore;
    }

    /**
     * No setter; completeDate is written only through its attribute.
     */
    public String getCompleteDate() {
        return mCompleteDate;
    }

    /**
     * myScore is the page's mine entry and scores its list.
     */
    public static abstract class GetScoresCallback extends BaseCallback {
        public abstract void onSuccess(Score myScore, List<Score> scores, int pageCount, int currentPage);
    }

    public static abstract class SubmitScoreCallback extends BaseCallback {
        /**
         * Arguments arrive as the page message, its list, then its mine entry.
         */
        public abstract void onSuccess(String message, List<Score> water, Score myScore);
    }

    /**
     * Used by the submit overload that only reports the server's message.
     */
    public static abstract class SubmitToCallback extends BaseCallback {
        public abstract void onSuccess(String message);
    }
}
