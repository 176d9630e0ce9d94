package com.pelsatro.core.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleServiceUtil {

    /**
     * True when Google Play services are installed on the device.
     */
    public static boolean isSupportGoogleServices(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
