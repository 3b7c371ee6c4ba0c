/*
 * Defines the two product IDs and adds BillingService extensions that report, through isBought,
 * whether each product has been purchased.
 */
package ee.britebex.android.dustlandsudoku.utils

import ee.britebex.android.dustlandsudoku.service.billing.BillingService

const val REMOVE_ADS_SKU = "remove_ads"
const val AMOLED_THEMES_SKU = "amoled_themes"

/**
 * Gathers both product IDs into one list for code that handles every product together.
 */
val allSkus: List<String> = listOf(REMOVE_ADS_SKU, AMOLED_THEMES_SKU)

fun BillingService.isAdRemovalBought(): Boolean {
    return this.isBought(REMOVE_ADS_SKU)
}

fun BillingService.areAmoledThemesBought(): Boolean {
    return this.isBought(AMOLED_THEMES_SKU)
}
