/*
 * Describes one user's record for a game (game id, user id, highest score, rank, plus an optional
 * nested Game) and fetches a user's list of such records. getUserGames builds an anonymous
 * NetRequest for a GET of user/user_game_list that asks for login, launches it, and turns the
 * response page into a List<UserGame> for the callback. getResourceClass maps attribute names onto
 * the fields, including gameInfo, which is exposed as a list of at most one Game.
 */
package cn.telvebex.gamecommunity.resource;

import android.text.TextUtils;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.Collections;
import java.util.List;

public class UserGame extends Resource {

    private String mGameId;
    private String mUserId;
    private int mHighestScore;
    private int mRank;
    /**
     * Public and without a getter or setter, unlike the other fields; it is filled through the
     * gameInfo attribute and may stay null.
     */
    public Game gameInfo;

    public UserGame() {
    }

    /**
     * A null or empty userId sends no uid parameter at all. With a null callback a successful
     * response is dropped and failures go to the base NetRequest handling.
     */
    public static void getUserGames(String userId, final UserGameListCallback callback) {
        RequestArgs args = new RequestArgs();
        if (!TextUtils.isEmpty(userId)) args.put("uid", userId);
        NetRequest req = new NetRequest(args) {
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
                return getRelatedPath("user/user_game_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    // Any exception in this block, whether the response is not a ListStatus.Page
                    // or the callback's own onSuccess throws, is printed and turned into a failure
                    // carrying the localized unexpected-format message, so onFailure can follow a
                    // partly run onSuccess.
                    try {
                        callback.onSuccess(((ListStatus.Page) responseBody).<UserGame>getList());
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

    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(UserGame.class, resName) {
            @Override
            public Resource factory() {
                return new UserGame();
            }
        };
        klass.getAttributes().put("gameId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((UserGame) resource).mGameId = value;
            }

            public String get(Resource resource) {
                return ((UserGame) resource).mGameId;
            }
        });
        klass.getAttributes().put("userId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((UserGame) resource).mUserId = value;
            }

            public String get(Resource resource) {
                return ((UserGame) resource).mUserId;
            }
        });
        // Scores and ranks are plain ints, so a value never set reads as 0.
        klass.getAttributes().put("highestScore", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((UserGame) resource).mHighestScore = value;
            }

            public int get(Resource resource) {
                return ((UserGame) resource).mHighestScore;
            }
        });
        klass.getAttributes().put("rank", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((UserGame) resource).mRank = value;
            }

            public int get(Resource resource) {
                return ((UserGame) resource).mRank;
            }
        });
        // Stored as an array attribute of Game: on set only the first element is kept and an empty
        // list gives null; on get a null gameInfo yields null rather than an empty list, otherwise
        // a one-element list. Example: set with [g1, g2] keeps g1, and get then returns [g1].
        klass.getAttributes().put("gameInfo", new ArrayAttribute(Game.class) {
            public void set(Resource resource, List<?> values) {
                ((UserGame) resource).gameInfo = values.isEmpty() ? null : (Game) values.get(0);
            }

            public List<? extends Resource> get(Resource resource) {
                return ((UserGame) resource).gameInfo == null ? null : Collections.singletonList(((UserGame) resource).gameInfo);
            }
        });
        return klass;
    }

    public void setGameId(String gameId) {
        mGameId = gameId;
    }

    public String getGameId() {
        return mGameId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setHighestScore(int highestScore) {
        mHighestScore = highestScore;
    }

    public int getHighestScore() {
        return mHighestScore;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public int getRank() {
        return mRank;
    }

    /**
     * Callers implement onSuccess for the parsed list; failures arrive through the onFailure
     * inherited from BaseCallback, which the request above calls.
     */
    public static abstract class UserGameListCallback extends BaseCallback {
        public abstract void onSuccess(List<UserGame> userGames);
    }
}
