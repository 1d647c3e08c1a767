/*
 * Models an achievement or medal record and wraps the server calls that fetch it. Each static
 * query builds RequestArgs, defines an anonymous NetRequest with login and a fixed path, and
 * launches it. On success the parsed ListStatus.Page is unpacked into the caller's callback; with
 * a null callback, failures go to NetRequest's default display. getResourceClass registers
 * attributes that read and write the private fields, which is how parsed XML fills an instance.
 * The icon helpers download an icon, store its bytes on the instance and through DBHelper, then
 * refresh an adapter or ImageView.
 */
package cn.telvebex.gamecommunity.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.telvebex.gamecommunity.adapter.BaseListAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

public class Achievement extends Resource {

    /**
     * The fields through mUnlockDate are filled by the attributes in getResourceClass. mIconBlob
     * and mType have no attribute and change only through their setters.
     */
    private String mAchievementId;
    private String mTitle;
    private String mDescription;
    private String mIconUrl;
    private byte[] mIconBlob;
    /**
     * The gamer score is filled by the integer attribute named feint.
     */
    private int mGamerScore;
    /**
     * The unlock flag is parsed from text by the unlocked attribute.
     */
    private boolean mUnlocked;
    /**
     * The unlock date is kept as the server's text; nothing here parses it.
     */
    private String mUnlockDate;
    /**
     * This is set only through setType, and nothing in this class reads it.
     */
    private int mType;

    /**
     * The ResourceClass factory uses this empty constructor. Fields stay null, zero or false until
     * attributes are applied.
     */
    public Achievement() {
    }

    public static void getUserAchievements(String userId, ListCallback callback) {
        // Passing null as the game id leaves product_id out of the arguments.
        getUserAchievements(null, userId, callback);
    }

    /**
     * Lists a user's achievements, optionally limited to one game. The request uses GET, so the
     * ids travel in the query string.
     */
    public static void getUserAchievements(String gameId, String userId, final ListCallback callback) {
        RequestArgs args = new RequestArgs();
        // Null or empty ids are not sent at all, rather than as empty parameters.
        if (!TextUtils.isEmpty(gameId)) args.put("product_id", gameId);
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
                return getRelatedPath("achievement/user_achievement_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // With a null callback a successful response is dropped silently, while failures
                // still reach the default handler.
                if (callback != null) {
                    try {
                        // A parsed body of any other type throws ClassCastException, which is
                        // caught below. The catch also traps exceptions thrown inside the caller's
                        // onSuccess, and that callback then receives onFailure too.
                        callback.onSuccess(((ListStatus.Page) responseBody).<Achievement>getList());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This calls the override below, so the format error reaches the callback
                        // when there is one.
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // With no callback, the base NetRequest logs the message and shows it.
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        // launch hands the request to GameCommunityMain and returns without waiting for the
        // response.
        req.launch();
    }

    /**
     * Follows the same flow as getUserAchievements on the medal path. The page list is still read
     * as a list of Achievement.
     */
    public static void getUserMedals(String userId, final ListCallback callback) {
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
                return getRelatedPath("medal/user_medal_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        callback.onSuccess(((ListStatus.Page) responseBody).<Achievement>getList());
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
     * Fetches one page of a leaderboard, using the friend path when isMyFriend is true and the
     * player path otherwise. pageNo and pageSize are sent as decimal text, so 2 and 20 become "2"
     * and "20".
     */
    public static void getPlayersLeaderboard(String gameId, final boolean isMyFriend, int pageNo, int pageSize, final GetPlayersCallback callback) {
        RequestArgs args = new RequestArgs();
        if (!TextUtils.isEmpty(gameId)) args.put("product_id", gameId);
        args.put("pageNo", String.valueOf(pageNo));
        args.put("pageSize", String.valueOf(pageSize));
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                // POST sends the arguments as a UTF-8 form body instead of a query string.
                return "POST";
            }

            @Override
            public String path() {
                return getRelatedPath(isMyFriend ? "achievement/friend_leaderboard" : "achievement/player_leaderboard");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        // The callback gets the users together with the page count and current
                        // page that the parsed page reports.
                        callback.onSuccess(page.<User>getList(), page.getPageCount(), page.getCurrentPage());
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
     * Lists the players of one achievement, page by page. Unlike the list queries, the id is added
     * without an emptiness check.
     */
    public static void getAchievementPlayers(String achievementId, int pageNo, int pageSize, final GetPlayersCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("achievementId", achievementId);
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
                return getRelatedPath("achievement/achievement_player_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        callback.onSuccess(page.<User>getList(), page.getPageCount(), page.getCurrentPage());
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

    public static void getMedalPlayers(String medalId, int pageNo, int pageSize, final GetPlayersCallback callback) {
        RequestArgs args = new RequestArgs();
        // This endpoint names the id medal_id, while the achievement endpoints use achievementId.
        args.put("medal_id", medalId);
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
                return getRelatedPath("medal/medal_player_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        callback.onSuccess(page.<User>getList(), page.getPageCount(), page.getCurrentPage());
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

    public static void unlock(String achievementId, final UnlockCallback callback) {
        RequestArgs args = new RequestArgs();
        // The id is sent in the form body and is handed to the callback again on success.
        args.put("achievementId", achievementId);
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
                return getRelatedPath("achievement/unlock");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // The response body is not read here. Success only means NetRequest saw status 0
                // in a 2xx response.
                if (callback != null) {
                    try {
                        callback.onSuccess(achievementId); // the game's callback tells the unlocked achievement by its id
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
     * Downloads the icon and rounds its corners. The rounded image's bytes are stored on the
     * achievement and saved through DBHelper, the rounded bitmap is freed, and the adapter is
     * asked to redraw.
     */
    public static void getAchievemetnIcon(final Context context, final BaseListAdapter adapter, final Achievement achievement, final boolean isNewAchievement) {
        Util.getBitmap(achievement.getIconUrl(), new IHttpRsp() {
            @Override
            public void onSuccess(Object response) {
                Bitmap roundedBitmap = Util.getRoundedCornerBitmap(context, (Bitmap) response);
                achievement.setIconBlob(Util.getBytesFromBitmapRes(roundedBitmap));
                DBHelper.getHelper(context).saveAchievement(achievement);
                // Recycling comes after the bytes are taken and saved, so this bitmap must not be
                // drawn after this point.
                if (roundedBitmap != null && !roundedBitmap.isRecycled()) {
                    roundedBitmap.recycle();
                }
                adapter.refreshIcons(achievement);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exception) {

            }
        });
    }

    public static void getAchievementIcon(final Context context, final Achievement achievement, final ImageView icon) {
        // A null achievement leaves the ImageView unchanged.
        if (achievement == null) return;
        // Stored bytes are decoded directly and no download happens. Otherwise Const.IMG_MEDAL
        // shows until the download finishes.
        if (achievement.getIconBlob() != null) {
            icon.setImageBitmap(Util.getBitmapFromBytes(achievement.getIconBlob()));
        } else {
            icon.setImageResource(Const.IMG_MEDAL);
            Util.getBitmap(achievement.getIconUrl(), new IHttpRsp() {
                @Override
                public void onSuccess(Object response) {
                    Bitmap roundedBitmap = Util.getRoundedCornerBitmap(context, (Bitmap) response);
                    achievement.setIconBlob(Util.getBytesFromBitmapRes(roundedBitmap));
                    DBHelper.getHelper(context).saveAchievement(achievement);
                    // Here the rounded bitmap is kept for display and not recycled.
                    icon.setImageBitmap(roundedBitmap);
                }

                // On a failure the Const.IMG_MEDAL placeholder stays in the view.
                @Override
                public void onFailure(String exception) {

                }
            });
        }
    }

    /**
     * Builds the attribute map used to create and fill Achievement objects. resName is passed to
     * ResourceClass unchanged.
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(Achievement.class, resName) {
            @Override
            public Resource factory() {
                return new Achievement();
            }
        };
        // Each attribute casts the Resource to Achievement, so it only works on instances of this
        // class, such as those from factory.
        klass.getAttributes().put("achievementId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Achievement) resource).mAchievementId = value;
            }

            public String get(Resource resource) {
                return ((Achievement) resource).mAchievementId;
            }
        });
        klass.getAttributes().put("title", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Achievement) resource).mTitle = value;
            }

            public String get(Resource resource) {
                return ((Achievement) resource).mTitle;
            }
        });
        klass.getAttributes().put("description", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Achievement) resource).mDescription = value;
            }

            public String get(Resource resource) {
                return ((Achievement) resource).mDescription;
            }
        });
        klass.getAttributes().put("iconUrl", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Achievement) resource).mIconUrl = value;
            }

            public String get(Resource resource) {
                return ((Achievement) resource).mIconUrl;
            }
        });
        // The attribute named feint maps to mGamerScore and is read as an integer.
        klass.getAttributes().put("feint", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Achievement) resource).mGamerScore = value;
            }

            public int get(Resource resource) {
                return ((Achievement) resource).mGamerScore;
            }
        });
        // Only "1" or "true" sets the flag; any other text, including "TRUE" or null, gives false.
        // get writes "1" or "0", so a round trip turns "true" into "1".
        klass.getAttributes().put("unlocked", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Achievement) resource).mUnlocked = "1".equals(value) || "true".equals(value);
            }

            public String get(Resource resource) {
                return ((Achievement) resource).mUnlocked ? "1" : "0";
            }
        });
        klass.getAttributes().put("unlockDate", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Achievement) resource).mUnlockDate = value;
            }

            public String get(Resource resource) {
                return ((Achievement) resource).mUnlockDate;
            }
        });
        return klass;
    }

    public void setAchievementId(String achievementId) {
        mAchievementId = achievementId;
    }

    public String getAchievementId() {
        return mAchievementId;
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

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconBlob(byte[] iconBlob) {
        mIconBlob = iconBlob;
    }

    public byte[] getIconBlob() {
        return mIconBlob;
    }

    /**
     * Gamer score and the unlock flag have no setters; they change only through the attribute map.
     */
    public int getGamerScore() {
        return mGamerScore;
    }

    public boolean isUnlocked() {
        return mUnlocked;
    }

    public void setUnlockDate(String unlockDate) {
        mUnlockDate = unlockDate;
    }

    public String getUnlockDate() {
        return mUnlockDate;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Each callback extends BaseCallback, whose onFailure the requests above call on any failure.
     */
    public static abstract class ListCallback extends BaseCallback {
        public abstract void onSuccess(List<Achievement> achievements);
    }

    public static abstract class GetPlayersCallback extends BaseCallback {
        public abstract void onSuccess(List<User> users, int pageCount, int currentPage);
    }

    /**
     * The value passed to onSuccess is the achievementId that was given to unlock.
     */
    public static abstract class UnlockCallback extends BaseCallback {
        public abstract void onSuccess(String message);
    }
}
