/*
 * States a Product can hold, with a mapper from raw purchase state codes.
 */
package shop.billing;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum PurchaseState {
    MISSING,
    PURCHASED,
    PENDING;

    public static final class Companion {
        public PurchaseState fromCode(int code) {
            // Code 1 maps to PURCHASED, code 2 to PENDING, and every other code, including 0, to
            // MISSING.
            return code != 1 ? code != 2 ? MISSING : PENDING : PURCHASED;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final PurchaseState.Companion Companion = new PurchaseState.Companion(null);
}
