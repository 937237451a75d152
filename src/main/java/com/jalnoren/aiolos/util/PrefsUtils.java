/*
 * Stores SDK values as strings, longs and booleans in a single SharedPreferences file, opened in
 * private mode on each call, and removes keys from it. Every write uses apply, so it returns
 * before the value reaches disk, while a later read in the same process already sees the new
 * value. Booleans have only Context forms, and remove has only a Context-free form.
 */
package com.jalnoren.aiolos.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.aiolos.AiolosState;

/**
 * The SDK's preferences, one private file. The forms without a Context use the SDK's context.
 */
public class PrefsUtils {

    private static final String PREFS_NAME = "aiolos_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Context sdkContext() {
        // The context is fetched on every call rather than cached. If AiolosState holds none,
        // prefs() calls getSharedPreferences on null and throws.
        return AiolosState.getInstance().getContext();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        putString(sdkContext(), key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        // defValue comes back only when the key is absent; a key stored as another type makes
        // SharedPreferences throw ClassCastException.
        return prefs(context).getString(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getString(sdkContext(), key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putLong(String key, long value) {
        putLong(sdkContext(), key, value);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getLong(sdkContext(), key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void remove(String key) {
        prefs(sdkContext()).edit().remove(key).apply();
    }
}
