/*
 * Bridges the game's payment calls to the IabTool billing singleton and reports each outcome to
 * GooglePayManager as a notify-server event. onCreate must run first. It registers this object as
 * IabTool's purchase listener, and once in-app SKU details arrive it re-sends stored orders and
 * rescans owned purchases. startPay keeps the PaymentInfo in pendingPayment so that the later
 * success or failure callback can attach it. Purchase history results go to the
 * PurchaseHistoryCallback given to onCreate.
 */
package com.pelsatro.googlepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.pelsatro.core.common.constant.PayResultCode;
import com.pelsatro.core.common.entity.PaymentInfo;
import com.pelsatro.core.common.entity.RoleInfo;
import com.pelsatro.core.common.util.ThreadUtil;
import com.pelsatro.core.common.util.LogUtil;
import com.pelsatro.googlepay.GooglePayManager;

import java.util.List;
import java.util.Map;

public class GooglePayHelper implements IabTool.PurchaseListener {
    private Context context;
    private IabTool iabTool;
    private PurchaseHistoryCallback historyCallback;
    /**
     * PaymentInfo of the payment in progress. startPay sets it, and each success or failure
     * callback clears it, so it is null between payments.
     */
    private PaymentInfo pendingPayment;

    public void onCreate(Context context, PurchaseHistoryCallback historyCallback) {
        this.context = context;
        this.iabTool = IabTool.getInstance();
        this.historyCallback = historyCallback;
        iabTool.startConnection(this, new IabTool.SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(List<String> skuIds, String skuType) {
                // Only the in-app details response starts the follow-up work; a subscription
                // details response does nothing here.
                if(BillingClient.SkuType.INAPP.equals(skuType)){
                    // After a 3000 ms delay, uploadOrder re-sends the orders already stored before
                    // queryInventory can consume owned purchases and store new records.
                    ThreadUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadOrder();
                            queryInventory();
                        }
                    }, 3000);
                }
            }
        });
    }

    public void onDestroy(Context context) {
    }

    public void onResume(){
    }

    public void startPay(Activity activity, PaymentInfo paymentInfo){
        pendingPayment = paymentInfo;
        IabTool.getInstance().launchBillingFlow(activity, paymentInfo);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult("+requestCode+","+resultCode+","+data);
    }

    /**
     * Scans in-app and subscription purchases, which IabTool handles as fresh purchases and
     * reports through onPurchaseSuccess or onPurchaseFail, then requests purchase history.
     */
    public void queryInventory() {
        IabTool.getInstance().queryInappPurchases();
        IabTool.getInstance().querySubsPurchases();
        // IabTool's subscription history call also issues the in-app history query. onQuerySuccess
        // can therefore fire twice, once per type, and a failure of either reaches onQueryFail.
        IabTool.getInstance().querySubsPurchaseHistoryAsync(new IabTool.PurchaseHistoryListener() {
            @Override
            public void onQuerySuccess(List<PurchaseHistoryRecord> historyRecords) {
                LogUtil.d("purchaseHistoryRecordList:"+historyRecords.size());
                if (historyCallback != null) {
                    historyCallback.onQuerySuccess(historyRecords);
                }
            }

            @Override
            public void onQueryFail(int code, String msg) {
                // Each failure schedules the same listener again after 60000 ms, which repeats
                // both history queries with no attempt limit.
                final IabTool.PurchaseHistoryListener listener = this;
                //Retry Query purchase history
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IabTool.getInstance().querySubsPurchaseHistoryAsync(listener);
                    }
                }, 60000);
            }
        });
    }

    public void querySkuDetailsAsync(List<String> inappSkuIds,List<String> subsSkuIds){
        IabTool.getInstance().queryInappSkuDetailsAsync(inappSkuIds);
        IabTool.getInstance().querySubsSkuDetailsAsync(subsSkuIds);
    }

    public String getSkuType(String skuId){
        return IabTool.getInstance().getSkuType(skuId);
    }

    /**
     * Purchases found by queryInventory also arrive here, where pendingPayment is whatever
     * startPay last set, possibly null.
     */
    @Override
    public void onPurchaseSuccess(Purchase purchase, String skuType) {
        //通知服器
        GooglePayManager.getInstance().sendNotifyServerEvent(PayResultCode.SUCCESS,
                null,
                pendingPayment,
                purchase,
                false);
        pendingPayment = null;
    }

    @Override
    public void onPurchaseFail(int code, String msg) {
        GooglePayManager.getInstance().sendNotifyServerEvent(PayResultCode.FAIL,
                null,
                pendingPayment,
                null,
                false);
        pendingPayment = null;
    }

    public void removeRecord(Purchase purchase){
        IabTool.getInstance().removeRecord(purchase);
    }

    /**
     * Sends a SUCCESS event for every order in IabTool's stored record, passing true as the final
     * flag where live callbacks pass false. Nothing is removed here; entries go away only through
     * removeRecord.
     */
    public void uploadOrder(){
        Map<String, Object> map = IabTool.getInstance().getRecord();
        List<String> orderIds = (List<String>) map.get("orderIds");
        if(orderIds == null){
            return;
        }
        for(String orderId : orderIds){
            // The purchase entry is absent, giving null, for any order whose Purchase getRecord
            // could not rebuild.
            PaymentInfo paymentInfo = (PaymentInfo) map.get(orderId+"_paymentInfo");
            Purchase purchase = (Purchase) map.get(orderId+"_purchase");
            GooglePayManager.getInstance().sendNotifyServerEvent(PayResultCode.SUCCESS,
                    null,
                    paymentInfo,
                    purchase,
                    true);
        }
    }

    public void setRoleInfo(RoleInfo roleInfo) {
    }

    public interface PurchaseHistoryCallback {
        void onQuerySuccess(List<PurchaseHistoryRecord> historyRecords);
    }

}
