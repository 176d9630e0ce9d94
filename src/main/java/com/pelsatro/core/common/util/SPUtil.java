/*
 * Reads and writes strings, longs and flags in one private preferences file. It gets there through
 * the context ResourceUtil holds, so ResourceUtil.init must have run first.
 */
package com.pelsatro.core.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences.
 */
public class SPUtil {
    private static SharedPreferences prefs() {
        return ResourceUtil.getContext().getSharedPreferences("pelsatro_sdk", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Missing keys read as an empty string, 0 or false, which cannot be told apart from the
        // same values stored on purpose.
        return prefs().getString(key, "");
    }

    public static void setString(String key, String value) {
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // read right afterwards already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
