/*
 * Fetches a login token for an IMSI plus a random value and holds the result. getLoginToken sends
 * a GET to get_token that does not ask for login, then hands the single resource taken from the
 * response page with getMine to a TokenCallback. getResourceClass maps the token and imsi
 * attributes onto the private fields; there are only getters, so a UserToken's values come from
 * that mapping.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class UserToken extends Resource {

    private String mToken;
    private String mIMSI;

    public UserToken() {
    }

    /**
     * Both arguments are put into the request as given, with no emptiness check, unlike the uid in
     * UserGame.getUserGames.
     */
    public static void getLoginToken(String imsi, String random, final TokenCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("imsi", imsi);
        args.put("random", random);
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return false;
            }

            @Override
            public String method() {
                return "GET";
            }

            @Override
            public String path() {
                return getRelatedPath("get_token");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    // A response that is not a ListStatus.Page, or an exception thrown by the
                    // callback itself, is printed and reported through onFailure with the
                    // localized unexpected-format message, so the caller's onFailure may follow a
                    // partly run onSuccess.
                    try {
                        callback.onSuccess(((ListStatus.Page) responseBody).<UserToken>getMine());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // With no callback, failures fall back to the base NetRequest handling while
                // successes are silently dropped.
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(UserToken.class, resName) {
            @Override
            public Resource factory() {
                return new UserToken();
            }
        };
        klass.getAttributes().put("token", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((UserToken) resource).mToken = value;
            }

            public String get(Resource resource) {
                return ((UserToken) resource).mToken;
            }
        });
        klass.getAttributes().put("imsi", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((UserToken) resource).mIMSI = value;
            }

            public String get(Resource resource) {
                return ((UserToken) resource).mIMSI;
            }
        });
        return klass;
    }

    public String getToken() {
        return mToken;
    }

    public String getIMSI() {
        return mIMSI;
    }

    /**
     * Callers implement onSuccess to receive the token; onFailure comes from BaseCallback.
     */
    public static abstract class TokenCallback extends BaseCallback {
        public abstract void onSuccess(UserToken token);
    }
}
