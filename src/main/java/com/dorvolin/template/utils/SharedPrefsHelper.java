/*
 * Static wrappers over Android SharedPreferences that open a named file in private mode on each
 * call. Each put method wraps its single value in a map and sends it through commitValues, which
 * picks the typed editor method by the value's runtime class and commits synchronously. The
 * getters read with fixed defaults such as 0, false or the empty string. Char and double values
 * have no native preference type, so they are stored as strings and parsed back by getChar and
 * getDouble.
 */
package com.dorvolin.template.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SharedPrefsHelper {

    public static SharedPreferences getPreferences(Context context,
            String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean putChar(Context context,
            String name, String key, char value) {
        // commitValues has no branch for Character, so the char is stored as a one-character
        // string.
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, String.valueOf(value));
        return commitValues(context, name, map);
    }

    public static boolean putDouble(Context context,
            String name, String key, double value) {
        // The same holds for double: 2.5 is stored as the string "2.5", and getDouble parses it
        // back with Double.valueOf.
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, String.valueOf(value));
        return commitValues(context, name, map);
    }

    public static boolean putInt(Context context,
            String name, String key, int value) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put(key, value);
        return commitValues(context, name, map);
    }

    public static boolean putLong(Context context,
            String name, String key, long value) {
        Map<String, Long> map = new HashMap<String, Long>();
        map.put(key, value);
        return commitValues(context, name, map);
    }

    public static boolean putFloat(Context context,
            String name, String key, Float value) {
        Map<String, Float> map = new HashMap<String, Float>();
        map.put(key, value);
        return commitValues(context, name, map);
    }

    public static boolean putString(Context context,
            String name, String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        return commitValues(context, name, map);
    }

    public static boolean putBoolean(Context context,
            String name, String key, boolean value) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put(key, value);
        return commitValues(context, name, map);
    }

    @SuppressWarnings("rawtypes")
    public static boolean putAll(Context context,
            String name, Map values) {
        return commitValues(context, name, values);
    }

    public static SharedPreferences.Editor getEditor(Context context,
            String name) {
        return getPreferences(context, name).edit();
    }

    public static Map getAll(Context context, String name,
            Map m) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
                .getAll();
    }

    public static boolean getBoolean(Context context,
            String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key,
                false);
    }

    public static char getChar(Context context, String name,
            String key) {
        // A missing key returns the empty-string default, and charAt(0) on it throws
        // StringIndexOutOfBoundsException. Read only keys that putChar wrote.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
                .getString(key, "").charAt(0);
    }

    public static double getDouble(Context context, String name,
            String key) {
        // The default "0" yields 0.0 for a missing key. A stored string that is not a number
        // throws NumberFormatException.
        return Double.valueOf(
                context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "0"))
                .doubleValue();
    }

    public static float getFloat(Context context,
            String name, String key) {
        // Reading a key that was stored under a different type throws ClassCastException from
        // SharedPreferences, as it does for the other typed getters.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getFloat(key,
                0.0F);
    }

    public static int getInt(Context context, String name,
            String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static long getLong(Context context, String name,
            String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public static String getString(Context context,
            String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key,
                "");
    }

    @SuppressWarnings("rawtypes")
    private static boolean commitValues(Context context,
            String name, Map values) {
        SharedPreferences.Editor editor = getEditor(context, name);
        Iterator it = values.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // Types are matched by runtime class in this order, and anything else is cast to
            // String.
            if ((value instanceof Integer)) {
                editor.putInt(key, ((Integer)value).intValue());
            } else if ((value instanceof Long)) {
                editor.putLong(key, ((Long)value).longValue());
            } else if ((value instanceof Boolean)) {
                editor.putBoolean(key,
                        ((Boolean)value).booleanValue());
            } else if ((value instanceof Float)) {
                editor.putFloat(key, ((Float)value).floatValue());
            } else {
                editor.putString(key, (String)value);
            }
        }
        // retry the commit once if the first attempt fails
        if (!editor.commit())
            return editor.commit();
        // Reaching this line means the first commit succeeded. Otherwise the caller gets the
        // result of the second attempt.
        return true;
    }
}
