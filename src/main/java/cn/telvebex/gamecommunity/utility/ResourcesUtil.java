/*
 * Gives the community code lookups by resource name by passing each call to the billing SDK's
 * ResourcesUtil. Most methods return an int resource id. getContext returns a Context, getRString
 * returns text, and getDrawable loads an actual Drawable.
 */
package cn.telvebex.gamecommunity.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 社区的资源（布局、id、字符串、图片、数组、样式、尺寸）都按名称在应用的包中查找（计费SDK的ResourcesUtil）
 */
public class ResourcesUtil {

    public static void init(Context context) {
        cn.telvebex.sdk.util.ResourcesUtil.init(context);
    }

    public static Context getContext() {
        return cn.telvebex.sdk.util.ResourcesUtil.getContext();
    }

    public static int getId(String name) {
        return cn.telvebex.sdk.util.ResourcesUtil.getId(name);
    }

    public static int getLayout(String name) {
        return cn.telvebex.sdk.util.ResourcesUtil.getLayout(name);
    }

    public static int getString(String name) {
        return cn.telvebex.sdk.util.ResourcesUtil.getString(name);
    }

    public static int getArray(String name) {
        return cn.telvebex.sdk.util.ResourcesUtil.getArray(name);
    }

    public static int getStyle(String name) {
        return cn.telvebex.sdk.util.ResourcesUtil.getStyle(name);
    }

    /**
     * 图片
     */
    public static Drawable getDrawable(String name) {
        // Resolves the name to an id through getDrawableId, then loads the drawable from the
        // Resources of the Context that getContext returns.
        return getContext().getResources().getDrawable(getDrawableId(name));
    }

    /**
     * 图片资源id
     */
    public static int getDrawableId(String name) {
        // The SDK method named getDrawable is used here as the lookup that returns an int id.
        return cn.telvebex.sdk.util.ResourcesUtil.getDrawable(name);
    }

    /**
     * 尺寸资源id
     */
    public static int getDimen(String name) {
        // Dimension ids go through the SDK's generic getIdentifier with the resource type "dimen".
        return cn.telvebex.sdk.util.ResourcesUtil.getIdentifier(name, "dimen");
    }

    /**
     * 名为name的字符串资源的文本
     */
    public static String getRString(String name) {
        return cn.telvebex.sdk.util.ResourcesUtil.getRString(name);
    }
}
