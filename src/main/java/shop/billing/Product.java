/*
 * Immutable record of one sku from a Play Billing purchase: its id, its mapped state, the purchase
 * token and the acknowledgement flag. Companion.fromPurchase turns a Purchase into one Product per
 * listed sku. BillingManager stores, caches and acknowledges these records by sku id. Value
 * equality covers all four fields.
 */
package shop.billing;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Product {
    private final String skuId;
    private final PurchaseState status;
    private final String token;
    private final boolean acknowledged;

    public static final class Companion {
        /**
         * A purchase listing two skus yields two Products that share its token, state and
         * acknowledgement flag; a purchase with no skus yields an empty list.
         */
        public List<Product> fromPurchase(Purchase purchase) {
            List<String> skus = purchase.getSkus();
            List<Product> products = new ArrayList<>(skus.size());
            for (String sku : skus) {
                // The raw state code is mapped through PurchaseState, so unknown codes become
                // MISSING.
                products.add(new Product(
                        sku,
                        PurchaseState.Companion.fromCode(purchase.getPurchaseState()),
                        purchase.getPurchaseToken(),
                        purchase.isAcknowledged()
                ));
            }
            return products;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final String getSkuId() {
        return this.skuId;
    }

    public final PurchaseState getStatus() {
        return this.status;
    }

    public final String getToken() {
        return this.token;
    }

    public final boolean isAcknowledged() {
        return this.acknowledged;
    }

    public Product(String skuId, PurchaseState status, String token, boolean acknowledged) {
        this.skuId = skuId;
        this.status = status;
        this.token = token;
        this.acknowledged = acknowledged;
    }

    /**
     * Two Products are equal only when id, state, token and acknowledgement all match, so the same
     * sku before and after acknowledgement compares unequal.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Product)) return false;
        Product product = (Product) other;
        if (!Objects.equals(this.skuId, product.skuId)) return false;
        if (this.status != product.status) return false;
        if (!Objects.equals(this.token, product.token)) return false;
        if (this.acknowledged != product.acknowledged) return false;
        return true;
    }

    public int hashCode() {
        int result;
        // A null token contributes 0; the fields are combined with multiplier 31 in declaration
        // order.
        result = (((skuId.hashCode() * 31) + status.hashCode()) * 31) + (token == null ? 0 : token.hashCode());
        // The acknowledgement flag adds 1 when true and 0 when false.
        result = (result * 31) + (acknowledged ? 1 : 0);
        return result;
    }

    public String toString() {
        final String skuId = this.skuId;
        final PurchaseState status = this.status;
        final String token = this.token;
        final boolean acknowledged = this.acknowledged;
        return "Product(skuId=" + skuId + ", status=" + status + ", token=" + token + ", isAcknowledged=" + acknowledged + ")";
    }

    /**
     * Shared instance through which callers reach fromPurchase.
     */
    public static final Product.Companion Companion = new Product.Companion(null);
}
