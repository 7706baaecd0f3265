/*
 * Reads and writes single values in the app's default SharedPreferences, returning fixed defaults
 * for keys never written.
 */
package com.elnovik.xiugr.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 的读写。没有写过的键：字符串读作 ""，整数读作 0，布尔读作 false。
 */
public class PreferenceUtil {

    private static SharedPreferences getPreferences(Context context) {
        // Uses the package's default file, so every helper here shares one store.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPreferenceString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setPreferenceString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value even before the write finishes.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getPreferenceInt(Context context, String key) {
        // getInt throws ClassCastException if the key holds another type, for example a string
        // saved under the same key.
        return getPreferences(context).getInt(key, 0);
    }

    public static void setPreferenceInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getPreferenceBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setPreferenceBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
