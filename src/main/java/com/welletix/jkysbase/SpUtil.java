/*
 * Typed wrappers over SharedPreferences files, defaulting to share_data. Writes choose the put
 * method by the value's runtime type and are saved with apply. Reads choose the get method by the
 * default's type, so a key must be read with the same type it was written with.
 */
package com.welletix.jkysbase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by the type of the value: String, Integer, Long, Float and Boolean are stored as
 * such, other objects as their toString(), and null removes the key. Reads take the type of the default.
 */
public class SpUtil {
    public static final String FILE_NAME = "share_data";

    public static void inputSP(Context context, String key, Object object) {
        inputSP(context, key, object, FILE_NAME);
    }

    public static void inputSP(Context context, String key, Object object, String fileName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Any other value, for example a Double 1.5, is stored as the string "1.5" and must be
            // read back with a String default.
            editor.putString(key, object.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this call sees the new value.
        editor.apply();
    }

    public static <T> T getSP(Context context, String key, T defaultObject) {
        return getSP(context, key, defaultObject, FILE_NAME);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getSP(Context context, String key, T defaultObject, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultObject));
        } else if (defaultObject instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (Long) defaultObject));
        } else if (defaultObject instanceof Float) {
            return (T) Float.valueOf(sp.getFloat(key, (Float) defaultObject));
        } else if (defaultObject instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultObject));
        }
        // A null or String default reads a string. If the key holds another type, such as an int,
        // getString throws ClassCastException.
        return (T) sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * Unlike inputSP with a null value, this method needs the file name to be given.
     */
    public static void deleteByKey(Context context, String key, String fileName) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
