/*
 * Reads values from the application's manifest meta-data. getMetaDataString is the main reader: it
 * turns a value of any type into a string, strips one leading underscore, and logs through
 * FileLogger when nothing usable is found. The named getters only pass fixed keys to it.
 * getMetaDataStringLegacy reads String values only, strips nothing, and returns an empty string
 * when the lookup throws.
 */
package com.dorvolin.template.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ManifestMetaData {

    public static String getChannel(Context context){
        return getMetaDataString(context, "DORVOLIN_CHANNEL");
    }

    public static String getActionId(Context context){
        return getMetaDataString(context, "GDT_ACTION_ID");
    }

    /**
     * 读取的时候会去掉开头的下划线"_"
     */
    public static String getMetaDataString(final Context context, final String metaDataName) {
        String metaData = null;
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
                // Bundle.get returns the raw stored value, so integer or boolean entries are
                // accepted and turned into text by String.valueOf.
                Object value = applicationInfo.metaData.get(metaDataName);
                if(value==null){
                    return null;
                }
                metaData = String.valueOf(value);

                if (!TextUtils.isEmpty(metaData)) {
                    // Only one underscore is removed: "_0123" becomes "0123", and "__x" becomes
                    // "_x".
                    if (metaData.startsWith("_")) {
                        metaData = metaData.substring(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This log also fires when the lookup threw, because metaData is still null then; a
            // null context or an empty name returns null without logging.
            if (TextUtils.isEmpty(metaData)) {
                FileLogger.error("metaDataName = " + metaDataName + "没有找到");
            }
        }
        return metaData;
    }

    public static String getActionKey(Context context ){
        return getMetaDataString(context,"GDT_ACTION_KEY");
    }

    /**
     * 不处理下划线"_"开始的情况，读取出错时返回空字符串
     */
    @Deprecated
    public static String getMetaDataStringLegacy(Context context, final String metaDataName) {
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
                // Bundle.getString returns null when the key is missing or when it maps to a value
                // that is not a String, such as an integer.
                return applicationInfo.metaData.getString(metaDataName);
            } catch (Exception e) {
                ;
            }
            // Reached only after an exception. An empty string here means the lookup failed, while
            // null means bad input or no meta-data at all.
            return "";
        }
        return null;
    }
    public static String getOpenPlatform(Context context ){
        return getMetaDataString(context,"OPEN_PLAMFORM");
    }
    public static String getAlipaySandbox(Context context ){
        return getMetaDataString(context,"ALIPAY_SANDBOX");
    }
}
