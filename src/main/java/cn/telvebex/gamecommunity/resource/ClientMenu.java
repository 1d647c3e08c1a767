/*
 * Loads the client menu entries with a login-only GET to sharing/client_menu_list and passes the
 * parsed list to a MenuCategoryCallback, or a failure message when the body has an unexpected
 * shape. getResourceClass maps the response keys onto the private fields and collapses the
 * "prompt" array into at most one PromptDialog.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.Collections;
import java.util.List;

public class ClientMenu extends Resource {

    private String mMenuKey;
    private String mMenuName;
    private String mIconKey;
    private String mRequestPath;
    /**
     * Holds at most one dialog; null when the response had no prompt or an empty one.
     */
    private PromptDialog mPromptDialog;

    public ClientMenu() {
    }

    /**
     * Sends no arguments; a null callback drops the result and leaves failures to NetRequest's
     * default onFailure.
     */
    public static void getClientMenuCategory(final MenuCategoryCallback callback) {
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
                return getRelatedPath("sharing/client_menu_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // The cast to ListStatus.Page and the generic getList() both run inside
                        // the try, so a body of the wrong type ends in onFailure with the
                        // localized format message.
                        callback.onSuccess(((ListStatus.Page) responseBody).<ClientMenu>getList());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            // With a callback the failure goes to it; without one, NetRequest's default handling
            // runs.
            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Each call builds a new descriptor whose factory() creates empty ClientMenu instances for the
     * attributes below to fill.
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(ClientMenu.class, resName) {
            @Override
            public Resource factory() {
                return new ClientMenu();
            }
        };
        klass.getAttributes().put("menuKey", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((ClientMenu) resource).mMenuKey = value;
            }

            public String get(Resource resource) {
                return ((ClientMenu) resource).mMenuKey;
            }
        });
        klass.getAttributes().put("menuName", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((ClientMenu) resource).mMenuName = value;
            }

            public String get(Resource resource) {
                return ((ClientMenu) resource).mMenuName;
            }
        });
        klass.getAttributes().put("iconKey", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((ClientMenu) resource).mIconKey = value;
            }

            public String get(Resource resource) {
                return ((ClientMenu) resource).mIconKey;
            }
        });
        klass.getAttributes().put("requestPath", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((ClientMenu) resource).mRequestPath = value;
            }

            public String get(Resource resource) {
                return ((ClientMenu) resource).mRequestPath;
            }
        });
        // Parsed as an array of PromptDialog, but set keeps only the first element: a list of
        // three dialogs leaves just the first, and an empty list sets the field to null.
        klass.getAttributes().put("prompt", new ArrayAttribute(PromptDialog.class) {
            public void set(Resource resource, List<?> values) {
                ((ClientMenu) resource).mPromptDialog = values.isEmpty() ? null : (PromptDialog) values.get(0);
            }

            // Returns null rather than an empty list when there is no dialog; otherwise a
            // one-element immutable list.
            public List<? extends Resource> get(Resource resource) {
                return ((ClientMenu) resource).mPromptDialog == null ? null : Collections.singletonList(((ClientMenu) resource).mPromptDialog);
            }
        });
        return klass;
    }

    public String getMenuKey() {
        return mMenuKey;
    }

    public String getMenuName() {
        return mMenuName;
    }

    public void setIconKey(String iconKey) {
        mIconKey = iconKey;
    }

    public String getIconKey() {
        return mIconKey;
    }

    public void setRequestPath(String requestPath) {
        mRequestPath = requestPath;
    }

    public String getRequestPath() {
        return mRequestPath;
    }

    public void setPromptDialog(PromptDialog promptDialog) {
        mPromptDialog = promptDialog;
    }

    public PromptDialog getPromptDialog() {
        return mPromptDialog;
    }

    /**
     * Receives the full menu list from one request; there is no paging.
     */
    public static abstract class MenuCategoryCallback extends BaseCallback {
        public abstract void onSuccess(List<ClientMenu> clientMenus);
    }
}
