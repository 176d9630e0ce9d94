package com.pelsatro.core.common.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activities the SDK was handed, newest last, and the game's own activity. It holds them
 * weakly so a destroyed activity can go.
 */
public class ActivityStack {
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();
    private static WeakReference<Activity> gameActivity = new WeakReference<>(null);

    public static synchronized void addActivity(Activity activity, boolean isGameActivity) {
        activities.add(new WeakReference<>(activity));
        if (isGameActivity) {
            gameActivity = new WeakReference<>(activity);
        }
    }

    public static synchronized Activity getCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static synchronized Activity getGameActivity() {
        return gameActivity.get();
    }
}
