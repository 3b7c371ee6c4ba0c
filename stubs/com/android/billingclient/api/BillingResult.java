// Stand-in for Google Play Billing's BillingResult (com.android.billingclient.api): a response code
// (0 OK, 1 USER_CANCELED, 6 ERROR).
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
