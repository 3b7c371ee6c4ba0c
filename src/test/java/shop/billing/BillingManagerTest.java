/*
 * Robolectric tests of SudokuBillingManager against the billing client under stubs: the listed
 * products with their prices, a launched purchase that ends cancelled and unowned, and a purchase
 * set by the test that a second manager still reports as premium before any store answer. Every
 * stub callback is posted to the main looper, so a test sees results only after it idles that
 * looper. The static test purchases are cleared before and after each test so that none leak into
 * another.
 */
package shop.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import billing.SudokuBillingManager;
import config.BillingConfig;
import keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingManagerTest {
    /**
     * Each failure is held as skuId:error. JUnit makes a new test instance for every test, so the
     * list starts empty each time.
     */
    private final List<String> failures = new ArrayList<>();

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        // testPurchases is static in the stub BillingClient and outlives a test, so
        // queryPurchasesAsync answers none unless this test sets its own.
        BillingClient.setTestPurchases(Collections.emptyList());
    }

    @After
    public void tearDown() {
        BillingClient.setTestPurchases(Collections.emptyList());
    }

    private SudokuBillingManager connect() {
        SudokuBillingManager billing = new SudokuBillingManager(RuntimeEnvironment.getApplication(), BillingConfig.create());
        billing.setListener(new BillingListener() {
            @Override public void onPurchasesUpdated() { }
            @Override public void onProductsLoaded(List<ProductDetails> products) { }
            @Override public void onPurchaseFailed(String skuId, PurchaseError error) { failures.add(skuId + ":" + error); }
        });
        // Runs the posted connection callback and every task those callbacks post in turn. Without
        // it, the manager would be read before the store had answered.
        shadowOf(Looper.getMainLooper()).idle();
        return billing;
    }

    @Test
    public void listsTheProductsWithTheirPrices() {
        List<ShopItem> items = connect().getSkuItems();
        assertEquals(2, items.size());
        assertEquals("remove_ads", items.get(0).getSkuId());
        assertEquals("amoled_themes", items.get(1).getSkuId());
        assertEquals("€1.99", items.get(0).getPrice());
    }

    @Test
    public void aLaunchedPurchaseEndsUnpaid() {
        SudokuBillingManager billing = connect();
        // The stub posts USER_CANCELED with a null purchase list. The idle below delivers it, and
        // the failure reaches the listener as the SKU id, a colon and the error.
        billing.purchase("remove_ads", Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("remove_ads:USER_CANCELLED"), failures);
        assertFalse(billing.isOwned("remove_ads"));
        assertFalse(billing.isPremium());
    }

    @Test
    public void aPurchaseSetByTheTestIsOwnedAndCachedInTheEncryptedPrefs() throws Exception {
        BillingClient.setTestPurchases(Collections.singletonList(
                new Purchase("{\"productIds\":[\"remove_ads\"],\"purchaseState\":1,\"purchaseToken\":\"t1\"}", "")));
        SudokuBillingManager billing = connect();
        assertTrue(billing.isOwned("remove_ads"));
        assertTrue(billing.isPremium());
        assertFalse(billing.isOwned("amoled_themes"));

        // Next start, before the store answers: the 7-day cache in the encrypted prefs still tells.
        BillingClient.setTestPurchases(Collections.emptyList());
        // Built without connect() and without idling, so no store callback has run yet and
        // isPremium can only come from what the first manager saved.
        SudokuBillingManager restarted = new SudokuBillingManager(RuntimeEnvironment.getApplication(), BillingConfig.create());
        assertTrue(restarted.isPremium());
        assertFalse(restarted.isOwned("amoled_themes"));
    }
}
