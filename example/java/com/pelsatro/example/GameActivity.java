/*
 * An example game activity that runs the SDK through its usual order of calls: it initializes the
 * SDK in onCreate, asks for login once init succeeds, and reports a fixed role once login returns
 * a uid. Every SDKCallback method logs its arguments under TAG, and onExit also finishes the
 * activity. Activity results, permission results, focus changes and back presses are passed on to
 * the same singleton, so the SDK sees each of them. The AdCallback handed to init is an empty
 * anonymous class.
 */
package com.pelsatro.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelsatro.core.base.callback.AdCallback;
import com.pelsatro.core.base.callback.SDKCallback;
import com.pelsatro.core.common.entity.RoleInfo;
import com.pelsatro.sdk.DJSDKEntranceManager;

import java.util.List;

/**
 * The example game's activity: it integrates the SDK as a game does and logs every callback.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";
    /**
     * Fetched once when the activity is constructed; every callback and every forwarded call goes
     * through this one instance.
     */
    private final DJSDKEntranceManager sdk = DJSDKEntranceManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.init(this, new SDKCallback() {
            @Override
            public void onInitSuccess() {
                Log.i(TAG, "onInitSuccess");
                // Login is requested only from inside onInitSuccess, so it never starts before
                // init has succeeded; after onInitFail nothing further is attempted.
                sdk.login(GameActivity.this);
            }

            @Override
            public void onInitFail(int code, String msg) {
                Log.i(TAG, "onInitFail " + code + " " + msg);
            }

            @Override
            public void onLogin(String uid, String account) {
                Log.i(TAG, "onLogin " + uid + " " + account);
                // The role's platform id is the uid that login just returned; the server and role
                // values are fixed example values.
                sdk.updateRoleInfo(new RoleInfo.Builder()
                        .platformUId(uid)
                        .serverId("1")
                        .serverName("Server 1")
                        .roleId("10001")
                        .roleName("Hero")
                        .build());
            }

            @Override
            public void onLoginFail(int code, String msg) {
                Log.i(TAG, "onLoginFail " + code + " " + msg);
            }

            @Override
            public void onLogoutSuccess() {
                Log.i(TAG, "onLogoutSuccess");
            }

            @Override
            public void onLogoutFail() {
                Log.i(TAG, "onLogoutFail");
            }

            @Override
            public void onExit(int code) {
                Log.i(TAG, "onExit " + code);
                // Within this class, finish is called only here.
                finish();
            }

            @Override
            public void onPaySuccess(String gameExt) {
                Log.i(TAG, "onPaySuccess " + gameExt);
            }

            @Override
            public void onPayFail(String gameExt, int code, String msg) {
                Log.i(TAG, "onPayFail " + gameExt + " " + code + " " + msg);
            }

            @Override
            public void onQueryOrderSuccess(List<Object> historyOrders) {
                Log.i(TAG, "onQueryOrderSuccess " + historyOrders);
            }

            @Override
            public void onQueryOrderFail() {
                Log.i(TAG, "onQueryOrderFail");
            }

            @Override
            public void onShareSuccess(String platform) {
                Log.i(TAG, "onShareSuccess " + platform);
            }

            @Override
            public void onShareCancel(String platform) {
                Log.i(TAG, "onShareCancel " + platform);
            }

            @Override
            public void onShareError(String platform) {
                Log.i(TAG, "onShareError " + platform);
            }
        }, new AdCallback() {
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the SDK receives the same request code, result code and data
        // unchanged.
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdk.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back action of finishing the activity
        // does not run here.
        sdk.onBackPressed(this);
        // The exit dialog is shown after the SDK has handled the back press.
        sdk.showExitDialog(this);
    }
}
