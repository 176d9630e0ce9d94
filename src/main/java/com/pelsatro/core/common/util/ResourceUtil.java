/*
 * Resolves string and array resources by their names at run time, and reads the app icon and
 * manifest meta-data. It also builds contexts in a chosen language. Every method except
 * changeLocale and the two-argument findStringByName goes through the static appContext. init must
 * therefore run before them, or they throw NullPointerException.
 */
package com.pelsatro.core.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Looks up the app's resources and manifest meta-data by name. It holds the application context
 * that the SDK's static utilities read; DJSDKApplication sets it at start.
 */
public class ResourceUtil {
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so an activity given here
        // is not held after it ends.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static Resources getAppResources() {
        return appContext.getResources();
    }

    public static String findStringByName(String name) {
        return findStringByName(appContext, name);
    }

    public static String findStringByName(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static String[] findStringArrayByName(String name) {
        return getAppResources().getStringArray(getAppResources().getIdentifier(name, "array", appContext.getPackageName()));
    }

    public static int getAppIcon() {
        return appContext.getApplicationInfo().icon;
    }

    public static String getApplicationMetaData(String key) {
        Bundle metaData = getMetaData();
        // Null when the meta-data bundle is missing, when the key is absent, or when the key holds
        // a non-string value such as a number.
        return metaData == null ? null : metaData.getString(key);
    }

    public static int getApplicationIntMetaData(String key) {
        Bundle metaData = getMetaData();
        // A missing key, or a value that is not an int, yields 0, so callers cannot tell a stored
        // 0 from an absent one.
        return metaData == null ? 0 : metaData.getInt(key);
    }

    private static Bundle getMetaData() {
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup becomes null, which both meta-data getters turn into their
            // fallback values.
            return null;
        }
    }

    /**
     * The context in the given language, or the context itself when no language is given.
     */
    public static Context changeLocale(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        // The current configuration is copied so the caller's context keeps its own locale. For
        // example, "fr" gives a new context whose resources resolve to French strings.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(language));
        return context.createConfigurationContext(config);
    }
}
