/*
 * Looks up resource ids by name and type in the running app's own package, so SDK code can reach
 * layouts, views, strings, styles, colors, drawables and mipmaps by their names. Each public
 * getter passes its resource type to the one shared lookup, which logs every miss and returns 0.
 */
package com.rallabex.sdk.base.utils;

import android.content.Context;

/**
 * Resource ids looked up by name and type in the app's package; 0 when there is no such
 * resource.
 */
public class ResourceUtil {

    private ResourceUtil() {
    }

    private static int getIdentifier(String name, String type) {
        Context context = AppUtils.getContext();
        // The package is the app's own, so the named resource must be packaged into the app. A
        // miss gives 0, which is returned as it is, and each caller has to deal with it.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            LogUtil.e("resource not found: " + type + "/" + name);
        }
        return id;
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getResId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getResStr(String name) {
        return getIdentifier(name, "string");
    }

    public static int getResStyle(String name) {
        return getIdentifier(name, "style");
    }

    public static int getResCol(String name) {
        return getIdentifier(name, "color");
    }

    public static int getResDraw(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getResMipmap(String name) {
        return getIdentifier(name, "mipmap");
    }
}
