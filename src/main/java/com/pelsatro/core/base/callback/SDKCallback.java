/*
 * Callbacks the SDK invokes on the game for init, login, logout, exit, payment, order query and
 * share. Init, login and pay failures carry a code and a message; the other failure callbacks
 * carry no code.
 */
package com.pelsatro.core.base.callback;

import java.util.List;

/**
 * What the SDK tells the game.
 */
public interface SDKCallback {
    void onInitSuccess();

    void onInitFail(int code, String msg);

    void onLogin(String uid, String account);

    void onLoginFail(int code, String msg);

    void onLogoutSuccess();

    void onLogoutFail();

    void onExit(int code);

    void onPaySuccess(String gameExt);

    void onPayFail(String gameExt, int code, String msg);

    void onQueryOrderSuccess(List<Object> historyOrders);

    void onQueryOrderFail();

    void onShareSuccess(String platform);

    void onShareCancel(String platform);

    void onShareError(String platform);
}
