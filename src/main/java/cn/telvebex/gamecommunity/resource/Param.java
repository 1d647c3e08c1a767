/*
 * Holds a named value with an order number and sends one account-related update request.
 * updateSynInstall posts the account, password, source and config id under name, password, source
 * and config_id to the path given in action, and then launches the request. The response's message
 * or the failure goes to a SimpleCallback. getResourceClass maps cname, value and orderNum onto
 * the private fields.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.SimpleCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

public class Param extends Resource {

    private String mCname;
    private String mValue;
    private int mOrderNum;

    public Param() {
    }

    /**
     * action is returned unchanged from path() and used as the whole path, whereas the other
     * requests wrap their path in getRelatedPath. It is captured by the anonymous request, which
     * reads it when path() is called.
     */
    public static void updateSynInstall(final String action, String account, String password, String source, String configId, final SimpleCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("name", account);
        args.put("password", password);
        args.put("source", source);
        args.put("config_id", configId);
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
                return action;
            }

            @Override
            public void onSuccess(Object responseBody) {
                // A success with no callback does nothing. A body that is not a Response, or an
                // exception thrown from the callback, is reported through onFailure with the
                // unexpected-format text.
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
                // Failures go to the callback when it is present and otherwise to the base
                // NetRequest handling.
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Builds a new ResourceClass on each call. orderNum uses IntegerAttribute and defaults to 0,
     * while cname and value are strings that start null, and every accessor casts the Resource to
     * Param.
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(Param.class, resName) {
            @Override
            public Resource factory() {
                return new Param();
            }
        };
        klass.getAttributes().put("cname", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Param) resource).mCname = value;
            }

            public String get(Resource resource) {
                return ((Param) resource).mCname;
            }
        });
        klass.getAttributes().put("value", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Param) resource).mValue = value;
            }

            public String get(Resource resource) {
                return ((Param) resource).mValue;
            }
        });
        klass.getAttributes().put("orderNum", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Param) resource).mOrderNum = value;
            }

            public int get(Resource resource) {
                return ((Param) resource).mOrderNum;
            }
        });
        return klass;
    }

    /**
     * cname and orderNum have only getters, so they change only through their attributes.
     */
    public String getCname() {
        return mCname;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    public int getOrderNum() {
        return mOrderNum;
    }
}
