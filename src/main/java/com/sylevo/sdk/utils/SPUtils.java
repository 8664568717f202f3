package com.sylevo.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helper; every member uses the one prefs file, so get/put and
 * getString/putString see the same keys.
 */
public class SPUtils {
    private static final String FILE_NAME = "sylevo_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value by its type (String, Boolean, Integer, Long, Float); other types are stored
     * as their toString(), null removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Reads key with the type of defaultObject and returns defaultObject when the key is missing.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        return sp.getString(key, null);
    }

    /**
     * "" when the key is missing.
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    /**
     * A null value removes the key.
     */
    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    /**
     * Boolean.FALSE when the key is missing.
     */
    public static Boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }
}
