/*
 * Models a category entry with key, title, description and request path, and fetches the list of
 * these entries from the server. getMasterCategor builds an anonymous NetRequest that asks for
 * login and issues a GET to the category list path with no arguments. On success it casts the
 * response body to ListStatus.Page and hands that page's list to the caller's
 * MasterCategoryCallback. getResourceClass describes the same four fields to the resource layer as
 * named string attributes whose accessors write the private fields directly, so the attributes and
 * the public setters share one state.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class MasterCategory extends Resource {

    private String mCategoryKey;
    private String mTitle;
    private String mDescription;
    private String mRequestPath;

    public MasterCategory() {
    }

    /**
     * No arguments are sent, so the no-argument NetRequest constructor is used; nothing is
     * requested until launch is called at the end.
     */
    public static void getMasterCategor(final MasterCategoryCallback callback) {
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
                return getRelatedPath("master/master_category_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // A null callback makes success a no-op. Any exception inside the try, whether the
                // body is not a ListStatus.Page or the callback itself throws, is printed and then
                // reported through onFailure with the localized unexpected-format message.
                if (callback != null) {
                    try {
                        callback.onSuccess(((ListStatus.Page) responseBody).<MasterCategory>getList());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // Failures go to the callback when there is one; otherwise the base NetRequest
                // handling runs.
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Each call builds a new ResourceClass whose factory yields a blank MasterCategory. The keys
     * put here are the names under which the four fields are read and written, so renaming a key
     * changes that mapping.
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(MasterCategory.class, resName) {
            @Override
            public Resource factory() {
                return new MasterCategory();
            }
        };
        klass.getAttributes().put("categoryKey", new StringAttribute() {
            // The accessors cast the given Resource to MasterCategory, so passing any other
            // Resource type throws ClassCastException.
            public void set(Resource resource, String value) {
                ((MasterCategory) resource).mCategoryKey = value;
            }

            public String get(Resource resource) {
                return ((MasterCategory) resource).mCategoryKey;
            }
        });
        klass.getAttributes().put("title", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((MasterCategory) resource).mTitle = value;
            }

            public String get(Resource resource) {
                return ((MasterCategory) resource).mTitle;
            }
        });
        klass.getAttributes().put("description", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((MasterCategory) resource).mDescription = value;
            }

            public String get(Resource resource) {
                return ((MasterCategory) resource).mDescription;
            }
        });
        klass.getAttributes().put("requestPath", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((MasterCategory) resource).mRequestPath = value;
            }

            public String get(Resource resource) {
                return ((MasterCategory) resource).mRequestPath;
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

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setRequestPath(String requestPath) {
        mRequestPath = requestPath;
    }

    public String getRequestPath() {
        return mRequestPath;
    }

    /**
     * Adds the typed list success method on top of BaseCallback; failures arrive through
     * onFailure, which this class does not declare itself.
     */
    public static abstract class MasterCategoryCallback extends BaseCallback {
        public abstract void onSuccess(List<MasterCategory> masterCategories);
    }
}
