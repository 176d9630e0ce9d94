/*
 * Which game activity callback a LifecycleEvent stands for: one constant per lifecycle step, plus
 * result, permission, focus, back and exit calls.
 */
package com.pelsatro.core.common.define;

public enum LifecycleEventType {
    onGameActivityCreate,
    onGameActivityStart,
    onGameActivityResume,
    onGameActivityPause,
    onGameActivityStop,
    onGameActivityDestroy,
    onGameActivityResult,
    onRequestPermissionsResult,
    onGameWindowFocusChanged,
    onGameActivityBackPressed,
    onGameExit
}
