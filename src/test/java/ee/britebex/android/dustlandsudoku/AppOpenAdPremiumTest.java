/*
 * Runs the app-open ad check from AppOpenAdTest with the remove_ads product owned, and expects no
 * ad. The purchase is put into the billing client before the app starts, and it is cleared after
 * each test.
 */
package ee.britebex.android.dustlandsudoku;

import static org.junit.Assert.assertFalse;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** No app-open ad once remove_ads is owned (a JVM of its own: see the pom). */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = {"app.ads", "app.core", "app.launch"}) // their clock reads follow the test clock
public class AppOpenAdPremiumTest {

    @After
    public void noPurchases() {
        // Empties the billing client's purchase list so that later tests in the same JVM don't see
        // remove_ads as owned.
        BillingClient.setTestPurchases(Collections.emptyList());
    }

    @Test
    public void notShownWhenRemoveAdsIsOwned() throws Exception {
        // The purchase's JSON names remove_ads as its product.
        BillingClient.setTestPurchases(Collections.singletonList(
                new Purchase("{\"productIds\":[\"remove_ads\"],\"purchaseState\":1,\"purchaseToken\":\"t1\"}", "")));
        // The app is started inside this helper, after the purchase has been set.
        assertFalse(AppOpenAdTest.appOpenShownOnComingBack());
    }
}
