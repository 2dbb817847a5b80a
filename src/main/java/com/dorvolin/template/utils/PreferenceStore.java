/*
 * Static helpers that keep small values in Android SharedPreferences, split across the private
 * preference files "sswl", "user", "phone" and "floatWindowXY". Each method looks up its file by
 * name on every call and writes through commit(), which saves synchronously and returns a success
 * flag that is ignored here. Getters never return null for a missing key: they return fixed
 * defaults that differ per method. The min77 status is also mirrored to a file through
 * SdCardFileUtils, and the read falls back to that file. Only some methods guard against a null
 * Context; the others call it directly.
 */
package com.dorvolin.template.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

public class PreferenceStore {
	/**
	 * A null context makes every generic save below a silent no-op and every matching get return
	 * its default, so nothing is written or read.
	 */
	public static void saveString(Context context, String key, String value) {
		if (context == null) {
			return;
		}
		SharedPreferences settings = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		settings.edit().putString(key, value).commit();
	}

	/**
	 * Returns "" both for a null context and for a key never saved, so callers cannot tell the two
	 * cases apart.
	 */
	public static String getString(Context context, String key) {
		if (context == null) {
			return "";
		}
		SharedPreferences settings = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}

	public static void saveInt(Context context, String key, int value) {
		if (context == null) {
			return;
		}
		SharedPreferences settings = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		settings.edit().putInt(key, value).commit();
	}

	/**
	 * The default is -1, so a stored -1 reads the same as a missing key; getUserId and
	 * getActiveCount instead default to 0.
	 */
	public static int getInt(Context context, String key) {
		if (context == null) {
			return -1;
		}
		SharedPreferences settings = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		return settings.getInt(key, -1);
	}

	/**
	 * The value is a boxed Long, so passing null throws NullPointerException when it is unboxed
	 * for putLong.
	 */
	public static void saveLong(Context context, String key, Long value) {
		if (context == null) {
			return;
		}
		SharedPreferences settings = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		settings.edit().putLong(key, value).commit();
	}

	/**
	 * The primitive result is boxed on return, and the default is 0L.
	 */
	public static Long getLong(Context context, String key) {
		if (context == null) {
			return 0L;
		}
		SharedPreferences settings = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		return settings.getLong(key, 0L);
	}

	/**
	 * Returns null rather than a default when context is null, unlike the typed getters, so
	 * callers must check the result.
	 */
	public static SharedPreferences getSswlPreferences(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences settings = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);

		return settings;
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		if (context == null) {
			return;
		}
		SharedPreferences settings = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		settings.edit().putBoolean(key, value).commit();
	}

	/**
	 * For example, a key that is absent or was saved as false both yield false.
	 */
	public static boolean getBoolean(Context context, String key) {
		if (context == null) {
			return false;
		}
		SharedPreferences settings = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		return settings.getBoolean(key, false);
	}

	/**
	 * min77状态：同时写入设置存储和SD卡文件
	 */
	public static void saveMin77Status(Context context, String value) {
		// The file name is the MD5 hex of a fixed string and is used both as the settings key and
		// as the last path segment, which lets getMin77Status find the same value in either store.
		// This method has no null check, so a null context fails at getPackageName().
		String strFilename = HexDigestUtil.md5HexString("min77_Statue");
		String strPath = "Android" + File.separator + "min77" + File.separator + context.getPackageName()
				+ File.separator + strFilename;
		// Writes the settings copy first and then the file copy; neither result is checked, so the
		// two stores can disagree if one write fails.
		SettingsStore.saveValue(context, strFilename, value);
		SdCardFileUtils.writeSdCardFile(context, strPath, value);
	}

	// 设置存储中没有时从SD卡文件读取
	public static String getMin77Status(Context context) {
		String strFilename = HexDigestUtil.md5HexString("min77_Statue");
		String strPath = "Android" + File.separator + "min77" + File.separator + context.getPackageName()
				+ File.separator + strFilename;
		// The settings copy wins whenever it is non-empty.
		String value = SettingsStore.readValue(context, strFilename);
		// TextUtils.isEmpty treats null and "" alike, so either case falls through to the file.
		// For example, when the settings copy is "" and the file holds "1", the method returns
		// "1".
		if (TextUtils.isEmpty(value))
			value = SdCardFileUtils.readSdCardFile(context, strPath);

		return value;
	}

	/**
	 * 用户模块存储
	 */
	public static void saveCredentials(Context context, String username, String password) {
		// Both fields go into the same editor, so one commit() saves them together.
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("username", username);
		editor.putString("password", password);
		editor.commit();
	}

	/**
	 * 获取用户名
	 */
	public static String getUsername(Context context) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		return preferences.getString("username", "");
	}

	/**
	 * 获取密码
	 */
	public static String getPassword(Context context) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		return preferences.getString("password", "");
	}

	/**
	 * The int is stored as its decimal string, so getState returns text such as "3", or "" when no
	 * state was set.
	 */
	public static void setState(Context context, int state) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("state", String.valueOf(state));
		editor.commit();
	}

	public static String getState(Context context) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		return preferences.getString("state", "");
	}

	public static void setSdkTokenId(Context context, String sdkTokenId) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("sdkTokenId", sdkTokenId);
		editor.commit();
	}

	public static String getSdkTokenId(Context context) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		return preferences.getString("sdkTokenId", "");
	}

	/**
	 * userId存储
	 */
	public static void setUserId(Context context, int userId) {
		// userId lives in "sswl", not in "user", so clearUser leaves it in place.
		SharedPreferences preferences = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("userId", userId);
		editor.commit();
	}

	/**
	 * The default is 0 here, not the -1 that getInt uses for the same file.
	 */
	public static int getUserId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		return preferences.getInt("userId", 0);
	}

	/**
	 * 渠道号存储
	 */
	public static void setChannelId(Context context, String ChannelId) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ChannelId", ChannelId);
		editor.commit();
	}

	public static String getChannelId(Context context) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		return preferences.getString("ChannelId", "");
	}

	/**
	 * Clears every key in "user": credentials, state, sdkTokenId, ChannelId and alipushDeviceId.
	 * Keys in "sswl", such as userId and token, survive.
	 */
	public static void clearUser(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		preferences.edit().clear().commit();
	}

	/**
	 * AlipushDeviceId存储
	 */
	public static void setAlipushDeviceId(Context context, String AlipushDeviceId) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("alipushDeviceId", AlipushDeviceId);
		editor.commit();
	}

	public static String getAlipushDeviceId(Context context) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		return preferences.getString("alipushDeviceId", "");
	}

	/**
	 * 活跃次数存储
	 */
	public static int getActiveCount(Context context) {
		// Reads the counter only; any increment is left to callers through setActiveCount.
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		return preferences.getInt("activeCount", 0);
	}

	/**
	 * Takes an Activity rather than a Context, so it can only be called where an Activity is at
	 * hand; the same holds for setHasImei, savePhoneValue and the float-window methods.
	 */
	public static void setActiveCount(Activity context, int count) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("activeCount", count);
		editor.commit();
	}

	public static boolean getHasImei(Context context) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		// The default false means a never-set flag and an explicit false look the same.
		return preferences.getBoolean("hasImei", false);
	}

	public static void setHasImei(Activity context, boolean hasImei) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("hasImei", hasImei);
		editor.commit();
	}

	/**
	 * 手机相关存储
	 */
	public static String getPhoneValue(Context context, String key) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("phone", Context.MODE_PRIVATE);
		// Uses its own "phone" file, so keys here never collide with same-named keys in "sswl" or
		// "user".
		return preferences.getString(key, "");
	}

	public static void savePhoneValue(Activity context, String key, String value) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("phone", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 悬浮窗坐标存储
	 */
	public static int getFloatWindowCoord(Activity context, String coord) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("floatWindowXY", Context.MODE_PRIVATE);
		// Only "x" and "y" are written by saveFloatWindowCoord, so any other coord returns 0, and
		// so does a position that was never saved.
		return preferences.getInt(coord, 0);
	}

	public static void saveFloatWindowCoord(Activity context, int x, int y) {
		context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("floatWindowXY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// Both coordinates share one editor and one commit(), so they are stored together.
		editor.putInt("x", x);
		editor.putInt("y", y);

		editor.commit();
	}

	/**
	 * token存储，格式为 "username,password"
	 */
	public static String getToken(Context context) {
		if (context == null) {
			return "";
		}
		SharedPreferences preferences = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		// The stored text is "" both when no token was saved and when saveToken got an empty part,
		// so callers see the same value either way.
		return preferences.getString("token", "");
	}

	public static void saveToken(Context context, String username, String password) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		// Both parts must be non-empty (TextUtils.isEmpty also treats null as empty). For example,
		// ("user1", "secret") stores "user1,secret". A comma inside the username would make the
		// stored text ambiguous to split.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			preferences.edit().putString("token", username + "," + password).commit();
		} else {
			// The key is kept with an empty value rather than removed, unlike clearToken.
			preferences.edit().putString("token", "").commit();
		}

	}

	public static void clearToken(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences("sswl", Context.MODE_PRIVATE);
		// Removes the key, after which getToken falls back to its "" default.
		preferences.edit().remove("token").commit();
	}

}
