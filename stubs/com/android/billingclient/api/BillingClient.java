// Stand-in for the Play Billing client (com.android.billingclient.api.BillingClient, at the 2.x API the app calls).
// No Play Store is reachable here, so it answers unpaid: the catalog is empty (querySkuDetailsAsync answers
// ITEM_UNAVAILABLE), nothing is owned, and launchBillingFlow ends with USER_CANCELED. Only a test's own calls change
// that: setSkuDetailsForTest (what the store offers) and approveNextPurchaseForTest (the next billing flow buys its
// SKU). Answers arrive on the main thread, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    private static final List<SkuDetails> catalog = new ArrayList<>();
    private static final Set<String> ownedTokens = new HashSet<>();
    private static boolean approveNextPurchase;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Tests only: the SKUs the store offers from now on (none by default). */
    public static synchronized void setSkuDetailsForTest(List<SkuDetails> details) {
        catalog.clear();
        catalog.addAll(details);
    }

    /** Tests only: whether the next billing flow buys its SKU (one flow only) instead of being canceled. */
    public static synchronized void approveNextPurchaseForTest(boolean approve) {
        approveNextPurchase = approve;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Pending purchases never occur here. */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This stub builds without a listener or enablePendingPurchases; Play Billing's build
         * throws IllegalArgumentException when either is missing.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * This stub always succeeds on the next main-loop turn and never calls
     * onBillingServiceDisconnected; the real client binds to the Play service and can fail.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    /**
     * This stub answers even before startConnection has finished, while the real client answers
     * SERVICE_DISCONNECTED when it is not ready.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : catalog) {
                if (params.getSkusList().contains(details.getSku()) && details.getType().equals(params.getSkuType())) {
                    found.add(details);
                }
            }
        }
        main.post(() -> {
            if (found.isEmpty()) {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "no such item"), null);
            } else {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        boolean approved;
        synchronized (BillingClient.class) {
            approved = approveNextPurchase;
            approveNextPurchase = false;
        }
        if (!approved) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "canceled"), null));
            return new BillingResult(BillingResponseCode.OK, "");
        }
        String token = UUID.randomUUID().toString();
        Purchase purchase;
        try {
            // The purchase gets an empty signature, whereas Play signs each purchase's JSON.
            purchase = new Purchase(new JSONObject()
                    .put("orderId", "GPA." + token.substring(0, 8))
                    .put("packageName", context.getPackageName())
                    .put("productId", params.getSkuDetails().getSku())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("autoRenewing", SkuType.SUBS.equals(params.getSkuDetails().getType()))
                    .put("acknowledged", false)
                    .toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (BillingClient.class) {
            ownedTokens.add(token);
        }
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                new ArrayList<>(Collections.singletonList(purchase))));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * This stub needs no connection, unlike the real client, and knows only the tokens bought
     * through it in this process.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        boolean owned;
        synchronized (BillingClient.class) {
            owned = ownedTokens.contains(params.getPurchaseToken());
        }
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(owned
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token")));
    }
}
