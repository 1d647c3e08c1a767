/*
 * Loads the leaderboard category list and holds each category both as server data and as expand
 * state for a list UI. getLeaderboards sends a GET to leaderboard/leaderboard_list and hands the
 * Page's list to LeaderboardCallback; getResourceClass maps six response fields, including
 * "parentId", into the private fields. The expand flag and the child adapter are never filled from
 * a response and are reached only through their setters, so they start as false and null on each
 * new object.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.adapter.LeaderboardCategoryChildAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class LeaderboardCategory extends Resource {

    private String mLeaderboardId;
    /**
     * Filled from the response key "parentId", not "parent".
     */
    private String mParent;
    private String mTitle;
    private String mDescription;
    private int mLeaderboardType;
    /**
     * An int rather than a boolean because it is filled by an IntegerAttribute; this class gives
     * its values no meaning.
     */
    private int mLeafNode;
    /**
     * UI state only: it is false by default and changes only through setIsExpanse.
     */
    private boolean mExpanse;
    /**
     * Per-category adapter held for the list UI; it stays null until setAdapter is called.
     */
    private LeaderboardCategoryChildAdapter mAdapter;

    public LeaderboardCategory() {
    }

    /**
     * Follows the same flow as the other list fetches: no arguments, a cast of the body to
     * ListStatus.Page, and any exception in that cast or in the callback's onSuccess is reported
     * again through onFailure with the unexpected-format message.
     */
    public static void getLeaderboards(final LeaderboardCallback callback) {
        NetRequest req = new NetRequest() {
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
                return getRelatedPath("leaderboard/leaderboard_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        callback.onSuccess(((ListStatus.Page) responseBody).<LeaderboardCategory>getList());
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
        ResourceClass klass = new ResourceClass(LeaderboardCategory.class, resName) {
            @Override
            public Resource factory() {
                return new LeaderboardCategory();
            }
        };
        klass.getAttributes().put("leaderboardId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((LeaderboardCategory) resource).mLeaderboardId = value;
            }

            public String get(Resource resource) {
                return ((LeaderboardCategory) resource).mLeaderboardId;
            }
        });
        klass.getAttributes().put("parentId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((LeaderboardCategory) resource).mParent = value;
            }

            public String get(Resource resource) {
                return ((LeaderboardCategory) resource).mParent;
            }
        });
        klass.getAttributes().put("title", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((LeaderboardCategory) resource).mTitle = value;
            }

            public String get(Resource resource) {
                return ((LeaderboardCategory) resource).mTitle;
            }
        });
        klass.getAttributes().put("description", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((LeaderboardCategory) resource).mDescription = value;
            }

            public String get(Resource resource) {
                return ((LeaderboardCategory) resource).mDescription;
            }
        });
        // leaderboardType and leafNode have getters but no setters, so these attributes are the
        // only place the shown code assigns them.
        klass.getAttributes().put("leaderboardType", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((LeaderboardCategory) resource).mLeaderboardType = value;
            }

            public int get(Resource resource) {
                return ((LeaderboardCategory) resource).mLeaderboardType;
            }
        });
        klass.getAttributes().put("leafNode", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((LeaderboardCategory) resource).mLeafNode = value;
            }

            public int get(Resource resource) {
                return ((LeaderboardCategory) resource).mLeafNode;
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

    public void setParent(String parent) {
        mParent = parent;
    }

    public String getParent() {
        return mParent;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getLeaderboardType() {
        return mLeaderboardType;
    }

    public int getLeafNode() {
        return mLeafNode;
    }

    public void setIsExpanse(boolean expanse) {
        mExpanse = expanse;
    }

    public boolean isExpanse() {
        return mExpanse;
    }

    /**
     * Stores the reference as given; passing null clears it.
     */
    public void setAdapter(LeaderboardCategoryChildAdapter adapter) {
        mAdapter = adapter;
    }

    public LeaderboardCategoryChildAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Callback for getLeaderboards; the list is the Page's own list, not a copy, and each item
     * arrives with mExpanse false and mAdapter null.
     */
    public static abstract class LeaderboardCallback extends BaseCallback {
        public abstract void onSuccess(List<LeaderboardCategory> leaderboards);
    }
}
