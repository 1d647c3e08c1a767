/*
 * Models a community user and wraps the network calls that read and change that user's social
 * data. Friend lists, game players, searches and friend applications go out as POST requests that
 * need login and deliver a page of User records to a UserListCallback. Profile lookup, title
 * setting and friend actions return a single user or a server message. Avatar helpers download a
 * picture, round its corners, and store the bytes on the User before saving the User through
 * DBHelper. This keeps the in-memory blob and the database copy in step. getResourceClass maps
 * response attribute names to fields, converting flag strings to booleans and date strings to
 * Date.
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

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class User extends Resource {

    private String mUserId;
    private String mName;
    private String mAccount;
    private String mPassword;
    /**
     * Filled from the "rememberPassword" attribute, where only "1" or "true" count as true.
     */
    private boolean mRememberPassword;
    private String mProfilePictureUrl;
    /**
     * Rounded avatar image as bytes. null means no picture is cached yet, which makes getUserIcon
     * show the placeholder and download the picture.
     */
    private byte[] mProfileBlob;
    private String mSex;
    private String mTel;
    private String mProvince;
    private String mCity;
    private String mRegion;
    private String mLevel;
    private String mUserTitle;
    private int mCurrentExp;
    private int mLevelExp;
    /**
     * Parsed with Const.DATE_TIME; a string that fails to parse leaves the previous value in
     * place.
     */
    private Date mDateline;
    private String mStateDescription;
    private boolean mMyFriend;
    private boolean mJoinOpenGame;
    /**
     * These three public counters are filled from the "achievementNum", "feint" and "highestScore"
     * attributes.
     */
    public int totalGameFeintNum;
    public int totalGameFeint;
    public int highestScore;
    /**
     * Not registered in getResourceClass, so no attribute accessor reads or writes this flag.
     */
    public boolean isChecked;

    public User() {
    }

    /**
     * Sets only the id and picture URL; all other fields keep their defaults.
     */
    public User(String userId, String profilePictureUrl) {
        mUserId = userId;
        mProfilePictureUrl = profilePictureUrl;
    }

    /**
     * An empty or null userId leaves "uid" out of the arguments. Paging values are sent as decimal
     * strings, for example pageNo 1 becomes "1".
     */
    public static void getFriends(String userId, int pageNo, int pageSize, final UserListCallback callback) {
        RequestArgs args = new RequestArgs();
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
                return getRelatedPath("friend/friend_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        // Only the page count and current page are forwarded; UserListCallback has
                        // no total-rows parameter, unlike Topical's list callback.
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
     * Delegates with a null nickName, which the full overload treats as empty and leaves out of
     * the arguments.
     */
    public static void getGameUsers(boolean isFriend, String gameId, int pageNo, int pageSize, UserListCallback callback) {
        getGameUsers(isFriend, gameId, null, pageNo, pageSize, callback);
    }

    public static void getGameUsers(final boolean isFriend, String gameId, String nickName, int pageNo, int pageSize, final UserListCallback callback) {
        RequestArgs args = new RequestArgs();
        if (!TextUtils.isEmpty(gameId)) args.put("product_id", gameId);
        // Each optional filter is added only when non-empty, so passing neither gameId nor
        // nickName sends just the paging values.
        if (!TextUtils.isEmpty(nickName)) args.put("nickName", nickName);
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
                // isFriend only chooses the route: true gives the game friend list and false the
                // game player list.
                return getRelatedPath(isFriend ? "friend/game_friend_list" : "friend/game_player_list");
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

    /**
     * condition must be non-null because its getters are called directly; it serves only as a set
     * of search fields, not as a real user.
     */
    public static void findUser(User condition, int pageNo, int pageSize, final UserListCallback callback) {
        RequestArgs args = new RequestArgs();
        // Each field is sent only when non-empty. For example, a condition with only a name "abc"
        // and a city "x" yields nickName, city, pageNo and pageSize, with tel, province and sex
        // left out.
        if (!TextUtils.isEmpty(condition.getName())) args.put("nickName", condition.getName());
        if (!TextUtils.isEmpty(condition.getTel())) args.put("tel", condition.getTel());
        if (!TextUtils.isEmpty(condition.getProvince())) args.put("province", condition.getProvince());
        if (!TextUtils.isEmpty(condition.getCity())) args.put("city", condition.getCity());
        if (!TextUtils.isEmpty(condition.getSex())) args.put("sex", condition.getSex());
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
                return getRelatedPath("friend/search_user");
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

    /**
     * Lists incoming friend applications for the logged-in user, using only paging arguments.
     */
    public static void getFriendApplyList(int pageNo, int pageSize, final UserListCallback callback) {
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
                return getRelatedPath("friend/apply_list");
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

    public static void getMasters(final String url, final UserListCallback callback) {
        // Built without RequestArgs, so the request carries no arguments of its own; any query
        // must already be part of url.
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
                // url is returned verbatim as the path instead of going through getRelatedPath.
                return url;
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

    public static void getUserInfo(String userId, final LoadCallback callback) {
        RequestArgs args = new RequestArgs();
        // userId goes in unchecked, unlike getFriends, where an empty id is left out.
        args.put("uid", userId);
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
                return getRelatedPath("show_user_info");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // Reads the user from the page's getMine. When that is null the same body
                        // is read as a Response, and its message goes to the string overload
                        // instead. A failing cast at either step ends in onFailure.
                        User user = ((ListStatus.Page) responseBody).getMine();
                        if (user != null) callback.onSuccess(user);
                        else callback.onSuccess(((Response) responseBody).getMessage());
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

    public static void setTitle(String achievementId, final SetTitleCallback callback) {
        RequestArgs args = new RequestArgs();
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
                // The achievement id is posted under "achievementId"; the callback receives the
                // server's message text.
                return getRelatedPath("achievement/set_title");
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

    public static void deleteFriend(String userId, final DeleteFriendCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("uid", userId);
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
                return getRelatedPath("friend/delete_friend");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // The response body is ignored here and the callback gets no data, unlike
                        // accept and ignore, which pass on the message.
                        callback.onSuccess();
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
     * Posts the applicant's id as "uid"; the server's message text is passed to
     * AcceptFriendApplyCallback.
     */
    public static void acceptFriendApply(String userId, final AcceptFriendApplyCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("uid", userId);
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
                return getRelatedPath("friend/accept_apply");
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
     * Same shape as acceptFriendApply but on the ignore route, with its own callback type.
     */
    public static void ignoreFriendApply(String userId, final IgnoreFriendApplyCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("uid", userId);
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
                return getRelatedPath("friend/ignore_apply");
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
     * Downloads user's picture for a list. On success it stores the rounded bytes, saves the user,
     * and refreshes adapter. On failure the user's id is recorded in the adapter's no-profile
     * collection. isNewUser is not read here.
     */
    public static void getUserProfiles(final Context context, final BaseListAdapter adapter, final User user, final boolean isNewUser) {
        Util.getBitmap(user.getProfilePictureUrl(), new IHttpRsp() {
            @Override
            public void onSuccess(Object response) {
                // The order matters: the bytes must be taken from roundedBitmap before it is
                // recycled below, and saveUser then persists the user with the new blob set.
                Bitmap roundedBitmap = Util.getRoundedCornerBitmap(context, (Bitmap) response);
                user.setProfileBlob(Util.getBytesFromBitmapRes(roundedBitmap));
                DBHelper.getHelper(context).saveUser(user);
                // Recycling is safe at this point because only the byte copy is kept; the bitmap
                // itself is never shown.
                if (roundedBitmap != null && !roundedBitmap.isRecycled()) {
                    roundedBitmap.recycle();
                }
                // refreshIcons gets the updated user before notifyDataSetChanged redraws the list,
                // so the redraw can use the new bytes.
                adapter.refreshIcons(user);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exception) {
                adapter.getNoProfileUsers().add(user.getUserId());
            }
        });
    }

    /**
     * A null user returns at once and leaves icon unchanged. A cached blob is decoded and shown
     * straight away, with no network call.
     */
    public static void getUserIcon(final Context context, final User user, final ImageView icon) {
        if (user == null) return;
        if (user.getProfileBlob() != null) {
            icon.setImageBitmap(Util.getBitmapFromBytes(user.getProfileBlob()));
        } else {
            // The placeholder is shown first so the view is never blank while the download runs.
            icon.setImageResource(Const.IMG_USER);
            Util.getBitmap(user.getProfilePictureUrl(), new IHttpRsp() {
                @Override
                public void onSuccess(Object response) {
                    // Unlike getUserProfiles, the rounded bitmap is not recycled here because the
                    // ImageView keeps showing it.
                    Bitmap roundedBitmap = Util.getRoundedCornerBitmap(context, (Bitmap) response);
                    user.setProfileBlob(Util.getBytesFromBitmapRes(roundedBitmap));
                    DBHelper.getHelper(context).saveUser(user);
                    icon.setImageBitmap(roundedBitmap);
                }

                // Download failures are ignored, so the icon keeps the placeholder and the blob
                // stays null; the next call tries the download again.
                @Override
                public void onFailure(String exception) {

                }
            });
        }
    }

    public static ResourceClass getResourceClass(String resName) {
        // factory returns an empty User, which the accessors registered below fill by attribute
        // name.
        ResourceClass klass = new ResourceClass(User.class, resName) {
            @Override
            public Resource factory() {
                return new User();
            }
        };
        klass.getAttributes().put("userId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mUserId = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mUserId;
            }
        });
        klass.getAttributes().put("nickName", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mName = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mName;
            }
        });
        klass.getAttributes().put("account", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mAccount = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mAccount;
            }
        });
        klass.getAttributes().put("password", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mPassword = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mPassword;
            }
        });
        // Stored as a boolean but exchanged as a string: only "1" or "true" set it, so "TRUE",
        // "yes" or null give false. get writes it back as "1" or "0".
        klass.getAttributes().put("rememberPassword", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mRememberPassword = "1".equals(value) || "true".equals(value);
            }

            public String get(Resource resource) {
                return ((User) resource).mRememberPassword ? "1" : "0";
            }
        });
        klass.getAttributes().put("profileUrl", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mProfilePictureUrl = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mProfilePictureUrl;
            }
        });
        klass.getAttributes().put("sex", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mSex = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mSex;
            }
        });
        klass.getAttributes().put("tel", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mTel = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mTel;
            }
        });
        klass.getAttributes().put("province", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mProvince = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mProvince;
            }
        });
        klass.getAttributes().put("city", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mCity = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mCity;
            }
        });
        klass.getAttributes().put("region", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mRegion = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mRegion;
            }
        });
        klass.getAttributes().put("level", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mLevel = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mLevel;
            }
        });
        klass.getAttributes().put("userTitle", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mUserTitle = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mUserTitle;
            }
        });
        klass.getAttributes().put("currentExp", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((User) resource).mCurrentExp = value;
            }

            public int get(Resource resource) {
                return ((User) resource).mCurrentExp;
            }
        });
        klass.getAttributes().put("levelExp", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((User) resource).mLevelExp = value;
            }

            public int get(Resource resource) {
                return ((User) resource).mLevelExp;
            }
        });
        klass.getAttributes().put("dateline", new StringAttribute() {
            public void set(Resource resource, String value) {
                // Const.DATE_TIME parses the string. On a ParseException the error is only printed
                // and mDateline keeps its earlier value.
                try {
                    ((User) resource).mDateline = Const.DATE_TIME.parse(value);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            public String get(Resource resource) {
                // Formats with the same Const.DATE_TIME used for parsing, so a parsed value is
                // written back in that pattern; an unset date yields null.
                return ((User) resource).mDateline == null ? null : Const.DATE_TIME.format(((User) resource).mDateline);
            }
        });
        klass.getAttributes().put("stateDesc", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mStateDescription = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mStateDescription;
            }
        });
        // Same string-to-boolean rule as rememberPassword: "1" or "true" mark the user as a
        // friend, and any other value clears the flag.
        klass.getAttributes().put("isFriend", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mMyFriend = "1".equals(value) || "true".equals(value);
            }

            public String get(Resource resource) {
                return ((User) resource).mMyFriend ? "1" : "0";
            }
        });
        // Same "1"/"true" rule; get writes back "1" or "0".
        klass.getAttributes().put("joinOpenGame", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mJoinOpenGame = "1".equals(value) || "true".equals(value);
            }

            public String get(Resource resource) {
                return ((User) resource).mJoinOpenGame ? "1" : "0";
            }
        });
        // The "achievementNum" attribute is stored in the public totalGameFeintNum field.
        klass.getAttributes().put("achievementNum", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((User) resource).totalGameFeintNum = value;
            }

            public int get(Resource resource) {
                return ((User) resource).totalGameFeintNum;
            }
        });
        // The "feint" attribute is stored in the public totalGameFeint field.
        klass.getAttributes().put("feint", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((User) resource).totalGameFeint = value;
            }

            public int get(Resource resource) {
                return ((User) resource).totalGameFeint;
            }
        });
        klass.getAttributes().put("highestScore", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((User) resource).highestScore = value;
            }

            public int get(Resource resource) {
                return ((User) resource).highestScore;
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

    public void setAccount(String account) {
        mAccount = account;
    }

    public String getAccount() {
        return mAccount;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setRememberPassword(boolean rememberPassword) {
        mRememberPassword = rememberPassword;
    }

    public boolean isRememberPassword() {
        return mRememberPassword;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        mProfilePictureUrl = profilePictureUrl;
    }

    public String getProfilePictureUrl() {
        return mProfilePictureUrl;
    }

    public void setProfileBlob(byte[] profileBlob) {
        mProfileBlob = profileBlob;
    }

    public byte[] getProfileBlob() {
        return mProfileBlob;
    }

    public void setSex(String sex) {
        mSex = sex;
    }

    public String getSex() {
        return mSex;
    }

    public void setTel(String tel) {
        mTel = tel;
    }

    public String getTel() {
        return mTel;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getCity() {
        return mCity;
    }

    public String getRegion() {
        return mRegion;
    }

    public void setLevel(String level) {
        mLevel = level;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setUserTitle(String userTitle) {
        mUserTitle = userTitle;
    }

    public String getUserTitle() {
        return mUserTitle;
    }

    public int getCurrentExp() {
        return mCurrentExp;
    }

    public int getLevelExp() {
        return mLevelExp;
    }

    public void setDateline(Date dateline) {
        mDateline = dateline;
    }

    public Date getDateline() {
        return mDateline;
    }

    public String getStateDescription() {
        return mStateDescription;
    }

    public void setIsMyFriend(boolean myFriend) {
        mMyFriend = myFriend;
    }

    public boolean isMyFriend() {
        return mMyFriend;
    }

    public void setIsJoinOpenGame(boolean joinOpenGame) {
        mJoinOpenGame = joinOpenGame;
    }

    public boolean isJoinOpenGame() {
        return mJoinOpenGame;
    }

    /**
     * Receives one page of users, the page count and the current page number; failures go through
     * the inherited onFailure.
     */
    public static abstract class UserListCallback extends BaseCallback {
        public abstract void onSuccess(List<User> users, int pageCount, int currentPage);
    }

    /**
     * getUserInfo calls exactly one of these overloads on success: the user when the page holds
     * one, or else the message text.
     */
    public static abstract class LoadCallback extends BaseCallback {
        public abstract void onSuccess(User user);
        public abstract void onSuccess(String resultMessage);
    }

    public static abstract class SetTitleCallback extends BaseCallback {
        public abstract void onSuccess(String resultMessage);
    }

    /**
     * Receives no data, because deleteFriend ignores the response body.
     */
    public static abstract class DeleteFriendCallback extends BaseCallback {
        public abstract void onSuccess();
    }

    public static abstract class AcceptFriendApplyCallback extends BaseCallback {
        public abstract void onSuccess(String resultMessage);
    }

    public static abstract class IgnoreFriendApplyCallback extends BaseCallback {
        public abstract void onSuccess(String resultMessage);
    }
}
