/*
 * Game is a data model for one game entry, plus static helpers that ask the game community backend
 * for game data and hand the parsed results to typed callbacks. Each request helper fills
 * RequestArgs and subclasses NetRequest in place to supply the login flag, HTTP method and path,
 * then calls launch. onSuccess casts the body to the expected response class, and onFailure goes
 * to the caller's callback, or to NetRequest's own handling when there is none. getResourceClass
 * builds the key-to-field table that lets parsed responses fill Game instances. The getGameIcon
 * helpers download an image, round its corners, store the bytes on the Game and persist it through
 * DBHelper before updating the UI.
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
import cn.telvebex.gamecommunity.callback.SimpleCallback;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.ContentNestedResponse;
import cn.telvebex.gamecommunity.response.GameOfFriendSharedResponse;
import cn.telvebex.gamecommunity.response.GameResponse;
import cn.telvebex.gamecommunity.response.GameStoreResponse;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * Extends Resource so that getResourceClass can describe it as a ResourceClass with a factory and
 * an attribute table.
 */
public class Game extends Resource {

    /**
     * Sent as product_id by the request helpers, and filled from the productId key of a response.
     */
    private String mGameId;
    /**
     * Written by two response keys, productName and gameName. When a response carries both, the
     * one applied last decides the value.
     */
    private String mGameName;
    private String mBillingType;
    private String mBillingVal;
    private String mGameTypeName;
    /**
     * Written by two response keys, serviceId and operatorCode, which share this field the same
     * way.
     */
    private String mCPServiceId;
    private String mDescription;
    private String mImgUrl;
    private String mBroadImgUrl;
    private String mWapDetailUrl;
    private int mFeints;
    private int mAchievementNum;
    private int mHighestScore;
    private int mRank;
    private int mShareNum;
    private String mLastOnlineDate;
    private String mShareDate;
    private String mShareReason;
    /**
     * Has no entry in the attribute table, so within this class only setCacheType writes it.
     */
    private int mCacheType;
    private String mCPName;
    private int mFriendNum;
    /**
     * Holds the rounded icon as bytes once getGameIcon has downloaded it. A null value tells the
     * ImageView overload of getGameIcon that it still has to fetch the icon.
     */
    private byte[] mIconBlob;
    private int mUserNum;

    /**
     * Used by the factory in getResourceClass, which creates an empty Game and then fills it field
     * by field through the attribute setters.
     */
    public Game() {
    }

    /**
     * Sets only the id and the image URL. Every other field keeps its default (null or 0) until a
     * setter or the attribute table fills it.
     */
    public Game(String gameId, String gameImgUrl) {
        mGameId = gameId;
        mImgUrl = gameImgUrl;
    }

    /**
     * Fetches the details of one game by GET on show_game_info, which needs a login. When gameId
     * is null or empty, product_id is left out of the arguments altogether, so no empty value is
     * sent.
     */
    public static void getGameInfo(final String gameId, final LoadCallback cb) {
        RequestArgs args = new RequestArgs();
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
                return getRelatedPath("show_game_info");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // Passes the single Game carried by the GameResponse to the callback. With no
                // callback the response is dropped.
                if (cb != null) cb.onSuccess(((GameResponse) responseBody).getGame());
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // Without a callback, NetRequest's default failure handling runs instead, so the
                // error still reaches some handler.
                if (cb != null) cb.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Loads the nested content list by POST with no arguments. The caller decides whether a login
     * is required, which lets this list be fetched anonymously.
     */
    public static void getNestedGames(final boolean wantsLogin, final GameListCallback callback) {
        NetRequest req = new NetRequest() {
            @Override
            public boolean wantsLogin() {
                // Returns the captured parameter, so a single request body can serve both the
                // logged-in and the anonymous case.
                return wantsLogin;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return getRelatedPath("contents_nesting_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    // The callback's own onSuccess also runs inside this try. An exception thrown
                    // by the caller's code, like a wrong response type, is printed and reported
                    // back as a localized format error through onFailure.
                    try {
                        ContentNestedResponse gameListResponse = (ContentNestedResponse) responseBody;
                        callback.onSuccess(gameListResponse.getGameList());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Calls this request's own onFailure, so the error reaches
                        // callback.onFailure just as a network failure would.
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
     * Loads one page of a game store category by POST. pageNo and pageSize are turned into strings
     * before they go into the arguments, and gameType only chooses the endpoint in path; it is not
     * sent as an argument.
     */
    public static void getGameList(final int gameType, int pageNo, int pageSize, final GameTypicalCallback callback) {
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
                // Maps the category code to an endpoint. For example, gameType 4 gives
                // gameStore/brand_excellent_game_list. Any value outside 1 to 6, such as 0 or 7,
                // falls through to the same path as case 1.
                switch (gameType) {
                    case 1://推荐游戏
                        return getRelatedPath("gameStore/recommended_game_list");
                    case 2://好友推荐
                        return getRelatedPath("gameStore/friend_game_List");
                    case 3://热门游戏
                        return getRelatedPath("gameStore/love_game_list");
                    case 4://品牌精品
                        return getRelatedPath("gameStore/brand_excellent_game_list");
                    case 5://新品快报
                        return getRelatedPath("gameStore/new_express_game_list");
                    case 6://猜你喜欢
                        return getRelatedPath("gameStore/guess_love_game_list");
                }
                return getRelatedPath("gameStore/recommended_game_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        GameStoreResponse gameListResponse = (GameStoreResponse) responseBody;
                        // Forwards the page count and the current page number with the list, so
                        // the caller can tell whether more pages remain.
                        callback.onSuccess(gameListResponse.getGameList(), gameListResponse.getPageCount(), gameListResponse.getCurrentPage());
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
     * Loads the games shared with a user by GET on friend_game_sharing, which needs a login. When
     * userId is null or empty, the request goes out with no uid argument.
     */
    public static void getGamesOfFriendShared(String userId, final GameListCallback callback) {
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
                return getRelatedPath("friend_game_sharing");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        GameOfFriendSharedResponse gameListResponse = (GameOfFriendSharedResponse) responseBody;
                        // Forwards the list from GameOfFriendSharedResponse. As in the other
                        // helpers, a wrong body type or a failing callback ends in onFailure with
                        // the format error message.
                        callback.onSuccess(gameListResponse.getGameList());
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
     * Shares a game with another user by POST on sharing/send_game_sharing. Only product_id is
     * dropped when empty; by_sharer_uid and cause are always put, whatever value the caller
     * passes.
     */
    public static void share(String gameId, String shareTo, String reason, final SimpleCallback callback) {
        RequestArgs args = new RequestArgs();
        if (!TextUtils.isEmpty(gameId)) args.put("product_id", gameId);
        args.put("by_sharer_uid", shareTo);
        args.put("cause", reason);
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
                return getRelatedPath("sharing/send_game_sharing");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // Success carries no data beyond the server's message text, which goes to
                        // the SimpleCallback.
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
     * Posts account name, password, source and product id to a path the caller supplies, rather
     * than to a fixed endpoint. Every argument is put without an emptiness check.
     */
    public static void shareGame(final String url, String account, String password, String source, String productId, final SimpleCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("name", account);
        args.put("password", password);
        args.put("source", source);
        args.put("product_id", productId);

        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String path() {
                // Returned as given. Unlike the other helpers, it is not passed through
                // getRelatedPath, so the caller's url is used exactly as NetRequest receives it.
                return url;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public void onSuccess(Object obj) {
                if (null != callback) {
                    try {
                        // Like share, hands only the response message to the callback, and turns a
                        // bad body or a failing callback into the format error.
                        callback.onSuccess(((Response) obj).getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }

            }

            @Override
            public void onFailure(String msg) {
                if (null != callback) {
                    callback.onFailure(msg);
                } else {
                    super.onFailure(msg);
                }
            }
        };
        req.launch();
    }

    /**
     * Builds the ResourceClass that maps response keys to Game fields. Each call returns a new
     * instance registered under resName. StringAttribute entries set String fields and
     * IntegerAttribute entries set int fields, so the key chosen also fixes the type the parser
     * must supply.
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(Game.class, resName) {
            @Override
            public Resource factory() {
                return new Game();
            }
        };
        klass.getAttributes().put("productId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mGameId = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mGameId;
            }
        });
        // productName and gameName both store into mGameName, so either spelling in a response
        // fills the same value.
        klass.getAttributes().put("productName", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mGameName = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mGameName;
            }
        });
        klass.getAttributes().put("gameName", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mGameName = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mGameName;
            }
        });
        // fee fills the billing value and billFlag fills the billing type. The setter names of the
        // model differ from these keys.
        klass.getAttributes().put("fee", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mBillingVal = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mBillingVal;
            }
        });
        klass.getAttributes().put("billFlag", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mBillingType = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mBillingType;
            }
        });
        klass.getAttributes().put("typeName", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mGameTypeName = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mGameTypeName;
            }
        });
        klass.getAttributes().put("serviceId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mCPServiceId = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mCPServiceId;
            }
        });
        // operatorCode is a second key for mCPServiceId, next to serviceId above.
        klass.getAttributes().put("operatorCode", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mCPServiceId = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mCPServiceId;
            }
        });
        klass.getAttributes().put("spName", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mCPName = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mCPName;
            }
        });
        klass.getAttributes().put("gameDesc", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mDescription = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mDescription;
            }
        });
        klass.getAttributes().put("gameImgUrl", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mImgUrl = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mImgUrl;
            }
        });
        klass.getAttributes().put("gameBroadImgUrl", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mBroadImgUrl = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mBroadImgUrl;
            }
        });
        klass.getAttributes().put("gameDetailsUrl", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mWapDetailUrl = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mWapDetailUrl;
            }
        });
        // userFeint fills mFeints, which is read through getFeints.
        klass.getAttributes().put("userFeint", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Game) resource).mFeints = value;
            }

            public int get(Resource resource) {
                return ((Game) resource).mFeints;
            }
        });
        klass.getAttributes().put("achievementNum", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Game) resource).mAchievementNum = value;
            }

            public int get(Resource resource) {
                return ((Game) resource).mAchievementNum;
            }
        });
        klass.getAttributes().put("highestScore", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Game) resource).mHighestScore = value;
            }

            public int get(Resource resource) {
                return ((Game) resource).mHighestScore;
            }
        });
        // gameLevel fills mRank, so getRank returns the value the server sent as gameLevel.
        klass.getAttributes().put("gameLevel", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Game) resource).mRank = value;
            }

            public int get(Resource resource) {
                return ((Game) resource).mRank;
            }
        });
        klass.getAttributes().put("sharingNum", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Game) resource).mShareNum = value;
            }

            public int get(Resource resource) {
                return ((Game) resource).mShareNum;
            }
        });
        klass.getAttributes().put("userNum", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Game) resource).mUserNum = value;
            }

            public int get(Resource resource) {
                return ((Game) resource).mUserNum;
            }
        });
        // Dates are kept as the raw strings from the response. They are never parsed here.
        klass.getAttributes().put("onLineDate", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mLastOnlineDate = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mLastOnlineDate;
            }
        });
        klass.getAttributes().put("sharingDate", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mShareDate = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mShareDate;
            }
        });
        klass.getAttributes().put("sharingCause", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Game) resource).mShareReason = value;
            }

            public String get(Resource resource) {
                return ((Game) resource).mShareReason;
            }
        });
        klass.getAttributes().put("friendNum", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Game) resource).mFriendNum = value;
            }

            public int get(Resource resource) {
                return ((Game) resource).mFriendNum;
            }
        });
        // The table holds no mCacheType or mIconBlob entry, so those two fields are never filled
        // from a response.
        return klass;
    }

    public void setGameName(String gameName) {
        mGameName = gameName;
    }

    public String getGameName() {
        return mGameName;
    }

    public void setBillingType(String billFlag) {
        mBillingType = billFlag;
    }

    public String getBillingType() {
        return mBillingType;
    }

    public void setBillingValue(String fee) {
        mBillingVal = fee;
    }

    public String getBillingValue() {
        return mBillingVal;
    }

    /**
     * Stores the type name text. It has nothing to do with the numeric gameType that getGameList
     * uses to choose an endpoint.
     */
    public void setGameType(String typeName) {
        mGameTypeName = typeName;
    }

    public String getGameType() {
        return mGameTypeName;
    }

    public void setCPServiceId(String cpServiceId) {
        mCPServiceId = cpServiceId;
    }

    public String getCPServiceId() {
        return mCPServiceId;
    }

    public void setGameDesc(String gameDesc) {
        mDescription = gameDesc;
    }

    public String getGameDesc() {
        return mDescription;
    }

    public void setGameImgUrl(String gameImgUrl) {
        mImgUrl = gameImgUrl;
    }

    public String getGameImgUrl() {
        return mImgUrl;
    }

    public void setGameBroadImgUrl(String gameBroadImgUrl) {
        mBroadImgUrl = gameBroadImgUrl;
    }

    public String getGameBroadImgUrl() {
        return mBroadImgUrl;
    }

    public void setGameDetailsUrl(String gameDetailsUrl) {
        mWapDetailUrl = gameDetailsUrl;
    }

    public String getGameDetailsUrl() {
        return mWapDetailUrl;
    }

    /**
     * Stores the array reference it is given. getGameIcon sets it to the bytes of the rounded
     * bitmap.
     */
    public void setGameIconBlob(byte[] gameIconBlob) {
        mIconBlob = gameIconBlob;
    }

    public byte[] getGameIconBlob() {
        return mIconBlob;
    }

    public void setLastOnlineDate(String lastOnlineDate) {
        mLastOnlineDate = lastOnlineDate;
    }

    public String getLastOnlineDate() {
        return mLastOnlineDate;
    }

    public void setFeints(int feints) {
        mFeints = feints;
    }

    public int getFeints() {
        return mFeints;
    }

    public void setAchievementNum(int achievementNum) {
        mAchievementNum = achievementNum;
    }

    public int getAchievementNum() {
        return mAchievementNum;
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

    public void setUserNum(int userNum) {
        mUserNum = userNum;
    }

    public int getUserNum() {
        return mUserNum;
    }

    public void setShareNum(int shareNum) {
        mShareNum = shareNum;
    }

    public int getShareNum() {
        return mShareNum;
    }

    public void setShareDate(String shareDate) {
        mShareDate = shareDate;
    }

    public String getShareDate() {
        return mShareDate;
    }

    public void setShareReason(String shareReason) {
        mShareReason = shareReason;
    }

    public String getShareReason() {
        return mShareReason;
    }

    public void setGameId(String gameId) {
        mGameId = gameId;
    }

    public String getGameId() {
        return mGameId;
    }

    /**
     * Kept only on the model and set through this setter, since no response key maps to it.
     */
    public void setCacheType(int cacheType) {
        mCacheType = cacheType;
    }

    public int getCacheType() {
        return mCacheType;
    }

    public void setCPName(String cpName) {
        mCPName = cpName;
    }

    public String getCPName() {
        return mCPName;
    }

    public int getFriendNum() {
        return mFriendNum;
    }

    public void setFriendNum(int friendNum) {
        mFriendNum = friendNum;
    }

    /**
     * Downloads a game's image for a list adapter, stores the rounded icon bytes on the Game, and
     * saves the Game to the database. isNewGame chooses between insertGame and updateGame. The
     * adapter is then told to refresh that game and redraw.
     */
    public static void getGameIcon(final Context context, final BaseListAdapter adapter, final Game game, final boolean isNewGame) {
        Util.getBitmap(game.getGameImgUrl(), new IHttpRsp() {
            @Override
            public void onSuccess(Object response) {
                // Rounds the downloaded bitmap first, so the stored bytes and every later display
                // use the rounded form.
                Bitmap roundedBitmap = Util.getRoundedCornerBitmap(context, (Bitmap) response);
                // The bytes must be taken before the bitmap is recycled below, because Android
                // cannot compress a recycled bitmap.
                game.setGameIconBlob(Util.getBytesFromBitmapRes(roundedBitmap));
                if (isNewGame) {
                    // New games get a fresh row and known games have their row updated, so the
                    // stored blob stays in step with the in-memory Game.
                    DBHelper.getHelper(context).insertGame(game);
                } else {
                    DBHelper.getHelper(context).updateGame(game);
                }
                // The bitmap is freed here because only its bytes are kept. The adapter is passed
                // the Game, not this bitmap.
                if (roundedBitmap != null && !roundedBitmap.isRecycled()) {
                    roundedBitmap.recycle();
                }
                // refreshIcons gets the updated Game before notifyDataSetChanged, so the redraw
                // that follows can use the new icon.
                adapter.refreshIcons(game);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exception) {

            }
        });
    }

    /**
     * Shows a game's icon in an ImageView and returns at once on a null game. A stored blob is
     * decoded and shown without any network call. Otherwise a placeholder is shown while the image
     * downloads, and the rounded result is both saved and displayed.
     */
    public static void getGameIcon(final Context context, final Game game, final ImageView icon) {
        if (game == null) return;
        if (game.getGameIconBlob() != null) {
            icon.setImageBitmap(Util.getBitmapFromBytes(game.getGameIconBlob()));
        } else {
            // The placeholder is set as the background, while the downloaded icon is later set as
            // the image bitmap and drawn over it.
            icon.setBackgroundResource(Const.IMG_GAME);
            Util.getBitmap(game.getGameImgUrl(), new IHttpRsp() {
                @Override
                public void onSuccess(Object response) {
                    Bitmap roundedBitmap = Util.getRoundedCornerBitmap(context, (Bitmap) response);
                    game.setGameIconBlob(Util.getBytesFromBitmapRes(roundedBitmap));
                    // Always calls updateGame, never insertGame, unlike the adapter overload.
                    DBHelper.getHelper(context).updateGame(game);
                    // The rounded bitmap is not recycled here, because the ImageView keeps drawing
                    // it.
                    icon.setImageBitmap(roundedBitmap);
                }

                @Override
                public void onFailure(String exception) {

                }
            });
        }
    }

    /**
     * Callback for requests that return a plain list of games, used by getNestedGames and
     * getGamesOfFriendShared.
     */
    public static abstract class GameListCallback extends BaseCallback {
        public abstract void onSuccess(List<Game> games);
    }

    /**
     * Callback for paged store lists. Along with the games it receives the total page count and
     * the current page from the response.
     */
    public static abstract class GameTypicalCallback extends BaseCallback {
        public abstract void onSuccess(List<Game> games, int pageCount, int currentPage);
    }

    /**
     * Callback for getGameInfo, which yields a single Game.
     */
    public static abstract class LoadCallback extends BaseCallback {
        public abstract void onSuccess(Game game);
    }
}
