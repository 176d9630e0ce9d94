/*
 * Makes a fresh Handler on the main looper for each call. Both methods enqueue the work rather
 * than run it inline, even when called on the main thread.
 */
package com.pelsatro.core.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread's queue.
 */
public class ThreadUtil {
    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    public static void runOnMainQueue(Runnable runnable) {
        mainHandler().post(runnable);
    }
}
