/*
 * Extends BillingManager with the product list given at construction. It reports premium exactly
 * when isOwned says remove_ads is owned.
 */
package billing;

import android.content.Context;

import java.util.List;

import shop.billing.BillingManager;

/**
 * The app's billing manager: premium means the remove_ads product is owned.
 */
public final class SudokuBillingManager extends BillingManager {
    public SudokuBillingManager(Context context, List<String> skuIds) {
        super(context, skuIds);
    }

    @Override
    public boolean isPremium() {
        return isOwned("remove_ads");
    }
}
