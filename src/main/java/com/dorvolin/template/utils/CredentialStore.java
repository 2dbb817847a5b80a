/*
 * Reads and writes string values by key in one named preferences store, sswl_credentials, through
 * SharedPrefsHelper.
 */
package com.dorvolin.template.utils;

import android.content.Context;

/**
 * 登录信息存储
 */
public class CredentialStore {
    private static final String NAME = "sswl_credentials";

    public static String getValue(Context context, String key) {
        return SharedPrefsHelper.getString(context, NAME, key);
    }

    public static void setValue(Context context, String key, String value) {
        SharedPrefsHelper.putString(context, NAME, key, value);
    }
}
