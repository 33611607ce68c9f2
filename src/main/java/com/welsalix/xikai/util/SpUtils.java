/*
 * Static helpers read and write single values in one app-private preferences file, which they look
 * up from the given Context on every call.
 */
package com.welsalix.xikai.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具，所有值存在同一个文件 "config" 里。A missing key reads "" (getString), 0
 * (getInt) or false (getBoolean) unless a default is passed.
 */
public class SpUtils {

    private static final String SP_NAME = "config";

    /**
     * MODE_PRIVATE keeps the file to this app; any Context of the app reaches the same file.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    /**
     * A key stored with a different type makes the getter throw ClassCastException instead of
     * returning the default.
     */
    public static int getInt(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after it already sees the new value.
        getSp(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }
}
