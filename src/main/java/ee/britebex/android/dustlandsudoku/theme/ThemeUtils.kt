package ee.britebex.android.dustlandsudoku.theme

import android.content.Context

import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.service.BillingService
import theme.Theme

/**
 * Lists every theme whether bought or not, with the default themes first and then the AMOLED ones.
 */
fun getAllThemes(context: Context): List<Theme> = mutableListOf<Theme>().apply {
    addAll(getDefaultThemes(context))
    addAll(getAmoledThemes(context))
}

/**
 * The default themes are always included. AMOLED themes are added only once billingService reports
 * them bought, so the result is a prefix of getAllThemes.
 */
fun getAllowedThemes(context: Context, billingService: BillingService): List<Theme> {
    return mutableListOf<Theme>().apply {
        addAll(getDefaultThemes(context))

        if (billingService.areAmoledThemesBought()) {
            addAll(getAmoledThemes(context))
        }
    }
}

/**
 * Each Theme is built from a resource array. Every call creates new Theme objects.
 */
private fun getDefaultThemes(context: Context) = listOf(
    Theme(context, R.array.diletto),
    Theme(context, R.array.aurum),
    Theme(context, R.array.ambra),
    Theme(context, R.array.nennau),
    Theme(context, R.array.rossa),
    Theme(context, R.array.alpine),
    Theme(context, R.array.kawa),
    Theme(context, R.array.monokai),
    Theme(context, R.array.laurel)
)

private fun getAmoledThemes(context: Context) = listOf(
    Theme(context, R.array.amoled),
    Theme(context, R.array.red_amoled),
    Theme(context, R.array.pink_amoled),
    Theme(context, R.array.purple_amoled),
    Theme(context, R.array.blue_amoled),
    Theme(context, R.array.cyan_amoled),
    Theme(context, R.array.green_amoled),
    Theme(context, R.array.lime_amoled),
    Theme(context, R.array.yellow_amoled),
    Theme(context, R.array.orange_amoled)
)
