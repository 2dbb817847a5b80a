/*
 * Stores and reads SDK values in one private SharedPreferences file. Each call looks the file up
 * again through the application context that AppUtils provides, and every key starts with the SDK
 * tag. The generic get picks its typed read from the runtime type of the default value. The
 * generic put picks its typed write from the type of the value and falls back to toString. The
 * role info, float message and float menu keys all end with the stored user id, so setUserId must
 * run first for those values to belong to the right user. The IMEI, MAC and random-id getters
 * fetch a value from DeviceUtils once and then reuse the cached copy.
 */
package com.dalvibex.international.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.config.Constants;

import java.lang.reflect.Method;

public class SpUtil {
    private static final String TAG = Constants.SDK_TAG;
    /**
     * Name of the preference file itself, not of an entry inside it.
     */
    private static final String DATA_KEY = TAG + "_game_hw_info";

    public static final String GAME_ID = TAG + "_game_id";
    public static final String CHANNEL_KEY = TAG + "_channel_key";
    public static final String CHANNEL_ID = TAG + "_channel_id";
    private static final String SDK_CACHE = TAG + "_sdk_cache";
    private static final String SDK_TOKEN = TAG + "_sdk_token";
    private static final String PAY_KEY = TAG + "_pay_key";
    private static final String GOOGLE_AD_ID = TAG + "_google_ad_id";
    private static final String PHONE_BRAND = TAG + "_brand";
    private static final String PHONE_MODEL = TAG + "_model";
    private static final String PHONE_IMEI = TAG + "_iMei";
    private static final String PHONE_MAC = TAG + "_mac";
    private static final String PHONE_API = TAG + "_sdk_version";
    private static final String PHONE_RANDOM_ID = TAG + "_randomId";

    private static final String FLOAT_MSG = TAG + "_floatMsg";
    public static final String PERMISSION_CAMERA = TAG + "_permission_camera";

    private static final String LOGO_SHOW = TAG + "_show_ltd";
    private static final String ROLE_INFO = TAG + "_role_info";
    private static final String USER_ID = TAG + "_user_id";
    private static final String FACEBOOK_NIKE_NAME = TAG + "_facebook_nike_name";
    private static final String PAY_OFFLINE_URL = TAG + "_pay_offline_url";
    private static final String FACEBOOK_FRIENDS_URL = TAG + "_facebook_friends_url";

    private SpUtil() {

    }

    /**
     * True when the key exists at all, even if the stored value is an empty string.
     */
    public static boolean contains(String key) {
        SharedPreferences sp = getSpInstance();
        return sp.contains(key);
    }

    /**
     * Only String, Integer, Boolean, Float and Long defaults are read; any other default type, or
     * null, returns null without touching the file. If the key holds a different type than the
     * default, SharedPreferences throws ClassCastException. For example, get(LOGO_SHOW, "0")
     * returns "0" while nothing is stored.
     */
    public static Object get(String key, Object defaultObj) {
        SharedPreferences sp = getSpInstance();
        if (defaultObj instanceof String) {
            return sp.getString(key, (String) defaultObj);
        } else if (defaultObj instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObj);
        } else if (defaultObj instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObj);
        } else if (defaultObj instanceof Float) {
            return sp.getFloat(key, (Float) defaultObj);
        } else if (defaultObj instanceof Long) {
            return sp.getLong(key, (Long) defaultObj);
        }
        return null;
    }

    public static String getChannelId() {
        return (String) get(CHANNEL_ID, "");
    }

    public static String getFacebookFriendsUrl() {
        return (String) get(FACEBOOK_FRIENDS_URL, "");
    }

    public static String getFacebookNikeName() {
        return (String) get(FACEBOOK_NIKE_NAME, "");
    }

    /**
     * The key joins the menu name, "_time" and the user id, so name "news" and user "42" give
     * "news_time42". A result of "0" means no time has been recorded.
     */
    private static String getFloatMenuMsgTime(String name) {
        return (String) get(name + "_time" + getUserId(), "0");
    }

    /**
     * A channel key stored under CHANNEL_KEY overrides the configured one from ConfigUtil.
     */
    public static String getFqAppKey() {
        String def = ConfigUtil.instance().getChannelKey();
        return (String) get(CHANNEL_KEY, def);
    }

    public static String getGameId() {
        return (String) get(GAME_ID, "");
    }

    public static String getGoogleADID() {
        return (String) get(GOOGLE_AD_ID, "");
    }

    public static String getLogoShow() {
        return (String) get(LOGO_SHOW, "0");
    }

    public static String getPayKey() {
        return (String) get(PAY_KEY, "");
    }

    public static String getPayOfflineUrl() {
        return (String) get(PAY_OFFLINE_URL, "");
    }

    /**
     * A stored PHONE_API entry wins over the running device's SDK_INT. The cast unboxes the
     * Integer that getInt returns.
     */
    public static int getPhoneApi() {
        int phoneApi = android.os.Build.VERSION.SDK_INT;
        return (int) get(PHONE_API, phoneApi);
    }

    /**
     * Brand and model are not written back, so DeviceUtils is queried on every call and any stored
     * entry takes precedence.
     */
    public static String getPhoneBrand() {
        String brand = DeviceUtils.getManufacturer();
        return (String) get(PHONE_BRAND, brand);
    }

    /**
     * Missing or empty values are fetched from DeviceUtils and stored. If DeviceUtils also returns
     * empty, the lookup repeats on the next call.
     */
    public static String getPhoneIMei() {
        String iMei = (String) get(PHONE_IMEI, "");
        if (!contains(PHONE_IMEI) || TextUtils.isEmpty(iMei)) {
            iMei = DeviceUtils.getIMei();
            put(PHONE_IMEI, iMei);
        }
        return iMei;
    }

    public static String getPhoneMac() {
        String mac = (String) get(PHONE_MAC, "");
        if (!contains(PHONE_MAC) || TextUtils.isEmpty(mac)) {
            mac = DeviceUtils.getMac();
            put(PHONE_MAC, mac);
        }
        return mac;
    }

    public static String getPhoneModel() {
        String model = DeviceUtils.getModel();
        return (String) get(PHONE_MODEL, model);
    }

    public static String getPhoneNetType() {
        return NetUtils.getNetType();
    }

    /**
     * Once a non-empty id is stored, later calls return that same id until the key is removed.
     */
    public static String getPhoneRandomId() {
        String randomId = (String) get(PHONE_RANDOM_ID, "");
        if (!contains(PHONE_RANDOM_ID) || TextUtils.isEmpty(randomId)) {
            randomId = DeviceUtils.getRandomId();
            put(PHONE_RANDOM_ID, randomId);
        }
        return randomId;
    }

    /**
     * The entry is scoped by user id; with no user id stored, the suffix is empty and all users
     * share one entry.
     */
    public static String getRoleInfo() {
        return (String) get(ROLE_INFO + getUserId(), "");
    }

    public static String getSdkCache() {
        return (String) get(SDK_CACHE, "");
    }

    public static String getSdkToken() {
        return (String) get(SDK_TOKEN, "");
    }

    private static SharedPreferences getSpInstance() {
        return AppUtils.getContext().getSharedPreferences(DATA_KEY, Context.MODE_PRIVATE);
    }

    public static String getUserId() {
        return (String) get(USER_ID, "");
    }

    /**
     * An empty time or "0" returns false and writes nothing. A time that differs from the stored
     * one is saved, resets the click flag and returns true. The same time returns true until
     * setFloatMenuClick(name, true). For example, stored "0" and time "100" store "100" and return
     * true, and later calls with "100" keep returning true until the menu is clicked.
     */
    public static boolean hasFloatMenuMsg(String name, String time) {
        String msgTime = getFloatMenuMsgTime(name);
        if (TextUtils.isEmpty(time) || "0".equals(time)) {
            return false;
        }
        if (!time.equals(msgTime)) {
            setFloatMenuMsgTime(name, time);
            setFloatMenuClick(name, false);
            return true;
        }
        return !isFloatMenuClick(name);
    }

    public static boolean hasFloatMsg() {
        return (boolean) get(FLOAT_MSG + getUserId(), false);
    }

    private static boolean isFloatMenuClick(String name) {
        return (boolean) get(name + "_click" + getUserId(), false);
    }

    /**
     * Types outside the five primitives are saved as their toString, so put(k, 1.5d) stores the
     * string "1.5". A null value reaches putString(key, null), which SharedPreferences treats as
     * removing the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSpInstance().edit();
        String objValue = null;
        if (value instanceof String) {
            objValue = (String) value;
            editor.putString(key, objValue);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            if (value != null) {
                objValue = value.toString();
            }
            editor.putString(key, objValue);
        }
        // Written through apply when it is available, otherwise synchronously with commit.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Only opens an editor when the key is present, so removing a missing key writes nothing.
     */
    public static void remove(String key) {
        SharedPreferences sp = getSpInstance();
        if (sp.contains(key)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            SharedPreferencesCompat.apply(editor);
        }
    }

    public static void setFacebookFriendsUrl(String url) {
        put(FACEBOOK_FRIENDS_URL, url);
    }

    public static void setFacebookNikeName(String nikeName) {
        put(FACEBOOK_NIKE_NAME, nikeName);
    }

    public static void setFloatMenuClick(String name, boolean clicked) {
        put(name + "_click" + getUserId(), clicked);
    }

    private static void setFloatMenuMsgTime(String name, String time) {
        put(name + "_time" + getUserId(), time);
    }

    public static void setFloatMsg(boolean hasFloatMsg) {
        put(FLOAT_MSG + getUserId(), hasFloatMsg);
    }

    public static void setGoogleADID(String adid) {
        put(GOOGLE_AD_ID, adid);
    }

    public static void setLogoShowMsg(String showMsg) {
        put(LOGO_SHOW, showMsg);
    }

    public static void setPayKey(String payKey) {
        put(PAY_KEY, payKey);
    }

    public static void setPayOfflineUrl(String url) {
        put(PAY_OFFLINE_URL, url);
    }

    public static void setRoleInfo(String roleInfo) {
        put(ROLE_INFO + getUserId(), roleInfo);
    }

    public static void setSdkCache(String cache) {
        put(SDK_CACHE, cache);
    }

    public static void setSdkToken(String token) {
        put(SDK_TOKEN, token);
    }

    public static void setUserId(String userId) {
        put(USER_ID, userId);
    }

    /**
     * Looks up Editor.apply by reflection once, when the class loads. apply writes to disk
     * asynchronously. If the method is absent or invoking it throws, the edit falls back to a
     * synchronous commit.
     */
    private static class SharedPreferencesCompat {
        private static final Method sApplyMethod = findApplyMethod();

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                // Ignore
            }
            editor.commit();
        }

        private static Method findApplyMethod() {
            try {
                // Empty parameter types match the no-argument apply method.
                Class[] emptyClasses = new Class[0];
                return SharedPreferences.Editor.class.getMethod("apply", emptyClasses);
            } catch (NoSuchMethodException ignored) {
            }
            return null;
        }
    }
}
