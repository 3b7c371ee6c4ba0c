/*
 * Tests the shop, what owning a product changes, and the text ads on the main menu, all in the
 * running app. start sets the owned products and the recorded launch count before launching,
 * because the app reads both when it starts, and clears the analytics log so events holds only
 * this run. The helpers find views by id, tap them through a drag, and read shop rows by position:
 * row 0 is remove_ads and row 1 is amoled_themes. Purchases are static test state, so they are
 * reset after each test.
 */
package app.mainmenu

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.activity.ActivityUtils
import app.ads.timing.AdShownPrefs
import app.core.AdsApplication
import app.launch.AppLifecycleHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.firebase.analytics.FirebaseAnalytics
import ee.britebex.android.dustlandsudoku.AppTestRunner
import ee.britebex.android.dustlandsudoku.AppTestRunner.settle
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.SudokuHostActivity
import ee.britebex.android.view.ViewTesting.drag
import ee.britebex.android.view.button.ThemeableButton
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The shop, what a purchase changes and the menu's text ads, in the running app. */
@RunWith(AppTestRunner::class)
class PurchaseScreenTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<SudokuHostActivity>
    private val activity get() = controller.get()
    /**
     * Each logged event becomes "name:sku_id", for example "buy_clicked:remove_ads"; events
     * without that parameter end in ":null".
     */
    private val events get() = FirebaseAnalytics.getInstance(app).loggedEvents.map { it.first + ":" + it.second?.getString("sku_id") }

    @After
    fun reset() = BillingClient.setTestPurchases(emptyList())

    /** Bought by the test's own call on the billing stand-in, then the app started after `launches` earlier starts. */
    private fun start(launches: Int = 0, vararg owned: String) {
        // Purchases and launches are recorded before launch, since the app reads them as it
        // starts; clearing the log first leaves only this launch's events.
        own(*owned)
        repeat(launches) { AppLifecycleHelper.recordLaunch(app) }
        FirebaseAnalytics.getInstance(app).loggedEvents.clear()
        controller = AppTestRunner.launch()
    }

    private fun own(vararg skus: String) =
        BillingClient.setTestPurchases(skus.map { Purchase("{\"productIds\":[\"$it\"],\"purchaseState\":1,\"purchaseToken\":\"$it\"}", "") })

    private fun view(id: Int, parent: View = activity.window.decorView): View = parent.findViewById(id)!!

    private fun tap(v: View) { drag(v, v.height / 2f, v.width / 2f); settle() }

    private fun row(i: Int) = (view(R.id.shop_items_layout) as ViewGroup).getChildAt(i)

    private fun buy(i: Int) = (view(R.id.shop_item_buy_button, row(i)) as ThemeableButton).text

    private fun adView() = view(R.id.ad_view) as ViewGroup

    /**
     * Waits up to 120 seconds for each thread named sudoku-pool-refill that exists at the time of
     * the call; a refill that starts later is not waited for.
     */
    private fun waitForPool() = Thread.getAllStackTraces().keys.filter { it.name == "sudoku-pool-refill" }.forEach { it.join(120_000) }

    @Test
    fun shopListsBothProductsAndBuyEndsUnpaid() {
        start()
        tap(view(R.id.shop_button))
        assertEquals("Remove ads", (view(R.id.shop_item_name, row(0)) as TextView).text)
        assertEquals("Amoled themes", (view(R.id.shop_item_name, row(1)) as TextView).text)
        assertEquals("Buy for €1.99", buy(1))
        tap(view(R.id.shop_item_buy_button, row(0)))
        assertTrue("buy_clicked:remove_ads" in events)
        // Buy logs the click but opens no prompt, and the product is still not owned afterwards.
        assertEquals(0, (view(R.id.prompts_container) as ViewGroup).childCount)
        assertFalse((activity.application as AdsApplication).billingService.isOwned("remove_ads"))
    }

    @Test
    fun restoreFindsAPurchaseAndShowsTheItemsAgain() {
        start()
        tap(view(R.id.shop_button))
        // The purchase is added after the shop opened, so only the restore button can find it.
        own("amoled_themes")
        tap(view(R.id.shop_restore_button))
        assertEquals(View.VISIBLE, view(R.id.shop_content_layout).visibility)
        // Restoring shows the items again fully opaque, with the amoled row marked Purchased.
        assertEquals(1f, view(R.id.shop_content_layout).alpha)
        assertEquals("Purchased", buy(1))
        assertTrue((activity.application as AdsApplication).billingService.isOwned("amoled_themes"))
    }

    /** Starts the app a second time (the interstitial loads at the menu's start) and a new game; true when an ad showed first. */
    private fun newGameShowsAnAd(vararg owned: String): Boolean {
        // Ads are marked last shown at time 0 so the interstitial is due.
        AdShownPrefs.markAllShownAt(app, 0)
        // Waiting before the launch keeps a refill from an earlier launch from running into this
        // one.
        waitForPool()
        start(0, *owned)
        controller.recreate()
        settle()
        // A second wait after the recreate lets Start find a puzzle in the pool.
        waitForPool()
        tap(view(R.id.main_start_game_button))
        // The result is true when any event name begins with ad_shown, whatever its parameter.
        return events.any { it.startsWith("ad_shown") }
    }

    @Test
    fun aNewGameShowsAnInterstitial() = assertTrue(newGameShowsAnAd())

    @Test
    fun boughtItemsShowOwnedAndRemoveTheInterstitial() {
        // With remove_ads owned the new game shows no interstitial; with amoled_themes owned the
        // theme list has 19 choices.
        assertFalse(newGameShowsAnAd("remove_ads", "amoled_themes"))
        assertEquals(19, activity.getThemeChoices().size)
        activity.onBackPressed()
        settle()
        tap(view(R.id.shop_button))
        assertEquals("Purchased", buy(0))
        assertEquals("Purchased", buy(1))
    }

    @Test
    fun removeAdsTextAdOpensTheShop() {
        // Two earlier launches lead the menu to show the remove-ads text ad as the ad view's first
        // child.
        start(2)
        assertEquals(app.getString(R.string.remove_ads_text_ad_text), (adView().getChildAt(0) as TextView).text)
        tap(adView().getChildAt(0))
        assertNotNull(activity.findViewById(R.id.shop_items_layout))
    }

    @Test
    fun textAdCloseHidesItAndItStaysHidden() {
        app.getSharedPreferences("sudoku_ad_data", 0).edit().putInt("remove_ads_text_ad_shown_count", 1).commit()
        start(2)
        // Child 1 is the close control; the ad stays hidden after a trip to the leaderboard and
        // after the activity is recreated.
        tap(adView().getChildAt(1))
        assertEquals(View.GONE, adView().visibility)
        tap(view(R.id.leaderboard_button))
        activity.onBackPressed()
        settle()
        assertEquals(View.GONE, adView().visibility)
        controller.recreate()
        settle()
        assertEquals(View.GONE, adView().visibility)
    }

    @Test
    fun solitaireTextAdSendsItsIntent() {
        app.getSharedPreferences("sudoku_ad_data", 0).edit().putInt("solitaire_text_ad_shown_count", 1).commit()
        // With six earlier launches and the solitaire ad's shown count at 1, the first ad child is
        // the solitaire ad.
        start(6)
        tap(adView().getChildAt(0))
        // filterEquals compares the intent's action, data, type, component and categories but not
        // its extras.
        assertTrue(ActivityUtils.getSolitaireIntent(app).filterEquals(shadowOf(activity).nextStartedActivity))
    }
}
