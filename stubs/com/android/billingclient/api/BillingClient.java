// Stand-in for the Play Billing client (local store, see README).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    // Device-wide store, seen by every client (main thread only). TYPES maps token to sku type.
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static final List<Purchase> HISTORY = new ArrayList<>();
    private static final Map<String, String> TYPES = new LinkedHashMap<>();
    private static boolean nextFlowPaid;
    private static int orderCount;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the next launched flow ends paid instead of cancelled (once). */
    public static void setNextFlowPaid(boolean paid) {
        nextFlowPaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always reports setup OK on the next main-looper turn and never disconnects, while Play
        // Billing binds to the Play Store service and can report errors or a disconnect.
        post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        post(() -> {
            List<SkuDetails> list = new ArrayList<>();
            for (String sku : params.getSkus()) {
                list.add(new SkuDetails(sku, params.getType()));
            }
            responseListener.onSkuDetailsResponse(ok(), list);
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        return FeatureType.SUBSCRIPTIONS.equals(feature)
                ? ok() : new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature);
    }

    /**
     * No purchase screen opens; the result is posted to the main looper, cancelled unless
     * setNextFlowPaid(true) came first, whereas Play Billing waits for the user.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params.getSkuDetails();
        if (details == null) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "No SkuDetails");
        }
        boolean paid = nextFlowPaid;
        nextFlowPaid = false;
        post(() -> {
            if (!paid) {
                deliver(new BillingResult(BillingResponseCode.USER_CANCELED, "Cancelled"), null);
                return;
            }
            Purchase purchase = purchase(details.getSku(), "GPA." + (++orderCount),
                    UUID.randomUUID().toString(), System.currentTimeMillis(), false);
            OWNED.put(purchase.getPurchaseToken(), purchase);
            HISTORY.add(purchase);
            TYPES.put(purchase.getPurchaseToken(), details.getType());
            deliver(ok(), Collections.singletonList(purchase));
        });
        return ok();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        post(() -> {
            String token = params.getPurchaseToken();
            responseListener.onConsumeResponse(OWNED.remove(token) != null ? ok() : notOwned(token), token);
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener responseListener) {
        post(() -> {
            String token = params.getPurchaseToken();
            Purchase purchase = OWNED.get(token);
            if (purchase == null) {
                responseListener.onAcknowledgePurchaseResponse(notOwned(token));
                return;
            }
            OWNED.put(token, purchase(purchase.getSku(), purchase.getOrderId(), token, purchase.getPurchaseTime(), true));
            responseListener.onAcknowledgePurchaseResponse(ok());
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ofType(OWNED.values(), skuType));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        post(() -> {
            List<PurchaseHistoryRecord> list = new ArrayList<>();
            for (Purchase purchase : ofType(HISTORY, skuType)) {
                list.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            }
            responseListener.onPurchaseHistoryResponse(ok(), list);
        });
    }

    private void deliver(BillingResult billingResult, List<Purchase> purchases) {
        if (listener != null) {
            listener.onPurchasesUpdated(billingResult, purchases);
        }
    }

    private static List<Purchase> ofType(Iterable<Purchase> purchases, String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (skuType.equals(TYPES.get(purchase.getPurchaseToken()))) {
                list.add(purchase);
            }
        }
        return list;
    }

    /** A PURCHASED purchase, signed with the Base64 SHA-256 digest of its JSON text. */
    private static Purchase purchase(String sku, String orderId, String token, long time, boolean acknowledged) {
        try {
            String json = new JSONObject().put("orderId", orderId).put("productId", sku)
                    .put("purchaseTime", time).put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", token).put("acknowledged", acknowledged).toString();
            // The signature is a plain digest, not the RSA signature Play Billing returns, so it
            // checks out without any public key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return new Purchase(json, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult notOwned(String token) {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned: " + token);
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without a context, listener or enablePendingPurchases call, unlike Play Billing,
         * whose build() throws IllegalArgumentException when any of these is missing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
