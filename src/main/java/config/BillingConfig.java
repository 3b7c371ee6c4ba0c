/*
 * Builds the product id list for the billing manager as a new fixed-size list on each call.
 */
package config;

import java.util.Arrays;
import java.util.List;

/**
 * The in-app products the billing manager asks the store about.
 */
public final class BillingConfig {
    private BillingConfig() {
    }

    public static List<String> create() {
        return Arrays.asList("remove_ads", "amoled_themes");
    }
}
