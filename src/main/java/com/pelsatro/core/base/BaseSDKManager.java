/*
 * An abstract base that fixes the calls a game makes on the SDK: splash, init and login, role and
 * server reports, payment and order queries, sharing, ads, remote config, legal pages, and
 * forwarding of the game activity's callbacks. Subclasses supply every operation. The only shared
 * code is createWebDialog, which builds a dialog showing a web page. The static GAMEACTIVITYCLAZZ
 * is held by the class, not by an instance, so every instance and every subclass sees the same
 * value.
 */
package com.pelsatro.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.pelsatro.core.base.callback.AdCallback;
import com.pelsatro.core.base.callback.SDKCallback;
import com.pelsatro.core.common.entity.PayInfo;
import com.pelsatro.core.common.entity.RoleInfo;
import com.pelsatro.core.common.share.ShareObject;
import com.pelsatro.core.widget.SplashView;

import java.util.Map;

/**
 * The SDK's surface for the game.
 */
public abstract class BaseSDKManager {
    /**
     * The game's main activity class; only its lifecycle is reported on the bus.
     */
    public static Class<?> GAMEACTIVITYCLAZZ;

    public abstract void showSplashView(Activity activity, SplashView.Callback callback);

    public abstract void init(Activity activity, SDKCallback callback);

    /**
     * This overload also takes an ad listener; the example game calls this one.
     */
    public abstract void init(Activity activity, SDKCallback callback, AdCallback adCallback);

    public abstract void login(Activity activity);

    public abstract void updateRoleInfo(RoleInfo roleInfo);

    public abstract void onCreateRoleSuc(RoleInfo roleInfo);

    public abstract void onCreateRoleFail(String errCode, String errMsg);

    public abstract void onLoginServerSuc(RoleInfo roleInfo);

    public abstract void onLoginServerFail(String errorCode, String errMsg);

    public abstract void pay(Activity activity, PayInfo payInfo, String payMode);

    public abstract void queryHistoryOrder(Activity activity);

    public abstract void share(Activity activity, ShareObject shareObject);

    public abstract Context attachBaseContext(Context context);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void showExitDialog(Activity activity);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    public abstract void onBackPressed(Activity activity);

    public abstract void rateUs(Activity activity);

    /**
     * Protected, so the game cannot call these two hooks; only subclasses and classes in this
     * package can.
     */
    protected abstract void onGameActivityResumed(Activity activity);

    protected abstract void onGameActivityPaused(Activity activity);

    public abstract void trackEvent(String eventName, String eventID, Map<String, String> map);

    public abstract void openMarketDetailPage(Activity activity);

    public abstract Object getConfig(String valueName, String valueType, Object defaultValue);

    public abstract void showPrivacyPolicy(Activity activity);

    public abstract void showTermsOfService(Activity activity);

    public abstract void showRewardedVideo(String placementID);

    public abstract void showInterstitial(String placementID);

    public abstract void createBanner(Activity activity, int bannerPosition, String placementID, int showTime);

    public abstract void destroyBanner();

    /**
     * A dialog that shows the page at url.
     */
    protected Dialog createWebDialog(Activity activity, String url, String title, DialogInterface.OnDismissListener listener) {
        // The dialog and the WebView are both built on the activity's context, so they belong to
        // that activity.
        Dialog dialog = new Dialog(activity);
        dialog.setTitle(title);
        WebView webView = new WebView(activity);
        // Loading starts while the dialog is being built; the method only builds the dialog, so
        // the caller still has to call show on it.
        webView.loadUrl(url);
        dialog.setContentView(webView);
        // The caller learns through this listener that the dialog was closed; with a null listener
        // nothing is notified.
        dialog.setOnDismissListener(listener);
        return dialog;
    }
}
