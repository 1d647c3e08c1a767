/*
 * Loads, publishes and deletes Topical posts through NetRequest subclasses, and maps a Topical's
 * fields to named attributes. Each static request method first fills RequestArgs. It then launches
 * an anonymous POST request that needs login and resolves its path with getRelatedPath. The
 * request reports back through a typed callback: list calls get a page with its paging numbers,
 * while publish and delete get the response message. A wrong body type or an exception raised
 * inside the callback becomes onFailure with a localized message. getResourceClass supplies the
 * factory and per-field accessors that turn response data into Topical instances.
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

public class Topical extends Resource {

    private String mTopicalId;
    private String mUserId;
    private String mName;
    private String mContent;
    private String mCreateDate;
    private int mResponseNum;

    public Topical() {
    }

    /**
     * gameId is optional: a null or empty value leaves product_id out of the arguments entirely.
     * Paging numbers are sent as decimal strings, so pageNo 3 and pageSize 20 become "3" and "20".
     */
    public static void getAllTopicals(String gameId, int pageNo, int pageSize, final GetTopicalCallback callback) {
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
                return "POST";
            }

            @Override
            public String path() {
                // getRelatedPath turns the short route into the request path, unlike SynInstall,
                // which takes a full path from its caller.
                return getRelatedPath("topic/topic_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        // The page's count, current page and total rows are forwarded with the
                        // list; totalRows is a long while the other two are int.
                        callback.onSuccess(page.<Topical>getList(), page.getPageCount(), page.getCurrentPage(), page.getTotalRows());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This onFailure is the override below, so with a callback present the
                        // parse error goes to callback.onFailure.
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
     * Sends only the paging arguments; the isFriend flag travels in the route instead of the
     * arguments.
     */
    public static void getUserTopicals(final boolean isFriend, int pageNo, int pageSize, final GetTopicalCallback callback) {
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
                // isFriend is read when path() is called, which is why it is a final parameter
                // captured by the anonymous request. true selects the friends' topic list and
                // false the user's own list.
                return getRelatedPath(isFriend ? "topic/friend_topic_list" : "topic/my_topic_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        callback.onSuccess(page.<Topical>getList(), page.getPageCount(), page.getCurrentPage(), page.getTotalRows());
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
     * gameId is optional in the same way as in getAllTopicals. content is put into the arguments
     * unchecked, so an empty or null content is passed on as given.
     */
    public static void ReleaseTopicals(String gameId, String content, final ReleaseTopicalCallback callback) {
        RequestArgs args = new RequestArgs();
        if (!TextUtils.isEmpty(gameId)) args.put("product_id", gameId);
        args.put("content", content);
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
                return getRelatedPath("topic/release_topic");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // Only the Response message reaches the caller; a body that is not a
                        // Response falls into the catch and becomes onFailure.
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
     * The topic's id is sent under the "topic_id" key; the callback receives only the server's
     * message text.
     */
    public static void DeleteTopicals(String topicalId, final DeleteCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("topic_id", topicalId);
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
                return getRelatedPath("topic/delete_topic");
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

    public static ResourceClass getResourceClass(String resName) {
        // factory returns an empty Topical, which the accessors registered below then fill from
        // the named attributes.
        ResourceClass klass = new ResourceClass(Topical.class, resName) {
            @Override
            public Resource factory() {
                return new Topical();
            }
        };
        // mTopicalId has a getter but no setter, so this accessor is the only way to set it from
        // outside the class.
        klass.getAttributes().put("topicId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Topical) resource).mTopicalId = value;
            }

            public String get(Resource resource) {
                return ((Topical) resource).mTopicalId;
            }
        });
        klass.getAttributes().put("userId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Topical) resource).mUserId = value;
            }

            public String get(Resource resource) {
                return ((Topical) resource).mUserId;
            }
        });
        // The "nickName" attribute is stored in mName and exposed through getName and setName.
        klass.getAttributes().put("nickName", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Topical) resource).mName = value;
            }

            public String get(Resource resource) {
                return ((Topical) resource).mName;
            }
        });
        klass.getAttributes().put("content", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Topical) resource).mContent = value;
            }

            public String get(Resource resource) {
                return ((Topical) resource).mContent;
            }
        });
        klass.getAttributes().put("createDate", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Topical) resource).mCreateDate = value;
            }

            public String get(Resource resource) {
                return ((Topical) resource).mCreateDate;
            }
        });
        // Integer attribute: the int value is stored as given, with no range check.
        klass.getAttributes().put("responseNum", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Topical) resource).mResponseNum = value;
            }

            public int get(Resource resource) {
                return ((Topical) resource).mResponseNum;
            }
        });
        return klass;
    }

    public String getTopicalId() {
        return mTopicalId;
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

    public void setContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setResponseNum(int responseNum) {
        mResponseNum = responseNum;
    }

    public int getResponseNum() {
        return mResponseNum;
    }

    /**
     * The paging values match the arguments of onSuccess in the list requests: list, page count,
     * current page, then total rows as a long.
     */
    public static abstract class GetTopicalCallback extends BaseCallback {
        public abstract void onSuccess(List<Topical> topicals, int pageCount, int currentPage, long totalRows);
    }

    public static abstract class ReleaseTopicalCallback extends BaseCallback {
        public abstract void onSuccess(String resultMessage);
    }

    /**
     * Shared by DeleteTopicals; like ReleaseTopicalCallback it receives only the server's message
     * text.
     */
    public static abstract class DeleteCallback extends BaseCallback {
        public abstract void onSuccess(String resultMessage);
    }
}
