/*
 * Models a category record with ids, key, name, description, icon URL and downloaded icon bytes.
 * getResourceClass maps the six text fields onto attributes so parsed XML can fill an instance.
 * The icon bytes have no attribute; they are set by the icon helpers or by setBlob. The three
 * getCategoryIcon overloads download the icon, store its bytes on the category and update the
 * category through DBHelper. Depending on the target passed, they then notify a list adapter, send
 * a Handler message or set an ImageView.
 */
package cn.telvebex.gamecommunity.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import cn.telvebex.gamecommunity.adapter.BaseListAdapter;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.utility.Util;

public class Category extends Resource {

    private String mCategoryId;
    private String mParentId;
    private String mKey;
    private String mName;
    private String mDescription;
    private String mIconUrl;
    /**
     * These are the raw icon bytes; unlike the Achievement helpers, no corner rounding is applied
     * before storing.
     */
    private byte[] mBlob;

    public Category() {
    }

    /**
     * The overloads differ only in whom they tell afterwards. The bytes are set and the database
     * updated first in each, so the target always sees the stored blob.
     */
    public static void getCategoryIcon(final Context context, final BaseListAdapter adapter, final Category category) {
        Util.getBitmap(category.getIconUrl(), new IHttpRsp() {
            @Override
            public void onSuccess(Object response) {
                // The category is changed in place, so any list holding this same instance sees
                // the new bytes.
                category.setBlob(Util.getBytesFromBitmapRes((Bitmap) response));
                DBHelper.getHelper(context).updateCategory(category);
                adapter.refreshIcons(category);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exception) {

            }
        });
    }

    /**
     * Tells a Handler instead of an adapter. The receiver gets a message with what 0 and the
     * updated category as obj, which it has to cast back.
     */
    public static void getCategoryIcon(final Context context, final Handler handler, final Category category) {
        Util.getBitmap(category.getIconUrl(), new IHttpRsp() {
            @Override
            public void onSuccess(Object response) {
                category.setBlob(Util.getBytesFromBitmapRes((Bitmap) response));
                DBHelper.getHelper(context).updateCategory(category);
                // obtainMessage takes a Message from the pool, filled with what 0 and this
                // category.
                handler.sendMessage(handler.obtainMessage(0, category));
            }

            @Override
            public void onFailure(String exception) {

            }
        });
    }

    /**
     * Unlike the Achievement ImageView helper, this checks for no stored bytes and sets no
     * placeholder. It downloads on every call.
     */
    public static void getCategoryIcon(final Context context, final ImageView icon, final Category category) {
        Util.getBitmap(category.getIconUrl(), new IHttpRsp() {
            @Override
            public void onSuccess(Object response) {
                category.setBlob(Util.getBytesFromBitmapRes((Bitmap) response));
                DBHelper.getHelper(context).updateCategory(category);
                // The downloaded bitmap itself is shown, not one decoded from the stored bytes.
                icon.setImageBitmap((Bitmap) response);
            }

            // On failure the view keeps whatever image it had.
            @Override
            public void onFailure(String exception) {

            }
        });
    }

    /**
     * Registers six string attributes keyed by the names parsed data uses. resName goes to
     * ResourceClass unchanged, and factory makes the empty Category that the attributes then fill.
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(Category.class, resName) {
            @Override
            public Resource factory() {
                return new Category();
            }
        };
        // Each attribute casts the Resource to Category, so the map only works on instances of
        // this class.
        klass.getAttributes().put("categoryId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Category) resource).mCategoryId = value;
            }

            public String get(Resource resource) {
                return ((Category) resource).mCategoryId;
            }
        });
        klass.getAttributes().put("parentId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Category) resource).mParentId = value;
            }

            public String get(Resource resource) {
                return ((Category) resource).mParentId;
            }
        });
        klass.getAttributes().put("key", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Category) resource).mKey = value;
            }

            public String get(Resource resource) {
                return ((Category) resource).mKey;
            }
        });
        klass.getAttributes().put("name", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Category) resource).mName = value;
            }

            public String get(Resource resource) {
                return ((Category) resource).mName;
            }
        });
        klass.getAttributes().put("description", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Category) resource).mDescription = value;
            }

            public String get(Resource resource) {
                return ((Category) resource).mDescription;
            }
        });
        klass.getAttributes().put("iconUrl", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Category) resource).mIconUrl = value;
            }

            public String get(Resource resource) {
                return ((Category) resource).mIconUrl;
            }
        });
        return klass;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public String getParentId() {
        return mParentId;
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

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    /**
     * The blob holds the bytes from Util.getBytesFromBitmapRes. It is null on a new instance until
     * an icon is fetched or set.
     */
    public void setBlob(byte[] blob) {
        mBlob = blob;
    }

    public byte[] getBlob() {
        return mBlob;
    }
}
