// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api). There is no store and no
// payment: the connection is OK, the requested SKUs are listed (title and description from the SKU id, price
// "€1.99"), a launched purchase flow ends unpaid (USER_CANCELED, no purchase), and queryPurchasesAsync answers
// only what a test's own call to setTestPurchases(...) set (none by default). Callbacks come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static List<Purchase> testPurchases = Collections.emptyList();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /** Test hook: the purchases that queryPurchasesAsync answers from now on. */
    public static void setTestPurchases(List<Purchase> purchases) {
        testPurchases = new ArrayList<>(purchases);
    }

    /**
     * The context is ignored, unlike Play Billing, which needs it to bind the store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Never calls onBillingServiceDisconnected, while Play Billing does so when the store service
     * connection drops.
     */
    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            String name = sku.replace('_', ' ');
            String title = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            details.add(new SkuDetails(sku, title, title + " (one-time purchase)", "€1.99"));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null));
        return new BillingResult(OK);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>(testPurchases);
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(OK), purchases));
    }

    /**
     * Always answers OK without looking at the token, where Play Billing passes on the store's
     * answer.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(OK)));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A no-op here; in Play Billing it enables pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
