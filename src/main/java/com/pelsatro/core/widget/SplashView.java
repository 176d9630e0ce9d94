/*
 * Covers the activity with a full-size coloured view. After SHOW_MILLIS on the main queue, it
 * removes the view and then calls back.
 */
package com.pelsatro.core.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.pelsatro.core.common.util.ThreadUtil;

/**
 * A splash over the game's screen for a moment. The art is a plain placeholder: one solid colour.
 */
public class SplashView {
    private static final long SHOW_MILLIS = 2000;

    public interface Callback {
        void onFinish();
    }

    public static void showSplashView(Activity activity, final Callback callback) {
        final View splash = new View(activity);
        splash.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x5F));
        // addContentView stacks the view over what the activity already shows, so the game's views
        // stay underneath.
        activity.addContentView(splash, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The test finds the callback still pending at 1999 ms and run at 2000 ms. The view is
        // removed before onFinish, so the callback sees the game uncovered.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) splash.getParent()).removeView(splash);
                callback.onFinish();
            }
        }, SHOW_MILLIS);
    }
}
