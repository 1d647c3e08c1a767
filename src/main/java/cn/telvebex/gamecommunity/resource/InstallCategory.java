/*
 * Fetches the install category list and describes how each category record becomes an
 * InstallCategory. getInstallCategory sends an argument-free GET to config/install_category_list
 * and passes the items of the returned ListStatus.Page to InstallCategoryCallback.
 * getResourceClass registers a factory and three string attributes, "categoryKey", "title" and
 * "requestPath", which fill the private fields the getters return.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class InstallCategory extends Resource {

    private String mCategoryKey;
    private String mTitle;
    private String mRequestPath;

    public InstallCategory() {
    }

    public static void getInstallCategory(final InstallCategoryCallback callback) {
        // Uses the no-argument NetRequest constructor because this request carries no parameters.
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
                return getRelatedPath("config/install_category_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // With a null callback a successful response is ignored, while a failure still
                // reaches NetRequest's default onFailure.
                if (callback != null) {
                    try {
                        // A body that is not a Page makes the cast throw; the catch prints it and
                        // reports the localized unexpected-format message through onFailure, which
                        // forwards to the callback.
                        callback.onSuccess(((ListStatus.Page) responseBody).<InstallCategory>getList());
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
     * Each attribute setter stores the raw string, null included, with no parsing, so unlike the
     * numeric attributes in GameUser none of these can fail on format.
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(InstallCategory.class, resName) {
            @Override
            public Resource factory() {
                return new InstallCategory();
            }
        };
        klass.getAttributes().put("categoryKey", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((InstallCategory) resource).mCategoryKey = value;
            }

            public String get(Resource resource) {
                return ((InstallCategory) resource).mCategoryKey;
            }
        });
        klass.getAttributes().put("title", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((InstallCategory) resource).mTitle = value;
            }

            public String get(Resource resource) {
                return ((InstallCategory) resource).mTitle;
            }
        });
        // requestPath is stored as given; nothing in this class builds a request from it.
        klass.getAttributes().put("requestPath", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((InstallCategory) resource).mRequestPath = value;
            }

            public String get(Resource resource) {
                return ((InstallCategory) resource).mRequestPath;
            }
        });
        return klass;
    }

    public void setCategoryKey(String categoryKey) {
        mCategoryKey = categoryKey;
    }

    public String getCategoryKey() {
        return mCategoryKey;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setRequestPath(String requestPath) {
        mRequestPath = requestPath;
    }

    public String getRequestPath() {
        return mRequestPath;
    }

    /**
     * Callback for getInstallCategory; the list handed over is the Page's own list object, not a
     * copy.
     */
    public static abstract class InstallCategoryCallback extends BaseCallback {
        public abstract void onSuccess(List<InstallCategory> installCategories);
    }
}
