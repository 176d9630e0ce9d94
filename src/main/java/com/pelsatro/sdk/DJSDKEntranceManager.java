/*
 * Serves as the single entry point the game calls for init, login, pay, share, ads, remote config
 * and activity lifecycle forwarding. Most requests become events posted through EventHelper, and
 * the @Subscribe handlers turn result events back into calls on internalCallback, which relays
 * them to the game's SDKCallback. The singleton shares state across calls: listener and adCallback
 * from init, roleInfo from updateRoleInfo, two pending flags and three dialogs. When init or login
 * fails, a blocking retry dialog appears, and onActivityResumed re-runs whichever step is still
 * pending. pay only works after updateRoleInfo has stored a role.
 */
package com.pelsatro.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelsatro.appevents.AppEventsManager;
import com.pelsatro.appevents.adjust.AdjustEventConfig;
import com.pelsatro.applovinmax.ApplovinMaxManager;
import com.pelsatro.core.base.BaseSDKManager;
import com.pelsatro.core.base.callback.AdCallback;
import com.pelsatro.core.base.callback.SDKCallback;
import com.pelsatro.core.common.define.AccountEventType;
import com.pelsatro.core.common.constant.CreateOrderResultCode;
import com.pelsatro.core.common.constant.InitResultCode;
import com.pelsatro.core.common.define.LifecycleEventType;
import com.pelsatro.core.common.constant.NotifyServerResultCode;
import com.pelsatro.core.common.constant.PayResultCode;
import com.pelsatro.core.common.define.PlatformDef;
import com.pelsatro.core.common.define.ShareResult;
import com.pelsatro.core.common.define.ThirdLoginStatus;
import com.pelsatro.core.common.entity.BasicInfo;
import com.pelsatro.core.common.entity.PayInfo;
import com.pelsatro.core.common.entity.PaymentInfo;
import com.pelsatro.core.common.entity.ResultInfo;
import com.pelsatro.core.common.entity.RoleInfo;
import com.pelsatro.core.common.event.EventHelper;
import com.pelsatro.core.common.event.LifecycleEvent;
import com.pelsatro.core.common.event.UpdateRoleInfoEvent;
import com.pelsatro.core.common.event.SdkEvent;
import com.pelsatro.core.common.event.ShareRequestEvent;
import com.pelsatro.core.common.event.ShareResultEvent;
import com.pelsatro.core.common.event.account.AccountRequestEvent;
import com.pelsatro.core.common.event.account.AccountResultEvent;
import com.pelsatro.core.common.event.account.SdkAccountEvent;
import com.pelsatro.core.common.event.account.ThirdLoginResultEvent;
import com.pelsatro.core.common.event.init.InitEvent;
import com.pelsatro.core.common.event.pay.PayRequestEvent;
import com.pelsatro.core.common.event.pay.SdkPayResultEvent;
import com.pelsatro.core.common.share.ShareObject;
import com.pelsatro.core.common.util.ActivityStack;
import com.pelsatro.core.common.util.DateUtil;
import com.pelsatro.core.common.util.LogUtil;
import com.pelsatro.core.common.util.MarketUtil;
import com.pelsatro.core.common.util.NetworkUtil;
import com.pelsatro.core.common.util.ResourceUtil;
import com.pelsatro.core.common.util.SPUtil;
import com.pelsatro.core.common.util.ThreadUtil;
import com.pelsatro.core.widget.CommonDialog;
import com.pelsatro.core.widget.LoadingDialog;
import com.pelsatro.core.widget.SplashView;
import com.pelsatro.core.widget.listener.DialogClickListener;
import com.pelsatro.firebase.FRCHelper;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DJSDKEntranceManager extends BaseSDKManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Game callback stored by init and reused by every retry; it stays null until init runs, so
     * each relay in internalCallback checks for null first.
     */
    private SDKCallback listener;
    /**
     * Only ever set to true, on the first resume of the game activity class; until then both
     * failure dialogs are suppressed and only the pending flags record the failure.
     */
    private boolean gameActivityResumed;
    /**
     * True while an init failure still needs a retry; set by showInitFailDialog and its negative
     * button, cleared by onInitSuccess, the positive button and the retry in onActivityResumed.
     */
    private volatile boolean initFailPending = false;
    /**
     * True while a login failure still needs a retry; it follows the same set and clear pattern as
     * initFailPending, using showLoginFailDialog, onLogin and onActivityResumed.
     */
    private volatile boolean loginPending = false;
    /**
     * The only callback that getCallback returns; SDK code reports through it so failures can be
     * intercepted before they reach the game's listener.
     */
    private SDKCallback internalCallback;
    private AdCallback adCallback;
    /**
     * Role used to build payments; login and cleanupActivity clear it, and pay logs an error and
     * does nothing while it is null.
     */
    private RoleInfo roleInfo;
    /**
     * Non-null while the exit dialog is up; showExitDialog uses this to refuse a second dialog.
     */
    private CommonDialog exitDialog;
    /**
     * The init and login failure dialogs are kept apart: each show method returns early while the
     * other dialog is non-null, so at most one is on screen.
     */
    private CommonDialog initFailDialog;
    private CommonDialog loginFailDialog;

    private DJSDKEntranceManager(){
        // Registering here subscribes the @Subscribe handlers below to the event bus;
        // InstanceHolder builds the object exactly once, so registration happens once too.
        EventHelper.register(this);
        internalCallback = new SDKCallback() {
            @Override
            public void onInitSuccess() {
                // A successful init clears the pending flag, so a later resume of the game
                // activity does not re-run init.
                initFailPending = false;
                if (listener != null){
                    // Only this relay guards against exceptions thrown by the game's callback, so
                    // a failure there does not escape the delayed runnable that init posts.
                    try {
                        listener.onInitSuccess();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onInitFail(int code, String msg) {
                // An init failure is not passed to the listener; it marks init as pending and
                // shows a retry dialog instead.
                showInitFailDialog(code, msg);
            }

            @Override
            public void onLogin(String uid, String account){
                // Clearing the flag here stops onActivityResumed from starting a second login.
                loginPending = false;
                if (listener != null){
                    listener.onLogin(uid, account);
                }
            }

            @Override
            public void onLoginFail(int code, String msg) {
                // Like init failures, a login failure goes to a retry dialog and not to the game's
                // listener.
                showLoginFailDialog(code, msg);
            }

            @Override
            public void onLogoutSuccess() {
                if (listener != null){
                    listener.onLogoutSuccess();
                }
            }

            @Override
            public void onLogoutFail() {
                if (listener != null){
                    listener.onLogoutFail();
                }
            }

            @Override
            public void onExit(int code) {
                if (listener != null){
                    listener.onExit(code);
                }
            }

            @Override
            public void onPaySuccess(String gameExt) {
                if(listener != null){
                    listener.onPaySuccess(gameExt);
                }
            }

            @Override
            public void onPayFail(String gameExt, int code, String msg) {
                if(listener != null){
                    listener.onPayFail(gameExt, code, msg);
                }
            }

            @Override
            public void onQueryOrderSuccess(List<Object> historyOrders) {
                if (listener != null){
                    listener.onQueryOrderSuccess(historyOrders);
                }
            }

            @Override
            public void onQueryOrderFail() {
                if (listener != null){
                    listener.onQueryOrderFail();
                }
            }

            @Override
            public void onShareSuccess(String platform) {
                if(listener != null){
                    listener.onShareSuccess(platform);
                }
            }

            @Override
            public void onShareCancel(String platform) {
                if(listener != null){
                    listener.onShareCancel(platform);
                }
            }

            @Override
            public void onShareError(String platform) {
                if(listener != null){
                    listener.onShareError(platform);
                }
            }
        };
    }

    /**
     * Uses the holder idiom: the JVM creates the instance lazily and in a thread-safe way the
     * first time InstanceHolder is loaded.
     */
    public static DJSDKEntranceManager getInstance(){
        return DJSDKEntranceManager.InstanceHolder.instance;
    }

    private static class InstanceHolder{
        private static final DJSDKEntranceManager instance = new DJSDKEntranceManager();
    }

    /**
     * Called only from onActivityDestroyed for the game activity class, after the destroy
     * lifecycle event has been posted.
     */
    private void cleanupActivity(Activity activity){
        // Clearing the role also posts a null UpdateRoleInfoEvent. pay() then refuses until
        // updateRoleInfo is called again.
        updateRoleInfo(null);

        if(exitDialog != null){
            exitDialog.dismissDialog();
            exitDialog = null;
        }
    }

    private SDKCallback getCallback() {
        return internalCallback;
    }

    @Override
    public void showSplashView(Activity activity, final SplashView.Callback callback) {
        SplashView.showSplashView(activity, new SplashView.Callback() {
            @Override
            public void onFinish() {
                if(callback != null){
                    callback.onFinish();
                }
            }
        });
    }

    @Override
    public void init(Activity activity, SDKCallback callback) {
        // The two-argument overload always throws; callers must use the overload that takes an
        // AdCallback, because the ad manager needs it.
        throw new RuntimeException("请调用带有广告回调的初始化方法");
    }

    @Override
    public void init(final Activity activity, SDKCallback callback, final AdCallback adCallback) {
        // The listener and ad callback are stored before the network check, so a retry from a
        // dialog or from onActivityResumed can reuse them even if this call fails.
        this.listener = callback;

        this.adCallback = adCallback;

        //检测网络
        if (!NetworkUtil.isNetworkAvaiable(activity)) {
            // With no network, init stops here: no InitEvent is posted, the ad manager is not
            // started, and the failure dialog or a later resume drives the retry.
            internalCallback.onInitFail(InitResultCode.FAIL_NONETWORK.getCode(), InitResultCode.FAIL_NONETWORK.getDes());
            return;
        }

        // The activity is only added when the stack is empty, and with flag false, whereas
        // onActivityCreated adds the game activity with true.
        if(ActivityStack.getCurrentActivity() == null) {
            ActivityStack.addActivity(activity, false);
        }

        EventHelper.postEvent(new InitEvent.Builder().build());

        // The ad manager is always started on the main queue, whatever thread init was called
        // from.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ApplovinMaxManager.getInstance().init(activity, BasicInfo.getInstance().getUniqueId(), adCallback);
            }
        });

        // Success is reported 300 ms later on every path that passed the network check; the code
        // does not wait for the ad manager or for InitEvent subscribers.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCallback().onInitSuccess();
            }
        }, 300);
    }


    /**
     * Login performs no remote authentication: after 300 ms it reports the device's unique id as
     * uid with an empty account, then records an N-day login analytics event.
     */
    @Override
    public void login(final Activity activity) {
        // 初始化登录数据
        roleInfo = null;

        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onLogin is delivered before the analytics bookkeeping, so the early return below
                // cannot suppress it.
                getCallback().onLogin(BasicInfo.getInstance().getUniqueId(), "");

                long firstJoinDate = SPUtil.getLong("FirstJoinDate");
                // A stored value of 0 counts as "no first-join date yet", so the first login saves
                // the current time as the join date.
                if (0 == firstJoinDate){
                    firstJoinDate = System.currentTimeMillis();
                    SPUtil.setLong("FirstJoinDate", firstJoinDate);
                }
                // Example: with a join date saved three days ago and daysBetween returning 3, the
                // event name is built from 3 and is sent only if adjust_events_tokens has a token
                // for it.
                int daysAfterJoin = DateUtil.daysBetween(firstJoinDate, System.currentTimeMillis());
                String eventName = AdjustEventConfig.buildNDaysLoginEventName(daysAfterJoin);
                if (AdjustEventConfig.adjust_events_tokens.containsKey(eventName)){
                    // 发送指定日志
                    boolean isSend = SPUtil.getBoolean(eventName);
                    if(isSend){
                        //防止重复发
                        return;
                    }else{
                        // The flag is written before the event is sent, so each configured day's
                        // event is attempted at most once per install, even if sending fails.
                        SPUtil.setBoolean(eventName, true);
                    }

                    AppEventsManager.getInstance().sendAppEventsEvent(eventName,
                            AdjustEventConfig.getEventToken(eventName),
                            null,
                            "0",
                            null);
                }
            }
        }, 300);
    }

    /**
     * Turns a platform-specific account event into a generic AccountRequestEvent; login requests
     * target the game activity, logout requests target the current activity, and other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkAccountEvent(SdkAccountEvent event) {
        PlatformDef platformDef = event.getPlatformDef();
        // Events with no platform are dropped before the switch, which also keeps getPlatformName
        // below from running on null.
        if (event.getPlatformDef() == null){
            return;
        }

        switch (event.getEventType()){
            case LOGIN_REQ:
                EventHelper.postEvent(new AccountRequestEvent.Builder(AccountEventType.LOGIN_REQ)
                        .activity(ActivityStack.getGameActivity())
                        .fragment(null)
                        .accountPlatform(platformDef)
                        .ignoreCache(false)
                        .build());
                // 缓存本次登录的平台
                SPUtil.setString("LOGIN_SP_DIRECT_PLATFORM", platformDef.getPlatformName());
                break;
            case LOGOUT_REQ:
                EventHelper.postEvent(new AccountRequestEvent.Builder(AccountEventType.LOGOUT_REQ)
                        .activity(ActivityStack.getCurrentActivity())
                        .accountPlatform(platformDef)
                        .build());
                break;
            default:
                break;
        }
    }

    /**
     * Only the AUTHFAIL, CANCEL and LOGOUT_SUCCESS statuses are handled; both AUTHFAIL and CANCEL
     * become a LOGIN_RES, and any other status is ignored because the switch has no default.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginResultEvent(ThirdLoginResultEvent event) {
        ResultInfo res = event.getRes();

        switch (ThirdLoginStatus.fromStatusCode(res.getCode())) {
            case AUTHFAIL:
                postLoginResult(res);
                break;
            case CANCEL:
                postLoginResult(res);
                break;
            case LOGOUT_SUCCESS:
                postLogoutResult(res);
                break;
        }
    }

    private void postLoginResult(ResultInfo result) {
        EventHelper.postEvent(new AccountResultEvent.Builder(AccountEventType.LOGIN_RES)
                .res(result)
                .build());
    }

    private void postLogoutResult(ResultInfo result) {
        EventHelper.postEvent(new AccountResultEvent.Builder(AccountEventType.LOGOUT_RES)
                .res(result)
                .build());
    }

    /**
     * postRoleUpdate validates before the field is assigned, so an incomplete role throws and
     * leaves the previous roleInfo in place; null passes validation and clears the role.
     */
    @Override
    public void updateRoleInfo(final RoleInfo roleInfo) {
        this.postRoleUpdate(roleInfo);
        this.roleInfo = roleInfo;
    }

    @Override
    public void onCreateRoleSuc(RoleInfo roleInfo) {
        updateRoleInfo(roleInfo);
    }

    /**
     * Role creation and server login failures are accepted and ignored; only the success callbacks
     * update the role.
     */
    @Override
    public void onCreateRoleFail(String errCode, String errMsg) {
    }

    @Override
    public void onLoginServerSuc(RoleInfo roleInfo) {
        updateRoleInfo(roleInfo);
    }

    @Override
    public void onLoginServerFail(String errorCode, String errMsg) {
    }

    /**
     * Builds the payment from both the game's PayInfo and the stored role, then posts a
     * PayRequestEvent; the result comes back later as PAY_RES in onSdkEvent.
     */
    @Override
    public void pay(Activity activity, PayInfo payInfo, String payMode) {
        if (roleInfo == null){
            LogUtil.e("roleInfo is null, make sure you had call the updateRoleInfo method when user login");
            return;
        }

        PaymentInfo paymentInfo = new PaymentInfo.Builder()
                .productCode(payInfo.getProductCode())
                .gameOrderId(payInfo.getGameOrderId())
                .gameExt(payInfo.getGameExt())
                .platformUId(roleInfo.getPlatformUId())
                .serverId(roleInfo.getServerId())
                .serverName(roleInfo.getServerName())
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .amount(payInfo.getAmount())
                .currency(payInfo.getCurrency())
                .payChannelId("googlepay".equals(payMode) ? 101 : 103)
                .build();
        EventHelper.postEvent(new PayRequestEvent.Builder()
                .platform(payMode)
                .activity(activity)
                .roleInfo(roleInfo)
                .paymentInfo(paymentInfo)
                .build());
    }

    @Override
    public void queryHistoryOrder(Activity activity) {
    }

    @Override
    public void share(Activity activity, ShareObject shareObject) {
        EventHelper.postEvent(new ShareRequestEvent.Builder()
                .platform(shareObject.getSharePlatform())
                .activity(activity)
                .shareObject(shareObject)
                .build());
    }

    /**
     * Maps SDK result events onto the callback; only PAY_RES and SHARE_RES are handled, and any
     * other event type passes through with no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(SdkEvent event) {
        if (getCallback() == null){
            return;
        }

        switch (event.getEventType()) {
            case PAY_RES: {
                SdkPayResultEvent payResult = (SdkPayResultEvent)event;

                // Payment counts as successful when the payment and the server notification both
                // succeeded, or when the payment code is FINISH, whatever the notification result.
                if ((PayResultCode.SUCCESS.getCode() == payResult.getPaymentResult().getCode()
                        && NotifyServerResultCode.SUCCESS.getCode() == payResult.getNotifyServerResult().getCode())
                        || PayResultCode.FINISH.getCode() == payResult.getPaymentResult().getCode()) {
                    getCallback().onPaySuccess(payResult.getPaymentInfo().getGameExt());
                } else {
                    int code;
                    String msg;
                    // The failure code comes from the earliest stage that failed. Example: order
                    // created (SUCCESS), payment SUCCESS, notification failed, so the
                    // notification's code and msg are reported. If the order was created but
                    // payment returned a failure code, the payment's code is reported. If the
                    // order creation code is neither SUCCESS nor NULL, its own code is reported.
                    if (CreateOrderResultCode.SUCCESS.getCode() == payResult.getCreateOrderResult().getCode() ||
                            CreateOrderResultCode.NULL.getCode() == payResult.getCreateOrderResult().getCode()
                    ) {
                        if (PayResultCode.SUCCESS.getCode() == payResult.getPaymentResult().getCode()
                                || PayResultCode.NULL.getCode() == payResult.getPaymentResult().getCode()) {
                            code = payResult.getNotifyServerResult().getCode();
                            msg = payResult.getNotifyServerResult().getMsg();
                        } else {
                            code = payResult.getPaymentResult().getCode();
                            msg = payResult.getPaymentResult().getMsg();
                        }
                    } else {
                        code = payResult.getCreateOrderResult().getCode();
                        msg = payResult.getCreateOrderResult().getMsg();
                    }

                    LogUtil.d("PAY_RES: code:"+code+" msg"+msg);
                    getCallback().onPayFail(payResult.getPaymentInfo().getGameExt(), code, msg);
                }
                break;
            }

            case SHARE_RES:{
                ShareResultEvent shareResult = (ShareResultEvent)event;

                // Share codes other than SUCCESS, CANCEL and FAIL produce no callback at all.
                if (ShareResult.SUCCESS.getCode() == shareResult.getRes().getCode()) {
                    getCallback().onShareSuccess(shareResult.getPlatform());
                }else if(ShareResult.CANCEL.getCode() == shareResult.getRes().getCode()){
                    getCallback().onShareCancel(shareResult.getPlatform());
                }else if(ShareResult.FAIL.getCode() == shareResult.getRes().getCode()) {
                    getCallback().onShareError(shareResult.getPlatform());
                }
                break;
            }
        }
    }

    @Override
    public Context attachBaseContext(Context context) {
        // A null language is passed through, so ResourceUtil decides which locale the base context
        // gets.
        return changeLocale(context, null);
    }

    public Context changeLocale(Context context, String language) {
        return ResourceUtil.changeLocale(context, language);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Game activity results are not handled here; they are rebroadcast so that subscribed
        // modules can consume them.
        EventHelper.postEvent(new LifecycleEvent.Builder()
                .lifecycleEventType(LifecycleEventType.onGameActivityResult)
                .activity(activity)
                .requestCode(requestCode)
                .resultCode(resultCode)
                .data(data)
                .build());
    }

    private void showInitFailDialog(final int errCode, final String errMsg){
        // The flag is set before the guards, so even when no dialog can be shown yet, the next
        // resume of the game activity retries init.
        initFailPending = true;
        if (!gameActivityResumed || (loginFailDialog != null)){
            return;
        }

        if (initFailDialog != null){
            initFailDialog.dismissDialog();
            initFailDialog = null;
        }

        // The server message is shown only for the no-network code and only when it is non-empty;
        // in every other case the localized init-failed text is used.
        initFailDialog = CommonDialog.newInstance(
                errCode == InitResultCode.FAIL_NONETWORK.getCode() && !TextUtils.isEmpty(errMsg) ? errMsg : ResourceUtil.findStringByName(ActivityStack.getGameActivity(), "tips_init_failed"),
                ResourceUtil.findStringByName(ActivityStack.getGameActivity(), "tips_init_try"),
                ResourceUtil.findStringByName(ActivityStack.getGameActivity(), "tips_init_towifi"),
                new DialogClickListener() {
                    @Override
                    public void onDialogPositiveClick(DialogInterface dialog) {
                        // The retry clears the flag and the field before calling init, because
                        // init can fail again synchronously and must be able to show a fresh
                        // dialog.
                        initFailPending = false;
                        initFailDialog = null;
                        init(ActivityStack.getGameActivity(), listener, adCallback);
                        // A login that failed while init was broken is re-run right after init is
                        // retried, instead of waiting for a resume.
                        if (loginPending) {
                            loginPending = false;
                            login(ActivityStack.getCurrentActivity());
                        }
                    }

                    @Override
                    public void onDialogNegativeClick(DialogInterface dialog) {
                        // Init stays pending while the user is in Wi-Fi settings, so
                        // onActivityResumed retries it when the game comes back.
                        initFailPending = true;
                        initFailDialog = null;
                        NetworkUtil.toWifiSettings(ActivityStack.getCurrentActivity());
                    }
                }
        );

        initFailDialog.setCancelable(false);
        initFailDialog.showDialog(ActivityStack.getGameActivity());
    }

    private void showLoginFailDialog(final int errCode, final String errMsg){
        // As with init, the pending flag is set first so that a resume can retry login even when
        // the dialog is suppressed.
        loginPending = true;
        if (!gameActivityResumed || (initFailDialog != null)){
            return;
        }

        if (loginFailDialog != null){
            loginFailDialog.dismissDialog();
            loginFailDialog = null;
        }

        loginFailDialog = CommonDialog.newInstance(
                errCode == InitResultCode.FAIL_NONETWORK.getCode() && !TextUtils.isEmpty(errMsg) ? errMsg : ResourceUtil.findStringByName(ActivityStack.getGameActivity(), "tips_login_failed"),
                ResourceUtil.findStringByName(ActivityStack.getGameActivity(), "tips_init_try"),
                ResourceUtil.findStringByName(ActivityStack.getGameActivity(), "tips_init_towifi"),
                new DialogClickListener() {
                    @Override
                    public void onDialogPositiveClick(DialogInterface dialog) {
                        loginPending = false;
                        loginFailDialog = null;
                        login(ActivityStack.getCurrentActivity());
                    }

                    @Override
                    public void onDialogNegativeClick(DialogInterface dialog) {
                        // 代表init失败需要重试
                        if (initFailPending) {
                            initFailPending = false;
                            init(ActivityStack.getGameActivity(), listener, adCallback);
                        }
                        loginPending = true;
                        loginFailDialog = null;
                        NetworkUtil.toWifiSettings(ActivityStack.getGameActivity());
                    }
                }
        );

        loginFailDialog.setCancelable(false);
        loginFailDialog.showDialog(ActivityStack.getGameActivity());
    }

    @Override
    public void showExitDialog(final Activity activity) {

        // 其他Dialog正在显示
        if (LoadingDialog.isShowing()) {
            return;
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (exitDialog != null){
            return;
        }

        String btnCancel = ResourceUtil.findStringByName("dl_btn_exit_cancel");
        String btnOk =  ResourceUtil.findStringByName("dl_btn_exit_ok");
        exitDialog = CommonDialog.newInstance(ResourceUtil.findStringByName("tips_exit"), btnOk, btnCancel, new DialogClickListener() {
            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                // The field is cleared first so that a later showExitDialog works; modules get
                // onGameExit before the game receives onExit(0).
                exitDialog = null;
                EventHelper.postEvent(new LifecycleEvent.Builder()
                        .lifecycleEventType(LifecycleEventType.onGameExit)
                        .activity(activity)
                        .build());
                getCallback().onExit(0);
            }

            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {
                exitDialog = null;
            }
        });
        // Unlike the failure dialogs, the exit dialog can be cancelled.
        exitDialog.setCancelable(true);
        exitDialog.showDialog(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        EventHelper.postEvent(new LifecycleEvent.Builder()
                .lifecycleEventType(LifecycleEventType.onRequestPermissionsResult)
                .activity(activity)
                .requestCode(requestCode)
                .permissions(permissions)
                .grantResults(grantResults)
                .build());
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus){
        EventHelper.postEvent(new LifecycleEvent.Builder()
                .lifecycleEventType(LifecycleEventType.onGameWindowFocusChanged)
                .activity(activity)
                .hasFocus(hasFocus)
                .build());
    }

    @Override
    public void onBackPressed(Activity activity){
        EventHelper.postEvent(new LifecycleEvent.Builder()
                .lifecycleEventType(LifecycleEventType.onGameActivityBackPressed)
                .activity(activity)
                .build());
    }

    /**
     * Each call builds a new, non-cancelable dialog that is not tracked in a field, so repeated
     * calls can stack dialogs; only the positive button opens the store page.
     */
    @Override
    public void rateUs(final Activity activity) {
        String btnCancel = ResourceUtil.findStringByName("dl_btn_rateus_cancel");
        String btnOk =  ResourceUtil.findStringByName("dl_btn_rateus_ok");
        CommonDialog dialog = CommonDialog.newInstance(ResourceUtil.findStringByName("tips_rateus"), btnOk, btnCancel, new DialogClickListener() {
            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                MarketUtil.openMarketDetailPage(activity);
            }

            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {

            }
        });
        dialog.setCancelable(false);
        dialog.showDialog(activity);
    }

    @Override
    protected void onGameActivityResumed(Activity activity) {
        // nothing to do;
    }

    @Override
    protected void onGameActivityPaused(Activity activity) {
        // nothing to do;
    }

    @Override
    public void trackEvent( String eventName, String eventID ,  Map<String,String> map){
        AppEventsManager.getInstance().trackEvent(eventName, eventID, map);
    }

    @Override
    public void openMarketDetailPage(Activity activity){
        MarketUtil.openMarketDetailPage(activity);
    }

    @Override
    public Object getConfig(String valueName, String valueType, Object defaultValue) {
        // FRCHelper falls back to defaultValue; the key, type, default and result are all logged
        // for debugging.
        Object value = FRCHelper.getInstance().getConfig(valueName, valueType, defaultValue);
        LogUtil.d(" getConfig key:"+valueName+" valueType:"+valueType+" defaultVal:"+defaultValue+" value:"+value);
        return value;
    }

    @Override
    public void showPrivacyPolicy(Activity activity) {
        String defaultUrl = ResourceUtil.findStringByName("url_privacypolicy");
        // A remote config value under this key overrides the URL from resources, and the result is
        // cast to String, so the config value must be a string.
        String url = (String) FRCHelper.getInstance().getConfig("sdk_url_privacypolicy", "STRING", defaultUrl);

        createWebDialog(activity, url, "", null).show();
    }

    @Override
    public void showTermsOfService(Activity activity) {
        String defaultUrl = ResourceUtil.findStringByName("url_termsofservice");
        String url = (String) FRCHelper.getInstance().getConfig("sdk_url_termsofservice", "STRING", defaultUrl);

        createWebDialog(activity, url, "", null).show();
    }

    private void postRoleUpdate(RoleInfo data) {

        // Non-null roles must have a platform uid, server id and role id; the check throws instead
        // of posting an incomplete role. A null role is posted as-is.
        if (data != null && (TextUtils.isEmpty(data.getPlatformUId()) || TextUtils.isEmpty(data.getServerId()) || TextUtils.isEmpty(data.getRoleId()))){
            throw new RuntimeException("PlatformUId 、 ServerId和RoleId不能为空");
        }

        EventHelper.postEvent(new UpdateRoleInfoEvent(data));
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void showRewardedVideo(final String placementID) {
        // The ad calls below are all queued onto the main thread, whatever thread the game calls
        // from.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ApplovinMaxManager.getInstance().showRewardedVideo(placementID);
            }
        });
    }

    @Override
    public void showInterstitial(final String placementID) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ApplovinMaxManager.getInstance().showInterstitial(placementID);
            }
        });
    }

    @Override
    public void createBanner(final Activity activity, final int bannerPosition, final String placementID, final int showTime) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ApplovinMaxManager.getInstance().createBanner(activity, bannerPosition, placementID, showTime);
            }
        });
    }

    @Override
    public void destroyBanner() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ApplovinMaxManager.getInstance().destroyBanner();
            }
        });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // The lifecycle callbacks react only when the class is exactly GAMEACTIVITYCLAZZ;
        // subclasses and other activities, such as SDK screens, are ignored.
        if(GAMEACTIVITYCLAZZ == activity.getClass()){
            ActivityStack.addActivity(activity, true);
            EventHelper.postEvent(new LifecycleEvent.Builder()
                    .lifecycleEventType(LifecycleEventType.onGameActivityCreate)
                    .activity(activity)
                    .build());
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if(GAMEACTIVITYCLAZZ == activity.getClass()){
            EventHelper.postEvent(new LifecycleEvent.Builder()
                    .lifecycleEventType(LifecycleEventType.onGameActivityStart)
                    .activity(activity)
                    .build());
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if(GAMEACTIVITYCLAZZ == activity.getClass()){
            // The first resume unlocks the failure dialogs, and any failure recorded before it is
            // retried below.
            gameActivityResumed = true;
            EventHelper.postEvent(new LifecycleEvent.Builder()
                    .lifecycleEventType(LifecycleEventType.onGameActivityResume)
                    .activity(activity)
                    .build());

            onGameActivityResumed(activity);

            // Stale dialogs are dismissed before the retries, so a retry that fails again can show
            // a fresh dialog; init is retried before login, and each flag is cleared before its
            // retry so it is not retried twice.
            if (initFailDialog != null){
                initFailDialog.dismissDialog();
                initFailDialog = null;
            }
            if(initFailPending){
                initFailPending = false;
                init(activity, listener, adCallback);
            }
            if (loginFailDialog != null){
                loginFailDialog.dismissDialog();
                loginFailDialog = null;
            }
            if(loginPending){
                loginPending = false;
                login(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if(GAMEACTIVITYCLAZZ == activity.getClass()){
            EventHelper.postEvent(new LifecycleEvent.Builder()
                    .lifecycleEventType(LifecycleEventType.onGameActivityPause)
                    .activity(activity)
                    .build());

            onGameActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if(GAMEACTIVITYCLAZZ == activity.getClass()){
            EventHelper.postEvent(new LifecycleEvent.Builder()
                    .lifecycleEventType(LifecycleEventType.onGameActivityStop)
                    .activity(activity)
                    .build());
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if(GAMEACTIVITYCLAZZ == activity.getClass()){
            // The banner is removed before the destroy event is posted, and the role and exit
            // dialog are cleared last.
            destroyBanner();

            EventHelper.postEvent(new LifecycleEvent.Builder()
                    .lifecycleEventType(LifecycleEventType.onGameActivityDestroy)
                    .activity(activity)
                    .build());

            cleanupActivity(activity);
        }
    }

    private void runOnMainThread(Runnable runnable){
        // Runnables are queued through ThreadUtil instead of being run inline, so their order
        // relative to other queued work is kept.
        ThreadUtil.runOnMainQueue(runnable);
    }
}
