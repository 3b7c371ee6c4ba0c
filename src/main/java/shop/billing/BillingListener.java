/*
 * Callbacks a BillingManager calls after purchase changes, product loading or a failed purchase.
 */
package shop.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface BillingListener {
    void onPurchasesUpdated();

    void onProductsLoaded(List<ProductDetails> products);

    void onPurchaseFailed(String skuId, PurchaseError error);
}
