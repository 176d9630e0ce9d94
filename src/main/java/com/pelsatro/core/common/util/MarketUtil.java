/*
 * Sends the user to the store listing for this app's own package through a view intent.
 */
package com.pelsatro.core.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MarketUtil {

    /**
     * Opens this app's page in the store.
     */
    public static void openMarketDetailPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
