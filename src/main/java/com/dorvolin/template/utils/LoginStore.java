/*
 * Keeps saved accounts as one JSON object mapping user name to encrypted password. The JSON is
 * stored both through CredentialStore and in a file under Android/sswl via SdCardFileUtils, under
 * a key hashed from a fixed string. Reads prefer CredentialStore and fall back to the file, while
 * the "raw" read and write helpers and the two methods that use them touch only the file. Each
 * save builds a fresh object holding the saved account first, then copies in the other accounts.
 * The remaining methods are thin wrappers over a private SharedPreferences file named "sswl".
 */
package com.dorvolin.template.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginStore {

    /**
     * 获取保存的用户信息。
     *
     * @return 用户名和密码的映射关系
     */
    public static Map<String, String> getLoginInfo(Context context) {
        // Values equal to " 1" are kept as stored. Any value that fails to decrypt becomes "" and
        // is dropped, as are blank results, so the map holds only usable entries. Malformed JSON
        // fails at parse time and yields an empty map. Keys go in in the order the JSON object
        // returns them.
        String json = readLoginInfo(context);
        FileLogger.debug("getLoginInfo()");
        Map<String, String> info = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = object.optString(key, "");
                    // " 1" is stored unencrypted by saveLoginInfo and returned literally. It
                    // passes the blank check below because trimming leaves "1".
                    if (!value.equals(" 1")) {
                        try {
                            value = LoginCipher.decrypt("sswl", value);
                        } catch (Exception e) {
                            e.printStackTrace();
                            value = "";
                        }
                    }
                    // For example, a failed decrypt gives "" and a value of two spaces trims to
                    // "", so both are skipped, while "abc" is added.
                    if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim())) {
                        info.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 清除指定账号的登录信息。
     *
     * @param username 待删除的用户名
     */
    public static void removeLoginInfo(Context context, String username) {
        // Does nothing when no data is saved or the user name is empty. It writes back through
        // writeLoginInfo, so both stores are updated even when the JSON came from the file
        // fallback. Removing an absent name rewrites the same content.
        String json = readLoginInfo(context);
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(username)) {
            try {
                JSONObject object = new JSONObject(json);
                object.remove(username);
                writeLoginInfo(context, object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存登录信息。
     *
     * @param username 待保存的用户名
     * @param password 待保存的密码
     */
    public static void saveLoginInfo(Context context, String username, String password) {
        // An empty user name or password saves nothing. If encryption throws, the exception is
        // only printed and the unencrypted password is stored instead.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if (!password.equals(" 1")) {
                // 加密密码
                try {
                    password = LoginCipher.encrypt("sswl", password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String json = readLoginInfo(context);
            try {
                // Checked again after encryption; if the encrypted result is null or empty the
                // JSON write is skipped, but PreferenceStore is still called below.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    // The saved account is inserted first, then every other account except one
                    // with the same key. For example, stored {"a":x,"b":y} saved again for "b"
                    // becomes {"b":new,"a":x}.
                    JSONObject object = new JSONObject();
                    object.put(username, password);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject temp = new JSONObject(json);
                        Iterator<String> iterator = temp.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = temp.optString(key, "");
                            if (!username.equals(key)) {
                                object.put(key, value);
                            }
                        }
                    }
                    writeLoginInfo(context, object.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when the JSON write failed. It receives the encrypted password, or the
            // unencrypted one if encryption threw.
            PreferenceStore.saveCredentials(context, username, password);
        }
    }

    /**
     * 获取用户信息。
     *
     * @return 用户名和密码的映射关系
     */
    public static Map<String, String> getDecryptedLoginInfo(Context context) {
        // Reads only the file and ignores CredentialStore. Unlike getLoginInfo, nothing is
        // filtered: a value that fails to decrypt keeps its stored text, and empty values are
        // kept.
        String json = readRawLoginInfo(context);
        FileLogger.debug("getLoginInfo()");
        Map<String, String> info = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = object.optString(key, "");
                    try {
                        value = LoginCipher.decrypt("sswl", value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    info.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 保存登录信息。
     *
     * @param username 待保存的用户名
     * @param password 待保存的密码
     */
    public static void saveEncryptedLoginInfo(Context context, String username, String password) {
        // Always encrypts, including " 1", and does not check for empty input first. An exception
        // from either call leaves the password as it was at that point. The result is written only
        // to the file, and PreferenceStore is not updated, unlike saveLoginInfo.
        try {
            password = LoginCipher.encrypt("sswl", password);
            // The decrypted result is discarded; this call only sends a failed round trip into the
            // same catch.
            LoginCipher.decrypt("sswl", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = readRawLoginInfo(context);
        try {
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                JSONObject object = new JSONObject();
                object.put(username, password);
                if (!TextUtils.isEmpty(json)) {
                    JSONObject temp = new JSONObject(json);
                    Iterator<String> iterator = temp.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = temp.optString(key, "");
                        if (!username.equals(key)) {
                            object.put(key, value);
                        }
                    }
                }
                writeRawLoginInfo(context, object.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取保存的用户名。
     *
     * @return 最近使用的账号
     */
    public static String getUsername(Context context) {
        // Returns "" when no user name is saved, because of the getString default.
        return LoginStore.getString(context, "sysdk_username");
    }

    /**
     * 设置要保存的用户名。
     *
     * @param username 待保存的用户名信息
     */
    public static void setUsername(Context context, String username) {
        LoginStore.putString(context, "sysdk_username", username);
    }

    /**
     * 清除保存的用户名。
     */
    public static void clearUsername(Context context) {
        // Stores "" instead of removing the key, so getUsername returns "" either way.
        setUsername(context, "");
    }

    /**
     * 将参数保存至本地。
     *
     * @param key   数据的键
     * @param value 需要保存的数据
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
        // commit() writes synchronously, and its success result is ignored. The other put methods
        // do the same.
        preferences.edit().putString(key, value).commit();
    }

    /**
     * 获取保存在本地的参数。
     *
     * @param key 数据的键
     * @return 对应的数据
     */
    public static String getString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    /**
     * 将参数保存至本地。
     *
     * @param key   数据的键
     * @param value 需要保存的数据
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
        preferences.edit().putInt(key, value).commit();
    }

    /**
     * 获取保存在本地的参数。
     *
     * @param key 数据的键
     * @return 对应的数据
     */
    public static int getInt(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
        // -1 is the default for a missing key, so a stored -1 cannot be told apart from no value.
        return preferences.getInt(key, -1);
    }

    /**
     * 将参数保存至本地。
     *
     * @param key   数据的键
     * @param value 需要保存的数据
     */
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 获取保存在本地的参数。
     *
     * @param key 数据的键
     * @return 对应的数据
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
        // false is the default for a missing key.
        return preferences.getBoolean(key, false);
    }

    /**
     * 读取保存的用户信息。
     *
     * @return 用户信息
     */
    private static String readLoginInfo(Context context) {
        // The hashed string serves both as the CredentialStore key and as the file name under
        // Android/sswl. The file is read only when CredentialStore returns null or "".
        String key = HexDigestUtil.md5HexString("min77_sdk_logininfo");
        String path = "Android" + File.separator + "sswl" + File.separator + key;
        String data = CredentialStore.getValue(context, key);
        if (TextUtils.isEmpty(data)) {
            // 没有时从 sdcard 文件读取
            data = SdCardFileUtils.readSdCardFile(context, path);
        }
        return data;
    }

    /**
     * 读取 sdcard 中保存的用户信息。
     *
     * @return 用户信息
     */
    private static String readRawLoginInfo(Context context) {
        String key = HexDigestUtil.md5HexString("min77_sdk_logininfo");
        String path = "Android" + File.separator + "sswl" + File.separator + key;
        // Unlike readLoginInfo, this never consults CredentialStore.
        String data = SdCardFileUtils.readSdCardFile(context, path);
        return data;
    }

    /**
     * 保存登录信息。
     *
     * @param json 待保存的原始json数据
     */
    private static void writeLoginInfo(Context context, String json) {
        String key = HexDigestUtil.md5HexString("min77_sdk_logininfo");
        String path = "Android" + File.separator + "sswl" + File.separator + key;
        // Writes CredentialStore first, then the file, keeping both copies the same for
        // readLoginInfo and readRawLoginInfo.
        CredentialStore.setValue(context, key, json);
        SdCardFileUtils.writeSdCardFile(context, path, json);
    }

    /**
     * 保存登录信息。
     *
     * @param json 待保存的原始json数据
     */
    private static void writeRawLoginInfo(Context context, String json) {
        String key = HexDigestUtil.md5HexString("min77_sdk_logininfo");
        String path = "Android" + File.separator + "sswl" + File.separator + key;
        // Updates only the file, so readLoginInfo can still return an older CredentialStore copy.
        SdCardFileUtils.writeSdCardFile(context, path, json);
    }

}
