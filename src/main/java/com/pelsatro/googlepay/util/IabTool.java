/*
 * Wraps one Play Billing client that connects, caches SKU details and starts purchases. It
 * finishes each purchase by consuming an in-app item or acknowledging a subscription, and reports
 * the result to one PurchaseListener. Without a connection, a call either fails with NOTCONNECT or
 * does nothing; detail and history queries are instead queued in pendingTasks and run once setup
 * succeeds. All these paths share the connected flag, the SKU id lists filled by detail queries,
 * and pendingProduct set by launchBillingFlow. Purchases are written to a stored order record
 * before the store is notified, and getRecord and removeRecord read and prune that record.
 */
package com.pelsatro.googlepay.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pelsatro.core.common.constant.PayResultCode;
import com.pelsatro.core.common.entity.PaymentInfo;
import com.pelsatro.core.common.util.ActivityStack;
import com.pelsatro.core.common.util.ThreadUtil;
import com.pelsatro.core.common.util.LogUtil;
import com.pelsatro.core.common.util.SPUtil;
import com.pelsatro.core.common.util.http.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IabTool implements PurchasesUpdatedListener {
    /**
     * The holder class, and with it INSTANCE, is initialised on the first getInstance call, so the
     * constructor runs once and only when first needed.
     */
    private static class InstanceHolder {
        private static final IabTool INSTANCE = new IabTool();
    }

    public static IabTool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private BillingClient billingClient;
    /**
     * Holds details returned by either SKU query, keyed by SKU id; launchBillingFlow can only
     * start a purchase for ids found here.
     */
    private Map<String, SkuDetails> skuDetailsMap;
    /**
     * Ids of subscription SKUs whose details were returned. handlePurchase acknowledges purchases
     * of these, and getSkuType reports SUBS for them.
     */
    private List<String> subsSkuIds;
    /**
     * Ids of in-app SKUs whose details were returned; purchases of these are consumed so they can
     * be bought again.
     */
    private List<String> inappSkuIds;
    /**
     * Last PaymentInfo given to launchBillingFlow. Its developer payload is attached to whichever
     * purchase handlePurchase processes next, including ones found by queryInappPurchases or
     * querySubsPurchases.
     */
    private PaymentInfo pendingProduct;
    private PurchaseListener purchaseListener;
    private SkuDetailsListener skuDetailsListener;
    /**
     * Queries issued before setup finished; startConnection runs them in insertion order once
     * setup reports OK.
     */
    private List<Runnable> pendingTasks;
    /**
     * True only after setup returns OK, and false after any other setup result or a disconnect.
     * The query, purchase and launch methods check it before using the client.
     */
    private boolean connected;

    /**
     * Needs ActivityStack.getGameActivity() to be usable on the first getInstance call. Any
     * exception here is only printed.
     */
    private IabTool() {
        try {
            // All fields are set inside one try, so if the builder throws, the map and lists stay
            // null along with the client. enablePendingPurchases lets the client deliver purchases
            // still awaiting payment, which handlePurchase skips because it only acts on
            // PURCHASED.
            billingClient = BillingClient.newBuilder(ActivityStack.getGameActivity()).setListener(this).enablePendingPurchases().build();
            skuDetailsMap = new ArrayMap<>();
            pendingTasks = new ArrayList<>();
            subsSkuIds = new ArrayList<>();
            inappSkuIds = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores both listeners for later callbacks and for reconnection, then starts setup; the
     * result comes back asynchronously through the BillingClientStateListener.
     */
    public void startConnection(final PurchaseListener purchaseListener, final SkuDetailsListener skuDetailsListener) {
        this.purchaseListener = purchaseListener;
        this.skuDetailsListener = skuDetailsListener;
        //Start Setup Connection
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    connected = true;
                    if(!pendingTasks.isEmpty()){
                        //the google play is ready
                        for(Runnable runnable : pendingTasks){
                            // Each task re-enters its query method, which now sees connected as
                            // true and calls the client directly.
                            runnable.run();
                        }
                    }
                }else {
                   connected = false;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The retry reuses the listeners captured by this call. The connected check inside
                // the delayed task skips reconnecting if connected became true during the 90000 ms
                // wait.
                connected = false;
                //Retry Setup Connection after 90s
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!connected){
                            startConnection(purchaseListener, skuDetailsListener);
                        }
                    }
                },90000);
            }
        });
    }

    /**
     * Receives the result of launchBillingFlow. OK with a list hands each purchase to
     * handlePurchase, and a cancel is reported as CANCEL. Every other case, including OK with a
     * null list, goes to onPurchaseFail with the client's code and debug message.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if(purchaseListener != null){
                purchaseListener.onPurchaseFail(PayResultCode.CANCEL.getCode(),PayResultCode.CANCEL.getDes());
            }
            // Handle an error caused by a user cancelling the purchase flow.
        } else {
            if(purchaseListener != null){
                purchaseListener.onPurchaseFail(billingResult.getResponseCode(),billingResult.getDebugMessage());
            }
            // Handle any other error codes.
        }
    }

    /**
     * Finishes one purchase, and reports NOTCONNECT when there is no connection. Otherwise only
     * PURCHASED purchases are processed, so pending ones, acknowledged subscriptions and SKUs in
     * neither id list produce no callback at all.
     */
    void handlePurchase(final Purchase purchase) {
        if(connected){
            // Purchase retrieved from BillingClient#queryPurchases or your PurchasesUpdatedListener.
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                String purchaseToken = purchase.getPurchaseToken();
                // The payload is empty when no launchBillingFlow has run yet, and saveRecord then
                // stores no paymentInfo entry for the order.
                String devPayload = pendingProduct != null ? pendingProduct.toDevPayload() :"";
                // The record is saved before consuming, so if the app stops before the consume
                // callback, the order is still in storage for uploadOrder to re-send.
                if (inappSkuIds.contains(purchase.getSku())) {
                    //Save Purchase record before notify the store
                    saveRecord(purchase,devPayload);
                    // Consume the purchase so it can be purchased again
                    ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchaseToken)
                                        .setDeveloperPayload(devPayload)
                                        .build();
                    // A successful consume reports the purchase as INAPP; any failure becomes
                    // NOTIFYSTOREFAIL instead of the client's own code.
                    ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String outToken) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        LogUtil.d(billingResult.getResponseCode()+billingResult.getDebugMessage());
                                        // Handle the success of the consume operation.
                                        if(purchaseListener != null){
                                            purchaseListener.onPurchaseSuccess(purchase,BillingClient.SkuType.INAPP);
                                        }
                                    } else {
                                        // Handle error responses.
                                        if(purchaseListener != null){
                                            purchaseListener.onPurchaseFail(PayResultCode.NOTIFYSTOREFAIL.getCode(),PayResultCode.NOTIFYSTOREFAIL.getDes());
                                        }
                                    }
                                }
                            };
                    billingClient.consumeAsync(consumeParams, consumeListener);

                } else if (subsSkuIds.contains(purchase.getSku()) && !purchase.isAcknowledged()) {
                    //Save Purchase record before notify the store
                    saveRecord(purchase,devPayload);
                    // Subscriptions are acknowledged rather than consumed. The isAcknowledged
                    // check keeps an already acknowledged subscription, such as one returned by
                    // querySubsPurchases, from being saved and reported again.
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchaseToken)
                                            .setDeveloperPayload(devPayload)
                                            .build();
                    // Success reports SUBS; any failure becomes NOTIFYSTOREFAIL.
                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        LogUtil.d(billingResult.getResponseCode()+billingResult.getDebugMessage());
                                        // Handle the success of the subscription.
                                        if(purchaseListener != null){
                                            purchaseListener.onPurchaseSuccess(purchase,BillingClient.SkuType.SUBS);
                                        }
                                    }else {
                                        // Handle error responses.
                                        if(purchaseListener != null){
                                            purchaseListener.onPurchaseFail(PayResultCode.NOTIFYSTOREFAIL.getCode(),PayResultCode.NOTIFYSTOREFAIL.getDes());
                                        }
                                    }
                                }
                            };

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                }
            }
        }else {
            if(purchaseListener != null){
                purchaseListener.onPurchaseFail(PayResultCode.NOTCONNECT.getCode(),PayResultCode.NOTCONNECT.getDes());
            }
        }
    }

    public interface SkuDetailsListener {
        void onSkuDetailsResponse(List<String> skuIds, String skuType);
    }

    /**
     * Null or empty input does nothing, and before setup the call is queued and replayed from
     * startConnection. On success each returned SKU is cached and appended to inappSkuIds, and the
     * listener receives the whole accumulated id list, not just this batch. On failure the same
     * ids are queried again after 60000 ms, and again after each further failure.
     */
    public void queryInappSkuDetailsAsync(final List<String> skuIds) {
        if (skuIds != null && !skuIds.isEmpty()) {
            if (connected) {
                SkuDetailsParams.Builder params =
                        SkuDetailsParams.newBuilder();
                params.setSkusList(skuIds).setType(BillingClient.SkuType.INAPP);

                SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                        if (billingResult != null
                                && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null) {
                            for (SkuDetails details : skuDetailsList) {
                                skuDetailsMap.put(details.getSku(), details);
                                inappSkuIds.add(details.getSku());
                            }
                            if(skuDetailsListener != null){
                                skuDetailsListener.onSkuDetailsResponse(inappSkuIds, BillingClient.SkuType.INAPP);
                            }
                            LogUtil.d("InappSkuDetails" + skuDetailsList.toString());
                        } else {
                            LogUtil.d("查询应用内商品失败！");
                            //Re-Query skuDetails after 60s
                            ThreadUtil.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    queryInappSkuDetailsAsync(skuIds);
                                }
                            },60000);
                        }
                    }
                };

                billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
            }else {
                pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        queryInappSkuDetailsAsync(skuIds);
                    }
                });
            }
        }
    }

    /**
     * Mirrors queryInappSkuDetailsAsync with type SUBS, appending to subsSkuIds and reporting SUBS
     * to the listener.
     */
    public void querySubsSkuDetailsAsync(final List<String> skuIds) {
        if (skuIds != null && !skuIds.isEmpty()) {
            if (connected) {
                SkuDetailsParams.Builder params =
                        SkuDetailsParams.newBuilder();
                params.setSkusList(skuIds).setType(BillingClient.SkuType.SUBS);
                SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                        if (billingResult != null
                                && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null) {
                            for (SkuDetails details : skuDetailsList) {
                                skuDetailsMap.put(details.getSku(), details);
                                subsSkuIds.add(details.getSku());
                            }
                            if(skuDetailsListener != null){
                                skuDetailsListener.onSkuDetailsResponse(subsSkuIds, BillingClient.SkuType.SUBS);
                            }
                            LogUtil.d("SubsSkuDetails:" + skuDetailsList.toString());
                        } else {
                            LogUtil.d("查询订阅商品失败！");
                            //Re-Query skuDetails after 60s
                            ThreadUtil.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    querySubsSkuDetailsAsync(skuIds);
                                }
                            },60000);
                        }
                    }
                };

                billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
            }else {
                pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        querySubsSkuDetailsAsync(skuIds);
                    }
                });
            }
        }
    }

    /**
     * Makes a synchronous queryPurchases call for owned in-app items and passes each to
     * handlePurchase. Any item whose SKU is in inappSkuIds is then saved, consumed and reported
     * again. Unlike the detail queries, nothing is queued when not connected, and the call does
     * nothing.
     */
    public void queryInappPurchases() {
        if (connected) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> list = result.getPurchasesList();
            if (list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                    LogUtil.d(purchase.toString());
                }
            }
        }
    }

    /**
     * Does the same for subscriptions; handlePurchase acts only on those not yet acknowledged.
     */
    public void querySubsPurchases() {
        if (connected) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> list = result.getPurchasesList();
            if (list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                    LogUtil.d(purchase.toString());
                }
            }
        }
    }

    public interface PurchaseHistoryListener{
        void onQuerySuccess(List<PurchaseHistoryRecord> historyRecords);
        void onQueryFail(int code, String msg);
    }

    /**
     * Reports in-app history through the listener, and on error passes the client's code and debug
     * message to onQueryFail; before setup the request is queued.
     */
    public void queryInappPurchaseHistoryAsync(final PurchaseHistoryListener listener){
        if(connected){
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        // Process the result
                        if(listener != null){
                            listener.onQuerySuccess(list);
                        }
                        for(PurchaseHistoryRecord record : list){
                            LogUtil.d(record.toString());
                        }
                    } else {
                        if(listener != null){
                            listener.onQueryFail(billingResult.getResponseCode(),billingResult.getDebugMessage());
                        }
                    }
                }
            });
        }else {
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    queryInappPurchaseHistoryAsync(listener);
                }
            });
        }
    }

    public void querySubsPurchaseHistoryAsync(final PurchaseHistoryListener listener){
        if(connected){
            // The in-app history request goes out first with the same listener, so one call
            // produces two independent responses, one per SKU type, in whatever order they arrive.
            queryInappPurchaseHistoryAsync(listener);
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        // Process the result
                        if(listener != null){
                            listener.onQuerySuccess(list);
                        }
                        for(PurchaseHistoryRecord record : list){
                            LogUtil.d(record.toString());
                        }
                    } else {
                        if(listener != null){
                            listener.onQueryFail(billingResult.getResponseCode(),billingResult.getDebugMessage());
                        }
                    }
                }
            });
        }else {
            // When queued, the replay again issues both requests.
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    querySubsPurchaseHistoryAsync(listener);
                }
            });
        }
    }

    /**
     * Records product as pendingProduct before any check, so a later handlePurchase uses its
     * payload even if this flow fails. The product must be non-null when connected, since
     * getGoodsId is called on it. Checks run in order: connection, subscription support for SUBS
     * ids, cached details, then the launch result. Each failure goes to onPurchaseFail, while the
     * purchase itself arrives later in onPurchasesUpdated.
     */
    public void launchBillingFlow(Activity activity, PaymentInfo product) {
        this.pendingProduct = product;
        if(connected){
            if(subsSkuIds.contains(product.getGoodsId())){
                // Subscription support is checked only for ids already in subsSkuIds, and only a
                // FEATURE_NOT_SUPPORTED result blocks the flow.
                if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode()
                        == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    //Google Play不支持订阅功能
                    if(purchaseListener != null){
                        purchaseListener.onPurchaseFail(PayResultCode.UNSUPPORT.getCode(),PayResultCode.UNSUPPORT.getDes());
                    }
                    return;
                }
            }
            if (skuDetailsMap.containsKey(product.getGoodsId())) {
                SkuDetails skuDetails = skuDetailsMap.get(product.getGoodsId());
                BillingFlowParams flowParams =
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if(purchaseListener != null){
                        purchaseListener.onPurchaseFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                }
            } else {
              // Missing details trigger a re-query of the matching id list so that a later attempt
              // can succeed; this attempt still fails with NOPRODUCT.
              if(subsSkuIds.contains(product.getGoodsId())){
                  querySubsSkuDetailsAsync(subsSkuIds);
              }else if(inappSkuIds.contains(product.getGoodsId())){
                  queryInappSkuDetailsAsync(inappSkuIds);
              }
                if(purchaseListener != null){
                    purchaseListener.onPurchaseFail(PayResultCode.NOPRODUCT.getCode(), String.format(product.getGoodsId(),PayResultCode.NOPRODUCT.getDes()));
                }
            }
        }else {
            if(purchaseListener != null){
                purchaseListener.onPurchaseFail(PayResultCode.NOTCONNECT.getCode(),PayResultCode.NOTCONNECT.getDes());
            }
        }
    }

    /**
     * Any id not in subsSkuIds, including an unknown one, is treated as INAPP.
     */
    public String getSkuType(String skuId){
        if(subsSkuIds != null && subsSkuIds.contains(skuId)){
            return BillingClient.SkuType.SUBS;
        }else {
            return BillingClient.SkuType.INAPP;
        }
    }

    public interface PurchaseListener {
        void onPurchaseSuccess(Purchase purchase, String skuType);
        void onPurchaseFail(int code, String msg);
    }

    /**
     * Saves the purchase as a JSON object of strings, stored under "orderDatas" via SPUtil. The
     * "orderIds" entry is itself a JSON-encoded list string. Each order adds "<id>_originalJson"
     * and "<id>_signature", plus "<id>_paymentInfo" only when the payload is non-empty. Example:
     * saving order A1 into an empty store gives orderIds holding ["A1"] as a string,
     * A1_originalJson and A1_signature. Saving A1 again keeps one id and overwrites its entries.
     */
    private void saveRecord(Purchase purchase,String developerPayload){
        String jsonData = SPUtil.getString("orderDatas");
        Map<String, String> map;
        if(TextUtils.isEmpty(jsonData)){
            map = new ArrayMap<>();
        }else {
            map = GsonUtil.getInstance().fromJson(jsonData,new TypeToken<Map<String, String>>() {}.getType());
        }
        List<String> orderIds;
        if(map.containsKey("orderIds")){
            orderIds = GsonUtil.getInstance().fromJson(map.get("orderIds"),new TypeToken<List<String>>() {}.getType());
        }else {
            orderIds = new ArrayList<>();
        }
        if(!orderIds.contains(purchase.getOrderId())){
            orderIds.add(purchase.getOrderId());
        }
        map.put("orderIds", GsonUtil.getInstance().toJson(orderIds));
        if(!TextUtils.isEmpty(developerPayload)){
            map.put(purchase.getOrderId()+"_paymentInfo",developerPayload);
        }
        map.put(purchase.getOrderId()+"_originalJson",purchase.getOriginalJson());
        map.put(purchase.getOrderId()+"_signature",purchase.getSignature());

        SPUtil.setString("orderDatas",GsonUtil.getInstance().toJson(map));
    }

    /**
     * Decodes the same record into typed values. "orderIds" maps to the id list, which is empty
     * when nothing is stored. "<id>_paymentInfo" maps to PaymentInfo.loadFromDevPayload's result,
     * and "<id>_purchase" to a Purchase rebuilt from the saved JSON and signature.
     */
    public Map<String, Object> getRecord(){
        Map<String,Object> result = new ArrayMap<>();
        String jsonData = SPUtil.getString("orderDatas");
        Map<String, String> map;
        if(TextUtils.isEmpty(jsonData)){
            map = new ArrayMap<>();
        }else {
            map = GsonUtil.getInstance().fromJson(jsonData,new TypeToken<Map<String, String>>() {}.getType());
        }
        List<String> orderIds;
        if(map.containsKey("orderIds")){
            orderIds = GsonUtil.getInstance().fromJson(map.get("orderIds"),new TypeToken<List<String>>() {}.getType());
        }else {
            orderIds = new ArrayList<>();
        }
        result.put("orderIds",orderIds);
        for(String orderId : orderIds){
            result.put(orderId+"_paymentInfo", PaymentInfo.loadFromDevPayload(map.get(orderId+"_paymentInfo")));
            try {
                // If the Purchase cannot be rebuilt, the exception is printed and that order gets
                // no "_purchase" entry, so callers read null for it.
                Purchase purchase = new Purchase(map.get(orderId+"_originalJson"), map.get(orderId+"_signature"));
                result.put(orderId+"_purchase",purchase);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Deletes one order's id and its three keys and writes the record back; with nothing stored it
     * returns without writing.
     */
    public void removeRecord(Purchase purchase){
        String jsonData = SPUtil.getString("orderDatas");
        Map<String, String> map;
        if(TextUtils.isEmpty(jsonData)){
            return;
        }else {
            map = GsonUtil.getInstance().fromJson(jsonData,new TypeToken<Map<String, String>>() {}.getType());
        }
        if(map.containsKey("orderIds")){
            List<String> orderIds = GsonUtil.getInstance().fromJson(map.get("orderIds"),new TypeToken<List<String>>() {}.getType());
            orderIds.remove(purchase.getOrderId());
            map.put("orderIds", GsonUtil.getInstance().toJson(orderIds));
        }
        // These removals run even when there is no "orderIds" entry.
        map.remove(purchase.getOrderId()+"_paymentInfo");
        map.remove(purchase.getOrderId()+"_originalJson");
        map.remove(purchase.getOrderId()+"_signature");

        SPUtil.setString("orderDatas",GsonUtil.getInstance().toJson(map));
    }
}
