/*
 * Models a private or system message and wraps the message endpoints: sending, paged listing of
 * the inbox, system messages and a single conversation, and deleting a conversation or one
 * message. Each static call fills RequestArgs, builds an anonymous NetRequest that asks for login
 * and POSTs to a path under message/, and then calls launch. Send and delete calls report the
 * response's message text to a SendCallback or DeleteCallback. List calls cast the body to
 * ListStatus.Page and pass its list, page count and current page to a ReceiveCallback.
 * getResourceClass maps the named attributes onto the private fields and converts messageId
 * between its long field and string form.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class Message extends Resource {

    /**
     * Stored as a long but exposed to the attribute layer as a string; see the messageId attribute
     * below.
     */
    private long mMessageId;
    private String mMessageFromId;
    private String mMessageFrom;
    private String mProfilePictureUrl;
    private String mSubject;
    private String mContent;
    private String mDateline;
    private int mType;
    private int mCount;
    private int mNewCount;

    public Message() {
    }

    /**
     * The recipient id is sent under uid and the text under content.
     */
    public static void sendMessage(String userId, String content, final SendCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("uid", userId);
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
                return getRelatedPath("message/send_message");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // On success the callback gets the Response's message text rather than a resource.
                // A body that is not a Response, or an exception thrown by the callback, ends in
                // onFailure with the unexpected-format text.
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
                // Without a callback a failure falls back to the base NetRequest behavior, while a
                // success without one is simply dropped.
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * pageNo and pageSize are sent as decimal strings, so page 2 with 20 per page becomes pageNo
     * "2" and pageSize "20". No range check is made, so zero or negative values are passed through
     * unchanged.
     */
    public static void receiveMessages(int pageNo, int pageSize, final ReceiveCallback callback) {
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
                return getRelatedPath("message/message_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // The cast comes first, so a body of another type throws
                        // ClassCastException inside the try and is reported as an unexpected
                        // format instead of reaching the callback.
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        callback.onSuccess(page.<Message>getList(), page.getPageCount(), page.getCurrentPage());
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
     * Same arguments, callback and page handling as receiveMessages; only the path differs.
     */
    public static void getSystemMessages(int pageNo, int pageSize, final ReceiveCallback callback) {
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
                return getRelatedPath("message/system_message_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        callback.onSuccess(page.<Message>getList(), page.getPageCount(), page.getCurrentPage());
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
     * Adds the other party's id under uid to the paging arguments, the same key sendMessage uses
     * for the recipient.
     */
    public static void getMessageSession(String fromId, int pageNo, int pageSize, final ReceiveCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("uid", fromId);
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
                return getRelatedPath("message/message_session");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        callback.onSuccess(page.<Message>getList(), page.getPageCount(), page.getCurrentPage());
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
     * Identifies the conversation only by the other party's id, sent as uid, whereas deleteMessage
     * targets a single message by message_id.
     */
    public static void deleteMessageSession(String fromId, final DeleteCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("uid", fromId);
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
                return getRelatedPath("message/delete_session");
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
     * messageId goes out as its decimal string, so 1234567890123 becomes "1234567890123", the same
     * form the messageId attribute produces.
     */
    public static void deleteMessage(long messageId, final DeleteCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("message_id", String.valueOf(messageId));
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
                return getRelatedPath("message/delete_message");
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
     * Builds a fresh ResourceClass on each call. Its factory gives a blank Message whose messageId
     * is 0, whose int fields are 0 and whose strings are null until attributes are set.
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(Message.class, resName) {
            @Override
            public Resource factory() {
                return new Message();
            }
        };
        // Long.parseLong throws NumberFormatException for null, empty or non-numeric text, so "42"
        // stores 42L but "abc" fails. get reverses the conversion with String.valueOf, turning the
        // default 0 into "0".
        klass.getAttributes().put("messageId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Message) resource).mMessageId = Long.parseLong(value);
            }

            public String get(Resource resource) {
                return String.valueOf(((Message) resource).mMessageId);
            }
        });
        // The key fromId feeds mMessageFromId and fromName feeds mMessageFrom; they are read back
        // through getMessageFromId and getMessageFrom.
        klass.getAttributes().put("fromId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Message) resource).mMessageFromId = value;
            }

            public String get(Resource resource) {
                return ((Message) resource).mMessageFromId;
            }
        });
        klass.getAttributes().put("fromName", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Message) resource).mMessageFrom = value;
            }

            public String get(Resource resource) {
                return ((Message) resource).mMessageFrom;
            }
        });
        klass.getAttributes().put("profileUrl", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Message) resource).mProfilePictureUrl = value;
            }

            public String get(Resource resource) {
                return ((Message) resource).mProfilePictureUrl;
            }
        });
        klass.getAttributes().put("subject", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Message) resource).mSubject = value;
            }

            public String get(Resource resource) {
                return ((Message) resource).mSubject;
            }
        });
        klass.getAttributes().put("content", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Message) resource).mContent = value;
            }

            public String get(Resource resource) {
                return ((Message) resource).mContent;
            }
        });
        klass.getAttributes().put("dateline", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Message) resource).mDateline = value;
            }

            public String get(Resource resource) {
                return ((Message) resource).mDateline;
            }
        });
        // type, count and newCount use IntegerAttribute, so they are set as ints and stay 0 until
        // assigned.
        klass.getAttributes().put("type", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Message) resource).mType = value;
            }

            public int get(Resource resource) {
                return ((Message) resource).mType;
            }
        });
        klass.getAttributes().put("count", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Message) resource).mCount = value;
            }

            public int get(Resource resource) {
                return ((Message) resource).mCount;
            }
        });
        klass.getAttributes().put("newCount", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Message) resource).mNewCount = value;
            }

            public int get(Resource resource) {
                return ((Message) resource).mNewCount;
            }
        });
        return klass;
    }

    /**
     * messageId, fromId, fromName, subject, count and newCount have getters only, so they are
     * filled only through the attributes above.
     */
    public long getMessageId() {
        return mMessageId;
    }

    public String getMessageFromId() {
        return mMessageFromId;
    }

    public String getMessageFrom() {
        return mMessageFrom;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        mProfilePictureUrl = profilePictureUrl;
    }

    public String getProfilePictureUrl() {
        return mProfilePictureUrl;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public void setDateline(String dateline) {
        mDateline = dateline;
    }

    public String getDateline() {
        return mDateline;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public int getCount() {
        return mCount;
    }

    public int getNewCount() {
        return mNewCount;
    }

    /**
     * SendCallback and DeleteCallback have the same shape: a single String success method fed from
     * the Response's message.
     */
    public static abstract class SendCallback extends BaseCallback {
        public abstract void onSuccess(String message);
    }

    public static abstract class DeleteCallback extends BaseCallback {
        public abstract void onSuccess(String message);
    }

    /**
     * pageCount and currentPage are passed through from the ListStatus.Page as given, without
     * adjustment.
     */
    public static abstract class ReceiveCallback extends BaseCallback {
        public abstract void onSuccess(List<Message> messages, int pageCount, int currentPage);
    }
}
