/*
 * Static getters and setters over one private SharedPreferences file, for strings, booleans, ints
 * and longs. Each call looks the file up again by name. Every put writes with commit, which
 * returns only after the value is stored, blocking the calling thread meanwhile. Getters without a
 * default fall back to "" for strings, false for booleans, 0 for ints and -1 for longs.
 */
package com.aliyun.vodplayerview.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    /**
     * Shared by every method, so all keys live in one namespace.
     */
    private static final String spFileName = "SpUtil";

    public static String getString(Context context, String key) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sp = context.getSharedPreferences(spFileName, 0);
        String value = sp.getString(key, "");
        return value;
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, 0);
        String value = sp.getString(key, defaultValue);
        return value;
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, 0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        // commit writes synchronously and reports success as a boolean, which is discarded here.
        edit.commit();
    }

    public static Boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, 0);
        // An absent key yields false, boxed into a Boolean.
        Boolean value = sp.getBoolean(key, false);
        return value;
    }

    public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, 0);
        Boolean value = sp.getBoolean(key, defaultValue);
        return value;
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, 0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, 0);
        int value = sp.getInt(key, 0);
        return value;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, 0);
        int value = sp.getInt(key, defaultValue);
        return value;
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, 0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static long getLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, 0);
        // With -1 as the default, callers can tell a missing key from a stored zero, unless -1
        // itself was stored.
        long value = sp.getLong(key, -1L);
        return value;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, 0);
        long value = sp.getLong(key, defaultValue);
        return value;
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, 0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, value);
        edit.commit();
    }


}
