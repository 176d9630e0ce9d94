/*
 * Bridges SDK events to Google Play Billing for pay channel 101 through a process-wide singleton
 * that registers itself on the event bus when created. Game activity lifecycle events create and
 * drive a GooglePayHelper, which also loads SKU details from the list_sku_inapp and list_sku_sub
 * arrays. Pay requests and successful create-order results start a purchase through that helper,
 * while unsupported devices and failed orders are answered with a PaymentResultEvent. Results pass
 * through dispatchPayResult, which hides the loading dialog and reposts them as SdkPayResultEvent.
 * Purchases sent for server notification are tracked by order id, and server-confirmed ones join a
 * list of verified subscription orders republished as a DataEvent.
 */
package com.pelsatro.googlepay;

import android.app.Activity;

import androidx.collection.ArrayMap;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.pelsatro.core.common.constant.CreateOrderResultCode;
import com.pelsatro.core.common.constant.InitResultCode;
import com.pelsatro.core.common.define.LifecycleEventType;
import com.pelsatro.core.common.constant.NotifyServerResultCode;
import com.pelsatro.core.common.constant.PayResultCode;
import com.pelsatro.core.common.constant.SdkEventType;
import com.pelsatro.core.common.event.DataEvent;
import com.pelsatro.core.common.event.EventHelper;
import com.pelsatro.core.common.event.LifecycleEvent;
import com.pelsatro.core.common.event.SdkEvent;
import com.pelsatro.core.common.event.UpdateRoleInfoEvent;
import com.pelsatro.core.common.event.pay.CreateOrderResultEvent;
import com.pelsatro.core.common.event.pay.PayRequestEvent;
import com.pelsatro.core.common.event.pay.PaymentResultEvent;
import com.pelsatro.core.common.event.pay.SdkPayResultEvent;
import com.pelsatro.core.common.event.sdk.InitResultEvent;
import com.pelsatro.core.common.entity.PaymentInfo;
import com.pelsatro.core.common.entity.PurchaseRecord;
import com.pelsatro.core.common.entity.ResultInfo;
import com.pelsatro.core.common.entity.RoleInfo;
import com.pelsatro.core.common.entity.VerifiedSubsOrder;
import com.pelsatro.core.common.util.ActivityStack;
import com.pelsatro.core.common.util.EncodeUtil;
import com.pelsatro.core.common.util.GoogleServiceUtil;
import com.pelsatro.core.common.util.ThreadUtil;
import com.pelsatro.core.common.util.ResourceUtil;
import com.pelsatro.core.widget.LoadingDialog;
import com.pelsatro.googlepay.util.GooglePayHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GooglePayManager {

    // 当前进行支付的游戏角色信息
    private RoleInfo roleInfo;

    // 当前的游戏Activity对象
    private Activity gameActivity;

    /**
     * Created in initPayHelper on activity create or start; resume, destroy and activity-result
     * events dereference it without a null check, so they need a prior create or start event.
     */
    private GooglePayHelper payHelper;

    // 已经发起NotifyServer的订单
    private ArrayMap<String, Purchase> pendingPurchases;
    /**
     * Grows with every server-confirmed purchase in onNotifyServerResultEvent and is posted whole
     * each time; nothing in this class removes entries.
     */
    private List<VerifiedSubsOrder> verifiedSubsOrders;

    /**
     * Holder idiom: class initialization creates the instance, and so registers it on the event
     * bus, lazily and once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final GooglePayManager instance = new GooglePayManager();
    }

    private GooglePayManager() {
        EventHelper.register(this);
        this.pendingPurchases = new ArrayMap<>();
        this.verifiedSubsOrders = new ArrayList<>();
    }

    public static GooglePayManager getInstance() {
        return InstanceHolder.instance;
    }

    // 处理游戏Activity生命周期发送过来的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {

        LifecycleEventType lifecycleEventType = event.getLifecycleEventType();
        Activity activity = event.getActivity();

        switch (lifecycleEventType) {
            // Create always replaces the helper with a fresh one, while start only builds one if
            // none exists yet.
            case onGameActivityCreate:
                gameActivity = activity;
                initPayHelper(activity);
                break;
            case onGameActivityStart:
                gameActivity = activity;
                if (payHelper == null) {
                    initPayHelper(activity);
                }
                break;
            case onGameActivityResume:
                gameActivity = activity;
                payHelper.onResume();
                break;
            case onGameActivityDestroy:
                // The reference is cleared only when the destroyed activity is the current one, so
                // a newer activity that already replaced it is kept; the helper is told of every
                // destroy regardless.
                if (gameActivity == activity) {
                    gameActivity = null;
                }
                payHelper.onDestroy(activity);
                break;
            case onGameActivityResult:
                payHelper.onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
                break;
            default:
                break;
        }
    }

    private void initPayHelper(Activity activity) {
        this.payHelper = new GooglePayHelper();
        // The history callback wraps each record's EncodeUtil-encoded original JSON and its
        // signature in a PurchaseRecord; a null or empty list is ignored.
        this.payHelper.onCreate(activity, new GooglePayHelper.PurchaseHistoryCallback() {
            @Override
            public void onQuerySuccess(List<PurchaseHistoryRecord> list) {
                if (list != null && !list.isEmpty()) {
                    List<PurchaseRecord> serverList = new ArrayList<>();
                    for (PurchaseHistoryRecord record : list) {
                        serverList.add(new PurchaseRecord.Builder()
                                .purchaseData(EncodeUtil.encodeString(record.getOriginalJson()))
                                .purchaseSign(record.getSignature())
                                .build());
                    }
                }
            }
        });

        // 查询商品
        ArrayList<String> inappSkuList = new ArrayList<>(Arrays.asList(ResourceUtil.findStringArrayByName("list_sku_inapp")));
        // SKU ids come from string-array resources, and both lists go to the helper together for
        // an asynchronous details query.
        ArrayList<String> subsSkuList = new ArrayList<>(Arrays.asList(ResourceUtil.findStringArrayByName("list_sku_sub")));
        this.payHelper.querySkuDetailsAsync(inappSkuList, subsSkuList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkPayEvent(SdkEvent event) {
        // onSdkPayEvent and onSdkEvent both subscribe to SdkEvent, so each SdkEvent reaches both;
        // this one reacts only to a PayRequestEvent for channel 101.
        if (event instanceof PayRequestEvent) {
            final PayRequestEvent payEvent = (PayRequestEvent) event;
            if (101 != payEvent.getPaymentInfo().getPayChannelId()) {
                return;
            }
            if (!GoogleServiceUtil.isSupportGoogleServices(gameActivity)) {
                // 不支持Google服务：延迟返回不支持的支付结果
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 500 ms later through ThreadUtil; UNSUPPORT is the payment result,
                        // and create-order and notify-server results are NULL because neither step
                        // ran.
                        PaymentResultEvent paymentResultEvent = new PaymentResultEvent();
                        paymentResultEvent.setPaymentInfo(payEvent.getPaymentInfo());
                        paymentResultEvent.setCreateOrderResult(new ResultInfo(CreateOrderResultCode.NULL.getCode(), CreateOrderResultCode.NULL.getDes()));
                        paymentResultEvent.setPaymentResult(new ResultInfo(PayResultCode.UNSUPPORT.getCode(), PayResultCode.UNSUPPORT.getDes()));
                        paymentResultEvent.setNotifyServerResult(new ResultInfo(NotifyServerResultCode.NULL.getCode(), NotifyServerResultCode.NULL.getDes()));
                        paymentResultEvent.setSupplementary(false);
                        dispatchPayResult(paymentResultEvent);
                    }
                }, 500L);
                return;
            }
            // The billing SKU is set from the product code before starting, and the purchase
            // starts on ActivityStack's game activity.
            payEvent.getPaymentInfo().setGoodsId(payEvent.getPaymentInfo().getProductCode());
            payHelper.startPay(ActivityStack.getGameActivity(), payEvent.getPaymentInfo());
        }
    }

    // 监听CP侧的create order是否成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrderResultEvent(CreateOrderResultEvent event) {
        if (101 != event.getPaymentInfo().getPayChannelId()) {
            return;
        }

        PaymentInfo paymentInfo = event.getPaymentInfo();
        // Success starts the purchase on the activity carried by the event; any other code is
        // reported with the create-order result unchanged and NULL payment and notify-server
        // results.
        if (CreateOrderResultCode.SUCCESS.getCode() == event.getRes().getCode()) {
            // 成功: start pay
            payHelper.startPay(event.getActivity(), paymentInfo);
        } else {
            // 失败: post
            PaymentResultEvent paymentResultEvent = new PaymentResultEvent();
            paymentResultEvent.setPaymentInfo(paymentInfo);
            paymentResultEvent.setCreateOrderResult(event.getRes());
            paymentResultEvent.setPaymentResult(new ResultInfo(PayResultCode.NULL.getCode(), PayResultCode.NULL.getDes()));
            paymentResultEvent.setNotifyServerResult(new ResultInfo(NotifyServerResultCode.NULL.getCode(), NotifyServerResultCode.NULL.getDes()));
            paymentResultEvent.setSupplementary(false);
            dispatchPayResult(paymentResultEvent);
        }
    }

    // 发送NotifyServer消息
    public void sendNotifyServerEvent(PayResultCode result, RoleInfo roleInfo, PaymentInfo paymentInfo, Purchase purchase, boolean isSupplement) {
        // A non-null purchase is tracked by order id, and a second call for an id still in
        // pendingPurchases returns without posting; a null purchase is a failed payment and is
        // posted untracked. getSkuType reads goodsId, which onSdkPayEvent sets from the product
        // code.
        if (purchase != null) {
            if (pendingPurchases.get(purchase.getOrderId()) != null) {
                // 已经发起notifyserver
                return;
            }
            pendingPurchases.put(purchase.getOrderId(), purchase);
            postPaymentResult(result, roleInfo, paymentInfo, purchase, payHelper.getSkuType(paymentInfo.getGoodsId()), isSupplement);
        } else {
            // 支付失败
            postPaymentResult(result, roleInfo, paymentInfo, null, payHelper.getSkuType(paymentInfo.getGoodsId()), isSupplement);
        }
    }

    /**
     * Copies the one result code and description into all three result slots and marks the event
     * as not supplementary.
     */
    private void postPaymentResult(PayResultCode result, RoleInfo roleInfo, PaymentInfo paymentInfo, Purchase purchase, String type, boolean isSupplement) {
        PaymentResultEvent paymentResultEvent = new PaymentResultEvent();
        paymentResultEvent.setPaymentInfo(paymentInfo);
        paymentResultEvent.setCreateOrderResult(new ResultInfo(result.getCode(), result.getDes()));
        paymentResultEvent.setPaymentResult(new ResultInfo(result.getCode(), result.getDes()));
        paymentResultEvent.setNotifyServerResult(new ResultInfo(result.getCode(), result.getDes()));
        paymentResultEvent.setSupplementary(false);
        dispatchPayResult(paymentResultEvent);
    }

    // 支付结果事件分发（不包含补单验证）
    private void dispatchPayResult(PaymentResultEvent paymentResultEvent) {
        // 隐藏loading页面
        LoadingDialog.hiddenDialog();
        // Flattens the event into an SdkPayResultEvent with the three results, payment info and
        // test-order flag; supplementary status and purchase order id are not carried over.
        EventHelper.postEvent(new SdkPayResultEvent.Builder()
                .createOrderResult(paymentResultEvent.getCreateOrderResult())
                .paymentResult(paymentResultEvent.getPaymentResult())
                .notifyServerResult(paymentResultEvent.getNotifyServerResult())
                .paymentInfo(paymentResultEvent.getPaymentInfo())
                .isTestOrder(paymentResultEvent.isTestOrder()).build());

    }

    // 通知NotifyServer结果处理事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyServerResultEvent(PaymentResultEvent paymentResultEvent) {
        if (101 != paymentResultEvent.getPaymentInfo().getPayChannelId()) {
            return;
        }

        // Supplementary results are not dispatched to the game again; they only go through the
        // verification below.
        if (!paymentResultEvent.isSupplementary()) {
            dispatchPayResult(paymentResultEvent);
        }

        try {
            // 得到对应的订单
            Purchase purchase = pendingPurchases.remove(paymentResultEvent.getPurchaseOrderId());
            if (PayResultCode.SUCCESS.getCode() == paymentResultEvent.getPaymentResult().getCode()) {
                if (NotifyServerResultCode.SUCCESS.getCode() == paymentResultEvent.getNotifyServerResult().getCode()) {
                    // With no current game activity, nothing is recorded even when both results
                    // are SUCCESS.
                    if (gameActivity == null) {
                        return;
                    }

                    if (payHelper != null && purchase != null) {
                        // 72 * 60 * 60 * 1000 = 259,200,000 ms, three days after the purchase
                        // time; the product fits in an int before it is added to the long purchase
                        // time.
                        VerifiedSubsOrder verifiedSubsOrder = new VerifiedSubsOrder.Builder()
                                .purchaseOrderId(purchase.getOrderId())
                                .expiryTime(purchase.getPurchaseTime() + 72 * 60 * 60 * 1000)
                                .isEffect(true)
                                .productCode(paymentResultEvent.getPaymentInfo().getProductCode())
                                .goodsId(purchase.getSku())
                                .build();
                        verifiedSubsOrders.add(verifiedSubsOrder);
                        // 发送已验证的订阅单
                        postVerifiedSubsOrders();
                        // 移除本地订单记录
                        payHelper.removeRecord(purchase);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as from a null result object, is only printed, and the event is
            // otherwise dropped.
            e.printStackTrace();
        }
    }

    // 发送已经验证的订阅单信息
    private void postVerifiedSubsOrders() {
        DataEvent<List<VerifiedSubsOrder>> event = new DataEvent<>();
        event.setData(verifiedSubsOrders);
        // The type name tags the payload because the generic element type is erased at runtime.
        event.setTypeName("List<VerifiedSubsOrder>");
        EventHelper.postEvent(event);
    }

    // 监听角色信息更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(UpdateRoleInfoEvent event) {
        final RoleInfo newRoleInfo = event.getRoleInfo();
        RoleInfo old = this.roleInfo;
        this.roleInfo = newRoleInfo;
        if (newRoleInfo != null) {
            // The helper is updated only for the first role or a changed role id; a new RoleInfo
            // with the same id replaces the field without being forwarded, and a null role clears
            // the field silently.
            if (old == null || !old.getRoleId().equals(newRoleInfo.getRoleId())) {
                if (payHelper != null) {
                    payHelper.setRoleInfo(this.roleInfo);
                }
            }
        }
    }

    /**
     * sdk 事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(SdkEvent event) {

        if (SdkEventType.INIT_RES == event.getEventType()) {
            // Assumes every INIT_RES event is an InitResultEvent; only a SUCCESS code reaches
            // onSdkInitialized.
            if (((InitResultEvent) event).getRes().getCode() == InitResultCode.SUCCESS.getCode()) {
                onSdkInitialized();
            }
        }
    }

    private void onSdkInitialized() {

    }
}
