package shop.billing;

import java.util.List;

public interface BillingListener {
    void onPurchasesUpdated(List<Product> products);

    void onSkuDetailsLoaded();

    void onPurchaseFailed(String skuId, PurchaseError error);
}
