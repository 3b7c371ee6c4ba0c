package app.ads.appopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;
import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.config.AdSettings;
import app.launch.AppLifecycleHelper;
import billing.SudokuBillingManager;
import config.BillingConfig;
import keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppOpenAdControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        Robolectric.setupContentProvider(InitializationProvider.class, "ee.britebex.android.dustlandsudoku.androidx-startup");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(AdSettings.getDefaults());
        AppLifecycleHelper.onAppStarted(app);
    }

    @After
    public void tearDown() {
        BillingClient.setTestPurchases(Collections.emptyList());
    }

    /** Sets the controller up as AdsApplication does, then brings an activity to the foreground. */
    private long appOpenShownAt() {
        SudokuBillingManager billing = new SudokuBillingManager(app, BillingConfig.create());
        shadowOf(Looper.getMainLooper()).idle();
        AppOpenAdController controller = new AppOpenAdController(app, billing, "app-open-unit",
                () -> new AdRequest.Builder().build(), FirebaseRemoteConfig.getInstance());
        app.registerActivityLifecycleCallbacks(controller);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(controller);
        controller.setAdEnabled(true);
        controller.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return app.getSharedPreferences("ad_data", 0).getLong("app_open_ad_last_shown", 0L);
    }

    @Test
    public void showsWhenTheAppComesToTheForeground() {
        assertNotEquals(0L, appOpenShownAt());
    }

    @Test
    public void notShownWhenRemoveAdsIsOwned() throws Exception {
        BillingClient.setTestPurchases(Collections.singletonList(
                new Purchase("{\"productIds\":[\"remove_ads\"],\"purchaseState\":1,\"purchaseToken\":\"t1\"}", "")));
        assertEquals(0L, appOpenShownAt());
    }
}
