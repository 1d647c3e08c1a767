/*
 * Holds one module entry with a key, a name, a parent key, a display order and an icon byte array.
 * getResourceClass exposes the first four as named attributes whose accessors write the private
 * fields directly. The class makes no network calls.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;

public class Module extends Resource {

    private String mKey;
    private String mName;
    private String mParentKey;
    private int mShowOrder;
    /**
     * Not registered as an attribute, so only setModuleIconBlob assigns it, storing the array
     * reference it is given.
     */
    private byte[] mModuleIconBlob;

    public Module() {
    }

    /**
     * Each call builds a new ResourceClass whose factory returns a blank Module. The accessors
     * cast the Resource to Module and throw ClassCastException for any other type.
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(Module.class, resName) {
            @Override
            public Resource factory() {
                return new Module();
            }
        };
        klass.getAttributes().put("key", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Module) resource).mKey = value;
            }

            public String get(Resource resource) {
                return ((Module) resource).mKey;
            }
        });
        klass.getAttributes().put("name", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Module) resource).mName = value;
            }

            public String get(Resource resource) {
                return ((Module) resource).mName;
            }
        });
        klass.getAttributes().put("parentKey", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Module) resource).mParentKey = value;
            }

            public String get(Resource resource) {
                return ((Module) resource).mParentKey;
            }
        });
        // showOrder is the only IntegerAttribute, so it stays 0 until set, while key, name and
        // parentKey are strings that start null.
        klass.getAttributes().put("showOrder", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Module) resource).mShowOrder = value;
            }

            public int get(Resource resource) {
                return ((Module) resource).mShowOrder;
            }
        });
        return klass;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * parentKey and showOrder have getters but no setters, so they change only through their
     * attributes.
     */
    public String getParentKey() {
        return mParentKey;
    }

    public int getShowOrder() {
        return mShowOrder;
    }

    public void setModuleIconBlob(byte[] moduleIconBlob) {
        mModuleIconBlob = moduleIconBlob;
    }

}
