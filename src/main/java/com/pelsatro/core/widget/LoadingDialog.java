package com.pelsatro.core.widget;

import android.app.Dialog;

/**
 * The one loading dialog the SDK may have up.
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void hiddenDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
