/*
 * Describes a login reply as a Response subclass whose descriptor carries the status attributes
 * plus a user, a category version, categories and modules. The factory creates an empty instance,
 * and each attribute's setter and getter reach the private fields directly. The user is held as a
 * single object while its attribute is list-shaped, so set and get convert between a list and one
 * value. The getters return whatever the setters stored.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Module;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 登录（账号、自动注册、令牌）的响应：登录的用户、配置信息的版本、分类和系统模块
 */
public class LoginResponse extends Response {

    /**
     * Holds at most one user, although the attribute that fills it works with lists.
     */
    private User mUser;
    private int mCategoryVersion;
    /**
     * Empty until the categories attribute is set, after which it is the very list the setter
     * received.
     */
    private List<Category> mCategories = new ArrayList<Category>();
    private List<Module> mModules = new ArrayList<Module>();

    public User getUser() {
        return mUser;
    }

    public int getCategoryVersion() {
        return mCategoryVersion;
    }

    public List<Category> getCategories() {
        return mCategories;
    }

    public List<Module> getModules() {
        return mModules;
    }

    @SuppressWarnings("unchecked")
    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(LoginResponse.class, "loginResponse") {
            @Override
            public Resource factory() {
                return new LoginResponse();
            }
        };
        // Runs first so status and message are present on every login reply. Their setters cast to
        // Response, which this class extends.
        addStatusAttributes(klass);
        // <user> 直接作为子元素
        klass.getAttributes().put("users", new ArrayAttribute(User.class) {
            // Keeps only the first element. An empty list clears the user to null, and any further
            // users are dropped: two user elements leave mUser set to the first.
            public void set(Resource resource, List<?> values) {
                ((LoginResponse) resource).mUser = values.isEmpty() ? null : (User) values.get(0);
            }

            // Returns null instead of an empty list when there is no user. Otherwise it returns an
            // immutable one-element list, so callers can't add users through it.
            public List<? extends Resource> get(Resource resource) {
                User user = ((LoginResponse) resource).mUser;
                return user == null ? null : Collections.singletonList(user);
            }
        });
        klass.getAttributes().put("categoryVersion", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((LoginResponse) resource).mCategoryVersion = value;
            }

            public int get(Resource resource) {
                return ((LoginResponse) resource).mCategoryVersion;
            }
        });
        klass.getAttributes().put("categories", new ArrayAttribute(Category.class) {
            public void set(Resource resource, List<?> values) {
                ((LoginResponse) resource).mCategories = (List<Category>) values;
            }

            public List<? extends Resource> get(Resource resource) {
                return ((LoginResponse) resource).mCategories;
            }
        });
        klass.getAttributes().put("modules", new ArrayAttribute(Module.class) {
            // The list is stored as handed over without copying, so getModules returns that same
            // list.
            public void set(Resource resource, List<?> values) {
                ((LoginResponse) resource).mModules = (List<Module>) values;
            }

            public List<? extends Resource> get(Resource resource) {
                return ((LoginResponse) resource).mModules;
            }
        });
        return klass;
    }
}
