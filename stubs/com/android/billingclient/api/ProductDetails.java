// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient.api): only the type is used
// (BaseActivity's onProductsLoaded); the app queries SkuDetails.
package com.android.billingclient.api;

public final class ProductDetails {
    private ProductDetails() {
    }
}
