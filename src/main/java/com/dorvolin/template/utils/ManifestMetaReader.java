/*
 * Reads the current package's manifest meta-data as a String or an int, and returns null, an empty
 * string or 0 instead of throwing. Each call fetches ApplicationInfo with GET_META_DATA again and
 * reads its Bundle directly, with no caching.
 */
package com.dorvolin.template.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ManifestMetaReader {


    public static String getMetaDataString(Context context, final String metaDataName) {
        if (context != null && !TextUtils.isEmpty(metaDataName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    return null;
                }
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo == null || applicationInfo.metaData == null) {
                    return null;
                }
                // A value that is not a String, such as an integer, comes back as null from
                // getString; an exception leads to the empty string below.
                return applicationInfo.metaData.getString(metaDataName);
            } catch (Exception e) {
                ;
            }
            return "";
        }
        return null;
    }

    public static int getMetaDataInt(Context context, final String metaDataName) {
        if (context != null && !TextUtils.isEmpty(metaDataName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    return  0;
                }
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // A missing key and a value that is not an int both yield 0, so a stored 0
                    // cannot be told apart from a failed read.
                    return applicationInfo.metaData.getInt(metaDataName,0);
                }
            } catch (Exception e) {
                ;
            }
            return 0;
        }
        return  0;
    }
}
