/*
 * Wraps a Play Billing client to load in-app product details, run purchases, acknowledge them and
 * answer ownership questions. The constructor opens encrypted preferences and connects. A
 * successful setup marks the manager ready and starts both the details query and the purchase
 * query, while a disconnect clears the flags and schedules a reconnect. Query results arrive on
 * callbacks that pass through static forwarders into instance handlers, which fill productsById,
 * write a timestamped cache of owned ids and notify the listener. isOwned reads productsById once
 * the client is ready and falls back to the cache otherwise. purchase sets pendingSkuId so that
 * only a purchase started here reports failures.
 */
package shop.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.ContextKt;

/**
 * Subclasses only supply isPremium; every instance builds and owns its own BillingClient and
 * starts connecting as soon as it is constructed.
 */
public abstract class BillingManager {
    /**
     * Holder instance with no members, created through the constructor that takes a marker
     * argument.
     */
    public static final Companion Companion = new Companion(null);
    private static final String TAG = BillingManager.class.getSimpleName();

    private final Context context;
    private final List<String> skuIds;
    private final SharedPreferences preferences;

    /**
     * Latest known Product per sku id from purchase callbacks and queries; a later entry for the
     * same id replaces the earlier one, and refresh empties the map.
     */
    private final Map<String, Product> productsById;
    /**
     * True from the moment a connection attempt starts until the sku details arrive, setup fails
     * or the service disconnects; callers read it through isQuerying.
     */
    private boolean querying;
    /**
     * Set only when setup finishes with response code 0; while it is false, isOwned answers from
     * the cache and querySkuDetails reconnects instead of querying.
     */
    private boolean ready;
    /**
     * Sku id of the purchase started by purchase; failures are reported only while it is set, and
     * reporting one clears it.
     */
    private String pendingSkuId;

    private final BillingClient billingClient;

    private BillingListener listener;
    /**
     * Null until the first sku details callback, and set back to null if that callback gets no
     * list.
     */
    private List<ShopItem> skuItems;

    public BillingManager(Context context, List<String> skuIds) {
        this.context = context;
        this.skuIds = skuIds;
        // Purchase updates from any flow come back through onPurchasesUpdatedFor;
        // enablePendingPurchases lets purchases in the pending state be delivered.
        this.billingClient = BillingClient.newBuilder(context)
                .setListener((result, purchases) -> onPurchasesUpdatedFor(this, result, purchases))
                .enablePendingPurchases().build();
        this.productsById = new LinkedHashMap<>();

        // Opened before connecting, so the asynchronous callbacks that read or write the cache see
        // the final preferences value, which is null if encryption setup failed.
        preferences = openEncryptedPreferences();

        startConnection();
    }

    private void startConnection() {
        // Set before the asynchronous start, so callers see a query in progress for the whole
        // setup.
        this.querying = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                scheduleReconnectFor(BillingManager.this);
            }

            @Override
            public void onBillingSetupFinished(BillingResult result) {
                onSetupFinishedFor(BillingManager.this, result);
            }
        });
    }

    /**
     * Returns null instead of throwing when the master key or the encrypted file cannot be
     * created; every cache access checks for null, so ownership then comes only from live query
     * results.
     */
    private SharedPreferences openEncryptedPreferences() {
        SharedPreferences result = null;
        try {
            String key = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            result = EncryptedSharedPreferences.create(
                    "bln",
                    key,
                    this.context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (Exception ignored) {}
        return result;
    }

    public abstract boolean isPremium();

    private void scheduleReconnect() {
        // Both flags drop at once, so isOwned falls back to the cache and querySkuDetails
        // reconnects until a new attempt succeeds.
        this.ready = this.querying = false;

        // Passes 30000L to ContextKt.runDelayed with a callback that goes through reconnectNow to
        // startConnection, which sets querying again.
        ContextKt.runDelayed(30000L, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                reconnectNow(BillingManager.this);
                return Unit.INSTANCE;
            }
        });
    }

    private void onSetupFinished(BillingResult result) {
        // Response code 0 means success; details and purchases are then queried together, and each
        // answers on its own callback.
        if (result.getResponseCode() == 0) {
            this.ready = true;

            querySkuDetails();
            queryInAppPurchases();
        } else {
            // No retry is scheduled on failure; a later refresh or querySkuDetails call starts a
            // new connection.
            this.querying = this.ready = false;
        }
    }

    private void onPurchasesUpdated(BillingResult result, List<? extends Purchase> purchases) {
        int code = result.getResponseCode();
        // Code 0 with at least one purchase gives null, meaning success; code 0 with a null or
        // empty list, and any code other than 0 or 1, give PAYMENT_FAILED; code 1 gives
        // USER_CANCELLED.
        PurchaseError error = code != 0
                              ? code != 1 ? PurchaseError.PAYMENT_FAILED : PurchaseError.USER_CANCELLED
                              : purchases == null || purchases.isEmpty()
                              ? PurchaseError.PAYMENT_FAILED
                              : null;

        if (error == null) {
            List<Product> products = new ArrayList<>();
            // Each purchase can expand into several Products, one per sku it lists.
            for (Purchase purchase : purchases) products.addAll(Product.Companion.fromPurchase(purchase));
            storePurchases(products);
            // This handler neither acknowledges nor caches; the follow-up query does both for the
            // new purchases.
            queryInAppPurchases();

            if (listener != null) listener.onPurchasesUpdated();
        } else {
            // Reported only when the purchase was started through purchase; otherwise the error is
            // dropped.
            notifyPurchaseError(error);
        }
    }

    private void handleQueriedPurchases(BillingResult result, List<? extends Purchase> purchases) {
        // Any non-zero code leaves the map, the cache and the listener untouched, so the
        // previously stored state stays in effect.
        if (result.getResponseCode() == 0) {
            List<Product> products = new ArrayList<>();
            for (Purchase purchase : purchases) products.addAll(Product.Companion.fromPurchase(purchase));
            for (Product product : products)
                if (needsAcknowledgement(product)) acknowledgePurchase(product);

            storePurchases(products);
            // The cache is rewritten with exactly the products of this query, so ids no longer
            // returned stop counting as cached.
            cachePurchases(products);
            if (listener != null) listener.onPurchasesUpdated();
        }
    }

    private void launchPurchaseFlow(BillingResult result, List<? extends SkuDetails> skuDetails, Activity activity) {
        // purchase asks for the details of one id, so anything other than exactly one result with
        // code 0 counts as a missing product.
        if (result.getResponseCode() == 0 && skuDetails != null && skuDetails.size() == 1) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build();
            // The flow is launched on the activity's UI thread rather than on the thread that
            // delivered this callback.
            activity.runOnUiThread(() -> startPurchaseFlow(this, activity, flowParams));
        } else {
            notifyPurchaseError(PurchaseError.PRODUCT_MISSING);
        }
    }

    /**
     * Returns null when the preferences could not be opened or nothing has been written yet.
     */
    private String readCache() {
        return preferences != null ? preferences.getString("cache", null) : null;
    }

    private void writeCache(String value) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) editor.putString("cache", value).apply();
        }
    }

    // Stores the current time followed by the ids of all purchased products.
    private void cachePurchases(List<Product> products) {
        String unixtimeMs = String.valueOf(System.currentTimeMillis());
        // Copied into an ArrayList because ids are appended; for example, a write at 5000 ms with
        // sku_a purchased and sku_b pending stores "5000,sku_a".
        List<String> all = new ArrayList<>(Collections.singletonList(unixtimeMs));
        for (Product product : products)
            if (product.getStatus() == PurchaseState.PURCHASED) all.add(product.getSkuId());

        writeCache(TextUtils.join(",", all));
    }

    private void storePurchases(List<Product> products) {
        // Later products with the same sku id overwrite earlier ones, so the last entry in the
        // list wins.
        for (Product product : products) productsById.put(product.getSkuId(), product);
    }

    /**
     * These static forwarders let lambdas and anonymous listeners reach the private instance
     * handlers; each one only calls the matching instance method.
     */
    public static void onSetupFinishedFor(BillingManager thiz, BillingResult result) {
        thiz.onSetupFinished(result);
    }

    public static void scheduleReconnectFor(BillingManager thiz) {
        thiz.scheduleReconnect();
    }

    public static void reconnectNow(BillingManager thiz) {
        thiz.startConnection();
    }

    private static void onPurchasesUpdatedFor(BillingManager thiz, BillingResult result, List<? extends Purchase> purchases) {
        thiz.onPurchasesUpdated(result, purchases);
    }

    private static void onAcknowledged(BillingResult result) {
        // The acknowledgement result is ignored.
    }

    private static void launchFlowFor(BillingManager thiz, Activity activity, BillingResult result, List<? extends SkuDetails> skuDetails) {
        thiz.launchPurchaseFlow(result, skuDetails, activity);
    }

    private static void onSkuDetailsQueried(BillingManager thiz, BillingResult result, List<? extends SkuDetails> skuDetails) {
        // Cleared whatever the response code, so isQuerying turns false even when the query fails.
        thiz.querying = false;
        List<ShopItem> items = null;
        // A null list stores null in skuItems, so getSkuItems can return null after a failed
        // query.
        if (skuDetails != null) {
            items = new ArrayList<>(skuDetails.size());
            for (SkuDetails details : skuDetails) items.add(new ShopItem(details));
        }
        thiz.skuItems = items;
        // The products are read through getSkuItems(); no ProductDetails are queried.
        if (thiz.listener != null) thiz.listener.onProductsLoaded(Collections.emptyList());
    }

    private static void onPurchasesQueried(BillingManager thiz, BillingResult result, List<? extends Purchase> purchases) {
        thiz.handleQueriedPurchases(result, purchases);
    }

    private boolean hasCachedSku(String skuId) {
        return getCachedSkus().contains(skuId);
    }

    // The cache is only trusted for a week after it was written.
    private Set<String> getCachedSkus() {
        String cache = readCache();
        if (cache == null) return Collections.emptySet();

        // The -1 limit keeps trailing empty fields, so "5000," yields two items, the second an
        // empty id, rather than one.
        List<String> items = Arrays.asList(cache.split(",", -1));
        // Fewer than two items means no id follows the timestamp, which also covers the
        // timestamp-only cache written by refresh.
        if (items.size() < 2) return Collections.emptySet();

        Long ts;
        try {
            ts = Long.parseLong(items.get(0));
        } catch (NumberFormatException e) {
            ts = null;
        }
        if (ts == null) return Collections.emptySet();

        long unixtimeMs = System.currentTimeMillis();
        // A timestamp later than the current clock counts as invalid, so setting the clock back
        // discards the cache.
        if (unixtimeMs < ts) return Collections.emptySet();
        // 604800 * 1000 is 604,800,000 ms and fits in an int; for example, a cache written at 1000
        // is still valid at 604,801,000 and reads as empty from 604,801,001.
        if (unixtimeMs > ts + 604800 * 1000) return Collections.emptySet();
        // LinkedHashSet keeps the stored order and drops duplicate ids.
        return new LinkedHashSet<>(items.subList(1, items.size()));
    }

    private void acknowledgePurchase(Product product) {
        // Pending or missing purchases are skipped, and so are purchases without a token.
        if (product.getStatus() != PurchaseState.PURCHASED) return;

        String token = product.getToken();
        if (token == null) return;

        // The result goes to onAcknowledged, which discards it, so a failed acknowledgement is
        // retried only when a later query finds the purchase still unacknowledged.
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(), BillingManager::onAcknowledged);
    }

    private void notifyPurchaseError(PurchaseError error) {
        if (pendingSkuId == null) return;

        if (listener != null) listener.onPurchaseFailed(pendingSkuId, error);
        // Cleared after reporting, so one purchase produces at most one failure callback.
        pendingSkuId = null;
    }

    private boolean needsAcknowledgement(Product product) {
        return product.getStatus() == PurchaseState.PURCHASED && !product.isAcknowledged();
    }

    public final boolean isClientReady() {
        return billingClient.isReady();
    }

    public final boolean isQuerying() {
        return querying;
    }

    public final List<ShopItem> getSkuItems() {
        return skuItems;
    }

    public final Product getPurchase(String skuId) {
        return productsById.get(skuId);
    }

    public final boolean isOwned(String skuId) {
        // Before setup succeeds, or for an id no query has returned, ownership comes from the
        // cache; ids found in neither are not owned.
        if (!ready || !productsById.containsKey(skuId)) return hasCachedSku(skuId);
        Product product = getPurchase(skuId);
        // Pending purchases are kept in the map but do not count as owned.
        return product != null && product.getStatus() == PurchaseState.PURCHASED;
    }

    public final boolean isNotOwned(String skuId) {
        return !isOwned(skuId);
    }

    public final void refresh() {
        // Clearing the map and writing a timestamp-only cache forgets all ownership until the new
        // queries answer.
        productsById.clear();
        cachePurchases(Collections.emptyList());

        if (ready) {
            querySkuDetails();
            queryInAppPurchases();
        } else {
            startConnection();
        }
    }

    public final void setListener(BillingListener listener) {
        this.listener = listener;
    }

    public final void queryInAppPurchases() {
        // Only in-app purchases are listed; the results go through onPurchasesQueried to
        // handleQueriedPurchases.
        billingClient.queryPurchasesAsync("inapp", (r, p) -> onPurchasesQueried(this, r, p));
    }

    public final void querySkuDetails() {
        // Without a ready client this only reconnects; the setup, if it succeeds, then queries the
        // details itself.
        if (!ready) {
            startConnection();
            return;
        }

        SkuDetailsParams.Builder query = SkuDetailsParams.newBuilder().setSkusList(skuIds).setType("inapp");
        billingClient.querySkuDetailsAsync(query.build(), (r, p) -> onSkuDetailsQueried(this, r, p));
    }

    public final void purchase(String skuId, Activity activity) {
        SkuDetailsParams query = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(skuId)).setType("inapp").build();
        // Set before the asynchronous details query so that a missing product or a failed payment
        // is reported against this id; a newer purchase call overwrites it.
        pendingSkuId = skuId;
        billingClient.querySkuDetailsAsync(query, (r, p) -> launchFlowFor(this, activity, r, p));
    }

    private static void startPurchaseFlow(BillingManager thiz, Activity activity, BillingFlowParams flowParams) {
        // The returned BillingResult is not inspected; the outcome is handled when the purchases
        // listener fires.
        thiz.billingClient.launchBillingFlow(activity, flowParams);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
