/*
 * Sends three account actions for the signed-in user (adding a friend, changing the nickname and
 * changing the password), each as a POST built from RequestArgs and an anonymous NetRequest that
 * is launched at once. Every request returns true from wantsLogin and resolves its path through
 * getRelatedPath. Results reach the caller through the nested callbacks: BefriendCallback gets no
 * data, while UpdateInfoCallback receives the message of the Response body. With a null callback a
 * success is dropped and a failure goes to NetRequest's own onFailure.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class CurrentUser extends User {


    public CurrentUser() {
    }

    /**
     * Posts the target id under "uid" to friend/add_friend; the response body is never read, so
     * any successful reply counts as done.
     */
    public static void beFriend(String userId, final BefriendCallback callback) {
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
                return getRelatedPath("friend/add_friend");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // The try also encloses the caller's own onSuccess, so an exception thrown inside
                // it is printed and then reported through onFailure with the localized
                // unexpected-format message; one request can then reach both callback methods.
                if (callback != null) {
                    try {
                        callback.onSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            // Without a callback the failure falls back to NetRequest's default handling, so
            // errors are not silently dropped the way successes are.
            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Sends the new nickname under "nickName"; on success the body is cast to Response and its
     * message is passed on, and a failed cast becomes the same unexpected-format failure.
     */
    public static void modifyName(String name, final UpdateInfoCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("nickName", name);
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
                return getRelatedPath("user/modify_name");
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
     * Both passwords go in one POST under "oldPassword" and "newPassword"; as in modifyName,
     * success passes on the Response message.
     */
    public static void modifyPwd(String oldPassword, String newPassword, final UpdateInfoCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("oldPassword", oldPassword);
        args.put("newPassword", newPassword);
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
                return getRelatedPath("user/modify_password");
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
     * Callback for beFriend; failures arrive through the onFailure(String) that the request calls
     * on BaseCallback.
     */
    public static abstract class BefriendCallback extends BaseCallback {
        public abstract void onSuccess();
    }

    /**
     * Shared by modifyName and modifyPwd; successInfo is the message taken from the Response body.
     */
    public static abstract class UpdateInfoCallback extends BaseCallback {
        public abstract void onSuccess(String successInfo);
    }
}
