/*
 * Wires the SDK into the app process before any activity starts. It wraps the base context,
 * records the launcher activity's class and registers the lifecycle callbacks.
 */
package com.pelsatro.sdk;

import android.app.Application;
import android.content.Context;

import com.pelsatro.core.base.BaseSDKManager;
import com.pelsatro.core.common.util.ResourceUtil;
import com.pelsatro.googlepay.GooglePayManager;

/**
 * The game's Application: it starts the SDK.
 */
public class DJSDKApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by DJSDKEntranceManager becomes this app's base context.
        super.attachBaseContext(DJSDKEntranceManager.getInstance().attachBaseContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that the static utilities have a context for every step after it.
        ResourceUtil.init(this);
        // Fails with a null dereference if the package has no launcher entry, because
        // getLaunchIntentForPackage then returns null.
        String launchActivity = getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent().getClassName();
        try {
            BaseSDKManager.GAMEACTIVITYCLAZZ = Class.forName(launchActivity);
        } catch (ClassNotFoundException e) {
            // A launcher class that cannot be loaded stops start-up instead of letting it continue
            // without that class.
            throw new IllegalStateException(e);
        }
        registerActivityLifecycleCallbacks(DJSDKEntranceManager.getInstance());
        GooglePayManager.getInstance();
    }
}
