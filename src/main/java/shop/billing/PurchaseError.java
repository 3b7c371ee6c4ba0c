/*
 * Reasons BillingManager reports when a purchase started through purchase fails.
 */
package shop.billing;

public enum PurchaseError {
    PRODUCT_MISSING,
    PAYMENT_FAILED,
    USER_CANCELLED
}
