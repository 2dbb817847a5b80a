/*
 * Looks up string, view-id and layout resource ids by name in the app's own package, using the
 * context that AppUtils holds.
 */
package com.dalvibex.international.sdk.utils;

import android.content.Context;

/**
 * 按名称获取资源id
 */
public class ResourceUtil {
    private ResourceUtil() {
    }

    public static int getResStr(String name) {
        return getIdentifier(name, "string");
    }

    public static int getResId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    /**
     * Returns 0 when no resource of that name and type exists, so callers must check for 0 before
     * using the id.
     */
    private static int getIdentifier(String name, String type) {
        Context context = AppUtils.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
