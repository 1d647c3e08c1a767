/*
 * Fetches the game levels, optionally for one game, and describes how a GameLevel is filled from a
 * response. getGameLevels sends a GET to challenge/game_level_list and hands the list from the
 * returned ListStatus.Page to GameLevelCallback. getResourceClass supplies the factory and the two
 * string attributes that populate each GameLevel.
 */
package cn.telvebex.gamecommunity.resource;

import android.text.TextUtils;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class GameLevel extends Resource {

    private String mLeaderboardId;
    private String mTitle;

    public GameLevel() {
    }

    public static void getGameLevels(String gameId, final GameLevelCallback callback) {
        RequestArgs args = new RequestArgs();
        // A null or empty gameId leaves out "product_id" entirely rather than sending a blank
        // value, so the request then carries no arguments.
        if (!TextUtils.isEmpty(gameId)) args.put("product_id", gameId);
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
                return getRelatedPath("challenge/game_level_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // The cast to Page throws if the body is another type, and the catch turns
                        // that into the unexpected-format failure; getList does not check element
                        // types, so a wrong element type would only show when the caller reads the
                        // list.
                        callback.onSuccess(((ListStatus.Page) responseBody).<GameLevel>getList());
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
     * resName is passed through to ResourceClass; the factory gives a blank GameLevel, and the
     * attributes "leaderboardId" and "title" write straight into its private fields, bypassing the
     * setters.
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(GameLevel.class, resName) {
            @Override
            public Resource factory() {
                return new GameLevel();
            }
        };
        klass.getAttributes().put("leaderboardId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((GameLevel) resource).mLeaderboardId = value;
            }

            public String get(Resource resource) {
                return ((GameLevel) resource).mLeaderboardId;
            }
        });
        klass.getAttributes().put("title", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((GameLevel) resource).mTitle = value;
            }

            public String get(Resource resource) {
                return ((GameLevel) resource).mTitle;
            }
        });
        return klass;
    }

    public void setLeaderboardId(String leaderboardId) {
        mLeaderboardId = leaderboardId;
    }

    public String getLeaderboardId() {
        return mLeaderboardId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public static abstract class GameLevelCallback extends BaseCallback {
        public abstract void onSuccess(List<GameLevel> gameLevels);
    }
}
