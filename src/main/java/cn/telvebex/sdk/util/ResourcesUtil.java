/*
 * Looks up resource ids by name and type in the application's package. It uses a context stored by
 * init, which must run before any lookup.
 */
package cn.telvebex.sdk.util;

import android.content.Context;

/**
 * 按名称在应用的包中查找资源（getIdentifier），不使用编译出的R类
 */
public class ResourcesUtil {

    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context when one is available, so a passed activity is not held in
        // a static field.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getIdentifier(String name, String type) {
        if (sContext == null) {
            // Returns 0 before init, the same value getIdentifier gives for a missing resource.
            return 0;
        }
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getString(String name) {
        return getIdentifier(name, "string");
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getDrawable(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getStyle(String name) {
        return getIdentifier(name, "style");
    }

    public static int getArray(String name) {
        return getIdentifier(name, "array");
    }

    /**
     * 名为name的字符串资源的文本；找不到时返回name
     */
    public static String getRString(String name) {
        int id = getString(name);
        // Falls back to the name itself when the id is 0, which also covers lookups made before
        // init.
        return id == 0 ? name : sContext.getString(id);
    }
}
