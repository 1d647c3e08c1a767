/*
 * Models one reply in a topic thread and wraps the three reply calls to the server: post a reply,
 * list replies by page, and delete a reply. Each call packs its fields into RequestArgs, builds an
 * anonymous NetRequest that needs a login, uses POST and a path from getRelatedPath, then launches
 * it. On success the response body is cast to the expected type and handed to the callback; any
 * exception there, including a failing cast, is routed to onFailure with a localized format error.
 * getResourceClass maps the reply element's children onto the private fields, parsing the date
 * with Const.DATE_TIME.
 */
package cn.telvebex.gamecommunity.resource;

import android.text.TextUtils;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class ReplyTopical extends Resource {

    private String mReplyTopicalId;
    private String mUserId;
    private String mName;
    private String mContent;
    private Date mReplyDate;

    public ReplyTopical() {
    }

    /**
     * Sends topic_id and content always; reply_id is added only when replyId is non-empty, so a
     * null or "" replyId leaves it out of the request.
     */
    public static void replyTopical(String topicalId, String replyId, String content, final ReplyTopicalCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("topic_id", topicalId);
        if (!TextUtils.isEmpty(replyId)) args.put("reply_id", replyId);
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
                return getRelatedPath("topic/reply_topic");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // Both a body that is not a Response (ClassCastException) and an exception
                        // thrown by the callback's own onSuccess land in the catch, so the
                        // callback may then see onFailure as well.
                        callback.onSuccess(((Response) responseBody).getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This call dispatches to the onFailure override below, so the message
                        // reaches the callback rather than NetRequest's default.
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // With no callback, failures fall back to NetRequest's own handling, while
                // successes above are dropped.
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * pageNo and pageSize travel as decimal strings, e.g. page 2 of size 20 sends "2" and "20".
     */
    public static void getReplyTopicals(String topicalId, int pageNo, int pageSize, final GetReplyTopicalCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("topic_id", topicalId);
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
                return getRelatedPath("topic/reply_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        // The page's mine entry is read as the Topical itself and its list as the
                        // replies; page count, current page and total rows pass through unchanged.
                        callback.onSuccess(page.<Topical>getMine(), page.<ReplyTopical>getList(), page.getPageCount(), page.getCurrentPage(), page.getTotalRows());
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
     * Only reply_id is sent; success reports the server's message string.
     */
    public static void deleteReply(String replyId, final DeleteReplyCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("reply_id", replyId);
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
                return getRelatedPath("topic/delete_reply");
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
     * Element names differ from field names here: replyId fills mReplyTopicalId and nickName fills
     * mName.
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(ReplyTopical.class, resName) {
            @Override
            public Resource factory() {
                return new ReplyTopical();
            }
        };
        klass.getAttributes().put("replyId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((ReplyTopical) resource).mReplyTopicalId = value;
            }

            public String get(Resource resource) {
                return ((ReplyTopical) resource).mReplyTopicalId;
            }
        });
        klass.getAttributes().put("userId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((ReplyTopical) resource).mUserId = value;
            }

            public String get(Resource resource) {
                return ((ReplyTopical) resource).mUserId;
            }
        });
        klass.getAttributes().put("nickName", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((ReplyTopical) resource).mName = value;
            }

            public String get(Resource resource) {
                return ((ReplyTopical) resource).mName;
            }
        });
        klass.getAttributes().put("content", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((ReplyTopical) resource).mContent = value;
            }

            public String get(Resource resource) {
                return ((ReplyTopical) resource).mContent;
            }
        });
        klass.getAttributes().put("replyDate", new StringAttribute() {
            public void set(Resource resource, String value) {
                // On a ParseException the stack trace is printed and mReplyDate keeps its previous
                // value, null for a fresh instance.
                try {
                    ((ReplyTopical) resource).mReplyDate = Const.DATE_TIME.parse(value);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            public String get(Resource resource) {
                // Formats back with the same Const.DATE_TIME used by set; an unset date yields
                // null.
                return ((ReplyTopical) resource).mReplyDate == null ? null : Const.DATE_TIME.format(((ReplyTopical) resource).mReplyDate);
            }
        });
        return klass;
    }

    /**
     * No setter; this id is written only by the replyId attribute.
     */
    public String getReplyTopicalId() {
        return mReplyTopicalId;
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

    /**
     * Also attribute-only; null when replyDate was missing or failed to parse.
     */
    public Date getReplyDate() {
        return mReplyDate;
    }

    /**
     * Each callback type adds one onSuccess shape to BaseCallback; failures arrive through
     * onFailure(String).
     */
    public static abstract class ReplyTopicalCallback extends BaseCallback {
        public abstract void onSuccess(String message);
    }

    public static abstract class GetReplyTopicalCallback extends BaseCallback {
        /**
         * Receives the topic first, then the replies of the requested page and the paging counts.
         */
        public abstract void onSuccess(Topical topical, List<ReplyTopical> replyTopicals, int pageCount, int currentPage, long totalRows);
    }

    public static abstract class DeleteReplyCallback extends BaseCallback {
        public abstract void onSuccess(String message);
    }
}
