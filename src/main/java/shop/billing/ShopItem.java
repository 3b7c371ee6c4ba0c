/*
 * Display data for one purchasable in-app product, copied from a SkuDetails: id, title,
 * description and formatted price. BillingManager builds one per detail result. getShortName
 * strips a trailing parenthesised part from the title.
 */
package shop.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.Objects;

public final class ShopItem {
    private String skuId;
    private String name;
    private String description;
    private String price;

    public ShopItem(SkuDetails sku) {
        // The title becomes name, which getShortName trims for display.
        this(sku.getSku(), sku.getTitle(), sku.getDescription(), sku.getPrice());
    }

    public final String getSkuId() {
        return this.skuId;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getPrice() {
        return this.price;
    }

    // The name without the trailing " (...)" part, or the whole name if there is none.
    public final String getShortName() {
        // For example, "Gold (Game)" gives index 4 and returns "Gold"; "Gold" gives -1, so
        // subSequence(0, -1) throws and the whole name is returned.
        int trim = name.indexOf(" (");
        String shortName;
        try {
            shortName = name.subSequence(0, trim).toString();
        } catch (StringIndexOutOfBoundsException e) {
            shortName = name;
        }
        return shortName;
    }

    public ShopItem(String skuId, String name, String description, String price) {
        this.skuId = skuId;
        this.name = name;
        this.description = description;
        this.price = price;
    }

    /**
     * All four fields must match, and a null field equals only null.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ShopItem)) return false;
        ShopItem shopItem = (ShopItem) other;
        if (!Objects.equals(skuId, shopItem.skuId)) return false;
        if (!Objects.equals(name, shopItem.name)) return false;
        if (!Objects.equals(description, shopItem.description)) return false;
        if (!Objects.equals(price, shopItem.price)) return false;
        return true;
    }

    public int hashCode() {
        int result;
        // Combines the four fields with multiplier 31 in declaration order.
        result = (((((skuId.hashCode() * 31) + name.hashCode()) * 31) + description.hashCode()) * 31) + price.hashCode();
        return result;
    }

    public String toString() {
        final String skuId = this.skuId;
        final String name = this.name;
        final String description = this.description;
        final String price = this.price;
        return "ShopItem(skuId=" + skuId + ", name=" + name + ", description=" + description + ", price=" + price + ")";
    }
}
