/*
 * Looks up resource ids by name in the app's own package. Each typed getter passes its type name
 * to a single getIdentifier call.
 */
package com.dorvolin.template.utils;

import android.content.Context;

/**
 * 按名字查找应用资源
 */
public class ResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // Android answers 0 when no resource matches, and the typed getters return that 0
        // unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        // An unknown name gives id 0 here, and getString throws Resources.NotFoundException for
        // it.
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getBoolId(Context context, String name) {
        return getIdentifier(context, name, "bool");
    }
}
