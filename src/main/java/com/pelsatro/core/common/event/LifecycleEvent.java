/*
 * The Builder sets each field on its own, so an event holds only the fields its poster set, and
 * the rest keep Java defaults (null, 0, false). Read the fields that match lifecycleEventType:
 * requestCode, resultCode and data for onGameActivityResult; permissions and grantResults for
 * onRequestPermissionsResult; hasFocus for onGameWindowFocusChanged.
 */
package com.pelsatro.core.common.event;

import android.app.Activity;
import android.content.Intent;

import com.pelsatro.core.common.define.LifecycleEventType;

/**
 * A lifecycle call of the game activity, with the arguments of that call.
 */
public class LifecycleEvent {
    private LifecycleEventType lifecycleEventType;
    private Activity activity;
    private int requestCode;
    private int resultCode;
    private Intent data;
    /**
     * The arrays are stored as given, not copied, so a handler that changes them also changes the
     * caller's arrays.
     */
    private String[] permissions;
    private int[] grantResults;
    /**
     * Defaults to false, so an event built without it reads as focus lost.
     */
    private boolean hasFocus;

    public LifecycleEventType getLifecycleEventType() {
        return lifecycleEventType;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }

    public boolean hasFocus() {
        return hasFocus;
    }

    public static class Builder {
        private final LifecycleEvent event = new LifecycleEvent();

        public Builder lifecycleEventType(LifecycleEventType lifecycleEventType) {
            event.lifecycleEventType = lifecycleEventType;
            return this;
        }

        public Builder activity(Activity activity) {
            event.activity = activity;
            return this;
        }

        public Builder requestCode(int requestCode) {
            event.requestCode = requestCode;
            return this;
        }

        public Builder resultCode(int resultCode) {
            event.resultCode = resultCode;
            return this;
        }

        public Builder data(Intent data) {
            event.data = data;
            return this;
        }

        public Builder permissions(String[] permissions) {
            event.permissions = permissions;
            return this;
        }

        public Builder grantResults(int[] grantResults) {
            event.grantResults = grantResults;
            return this;
        }

        public Builder hasFocus(boolean hasFocus) {
            event.hasFocus = hasFocus;
            return this;
        }

        /**
         * Returns the instance being filled, so each event needs a new Builder.
         */
        public LifecycleEvent build() {
            return event;
        }
    }
}
