/*
 * Models an activity-feed entry and loads pages of these entries from three feeds: by game, by
 * friends and by user. Each loader puts optional filters and paging values into RequestArgs,
 * builds an anonymous NetRequest that asks for login and POSTs to a path under movement/, and then
 * launches it. A successful page's list, page count and current page go to a MovementListCallback.
 * getResourceClass maps the named attributes onto the private fields, including content onto the
 * field behind getMessage.
 */
package cn.telvebex.gamecommunity.resource;

import android.text.TextUtils;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class Movement extends Resource {

    private String mMovementId;
    private String mUserId;
    private String mGameId;
    private String mProfilePictureUrl;
    /**
     * Filled from the content attribute and read through getMessage and setMessage, so the
     * attribute key and the accessor names differ.
     */
    private String mMessage;
    private int mType;

    public Movement() {
    }

    /**
     * gameId is optional. TextUtils.isEmpty is true for null and "", so in those cases product_id
     * is left out entirely rather than sent empty, while "17" would be sent as product_id "17".
     */
    public static void getGamerMovement(String gameId, int pageNo, int pageSize, final MovementListCallback callback) {
        RequestArgs args = new RequestArgs();
        if (!TextUtils.isEmpty(gameId)) args.put("product_id", gameId);
        // Paging values are sent as decimal strings with no range check, so pageNo 1 and pageSize
        // 10 become "1" and "10".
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
                return getRelatedPath("movement/game_movement");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // A null callback drops the result. An exception from the cast, from getList or
                // from the callback itself becomes onFailure with the localized unexpected-format
                // message.
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        callback.onSuccess(page.<Movement>getList(), page.getPageCount(), page.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // With no callback, the failure goes to the base NetRequest handling.
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Sends only the paging arguments; this request includes neither a user id nor a game id.
     */
    public static void getFriendMovement(int pageNo, int pageSize, final MovementListCallback callback) {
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
                return getRelatedPath("movement/friend_movement");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        callback.onSuccess(page.<Movement>getList(), page.getPageCount(), page.getCurrentPage());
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

    public static void getUserMovement(String userId, int pageNo, int pageSize, final MovementListCallback callback) {
        RequestArgs args = new RequestArgs();
        // Follows the same rule as product_id in getGamerMovement: a null or empty userId leaves
        // uid out of the arguments.
        if (!TextUtils.isEmpty(userId)) args.put("uid", userId);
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
                return getRelatedPath("movement/user_movement");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        callback.onSuccess(page.<Movement>getList(), page.getPageCount(), page.getCurrentPage());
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
     * Builds a fresh ResourceClass on each call. The factory's Movement starts with null strings
     * and type 0, and each accessor casts the Resource to Movement.
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(Movement.class, resName) {
            @Override
            public Resource factory() {
                return new Movement();
            }
        };
        klass.getAttributes().put("movementId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Movement) resource).mMovementId = value;
            }

            public String get(Resource resource) {
                return ((Movement) resource).mMovementId;
            }
        });
        klass.getAttributes().put("userId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Movement) resource).mUserId = value;
            }

            public String get(Resource resource) {
                return ((Movement) resource).mUserId;
            }
        });
        klass.getAttributes().put("gameId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Movement) resource).mGameId = value;
            }

            public String get(Resource resource) {
                return ((Movement) resource).mGameId;
            }
        });
        klass.getAttributes().put("profileUrl", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Movement) resource).mProfilePictureUrl = value;
            }

            public String get(Resource resource) {
                return ((Movement) resource).mProfilePictureUrl;
            }
        });
        // The key content writes mMessage, so renaming either side breaks the link between this
        // attribute and getMessage.
        klass.getAttributes().put("content", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Movement) resource).mMessage = value;
            }

            public String get(Resource resource) {
                return ((Movement) resource).mMessage;
            }
        });
        // type is the only int attribute here and defaults to 0.
        klass.getAttributes().put("type", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Movement) resource).mType = value;
            }

            public int get(Resource resource) {
                return ((Movement) resource).mType;
            }
        });
        return klass;
    }

    /**
     * movementId has a getter but no setter, so it is assigned only through the movementId
     * attribute.
     */
    public String getMovementId() {
        return mMovementId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setGameId(String gameId) {
        mGameId = gameId;
    }

    public String getGameId() {
        return mGameId;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        mProfilePictureUrl = profilePictureUrl;
    }

    public String getProfilePictureUrl() {
        return mProfilePictureUrl;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Success carries the page's list together with its page count and current page; failure comes
     * through onFailure.
     */
    public static abstract class MovementListCallback extends BaseCallback {
        public abstract void onSuccess(List<Movement> movements, int pageCount, int currentPage);
    }
}
