package app.mainmenu;

import static ee.britebex.android.view.ViewTesting.drag;
import static ee.britebex.android.view.ViewTesting.testTheme;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.*;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.*;

import app.ads.screen.*;
import app.ads.timing.AdType;
import app.core.*;
import billing.SudokuBillingManager;
import config.BillingConfig;
import ee.britebex.android.dustlandsudoku.R;
import ee.britebex.android.view.button.ThemeableButton;
import keystore.AndroidKeyStoreProvider;
import kotlin.jvm.functions.Function0;
import prompt.ScrollPrompt;
import shop.billing.*;

/** The shop as the activity builds it, in a small host activity in the activity's roles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchaseScreenTest {
    static final List<ScrollPrompt> prompts = new ArrayList<>();
    static final List<String> events = new ArrayList<>();
    static PurchaseScreen shop;

    /** Keeps prompts (shown) and events, passes billing events to the shop; nothing else. */
    public static class Host extends AppCompatActivity
            implements NavigationListener, PromptListener, AdCommands, AnalyticsListener, UiListener, BillingListener {
        public void showPrompt(ScrollPrompt prompt) { prompts.add(prompt); prompt.show(null); }
        public void logEvent(String name, Bundle bundle) { events.add(name + ":" + bundle.getString("sku_id")); }
        public void navigateTo(BaseAdScreen s) { }
        public void navigateToWithAd(BaseAdScreen s, Function0 a) { }
        public void showInterstitial(Function0 a, Function0 b) { }
        public void showRewarded(Function0 a, Function0 b, Function0 c) { }
        public void showRewardedInterstitial(Function0 a, Function0 b, Function0 c) { }
        public void loadAd(AdType t, Function0 a) { }
        public boolean isAdLoaded(AdType t) { return false; }
        public void navigateBack() { }
        public void onAboutClicked() { }
        public void blockTouches() { }
        public void unblockTouches() { }
        public void onPurchasesUpdated() { shop.onPurchasesUpdated(); }
        public void onProductsLoaded(List<ProductDetails> products) { }
        public void onPurchaseFailed(String skuId, PurchaseError error) { shop.onPurchaseFailed(skuId, error); }
    }

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        prompts.clear();
        events.clear();
    }

    @After
    public void tearDown() {
        BillingClient.setTestPurchases(Collections.emptyList());
    }

    /** Billing connected and queried, then the shop. */
    private void openShop() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FrameLayout container = new FrameLayout(host), promptsContainer = new FrameLayout(host);
        host.setContentView(container);
        host.addContentView(promptsContainer, new FrameLayout.LayoutParams(-1, -1));
        SudokuBillingManager billing = new SudokuBillingManager(host, BillingConfig.create());
        idle();
        billing.setListener(host);
        shop = new PurchaseScreen(new AdScreenArgs(container, promptsContainer, host, host, host, host, host, host,
                billing, FirebaseRemoteConfig.getInstance()), testTheme());
        shop.animateIn(null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup row(int index) {
        return (ViewGroup) ((ViewGroup) shop.getContentView().findViewById(R.id.shop_items_layout)).getChildAt(index);
    }

    private static String buy(ViewGroup row) {
        return ((ThemeableButton) row.findViewById(R.id.shop_item_buy_button)).getText();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsBothProductsInOrderWithTheirPrices() {
        openShop();
        assertEquals("Remove ads", text(row(0), R.id.shop_item_name));
        assertEquals("Amoled themes", text(row(1), R.id.shop_item_name));
        assertEquals("Buy for €1.99", buy(row(1)));
    }

    @Test
    public void buyingEndsUnpaidAndNothingIsOwned() {
        openShop();
        drag(row(0).findViewById(R.id.shop_item_buy_button), 20, 50);
        idle();
        assertEquals(Collections.singletonList("buy_clicked:remove_ads"), events);
        assertFalse(shop.getBillingManager().isPremium());
        // the stand-in answers "cancelled": ShopFragment shows no dialog for it
        assertEquals(0, prompts.size());
        assertEquals("Buy for €1.99", buy(row(0)));
    }

    @Test
    public void aMissingProductShowsTheFailureDialogEvenWithoutItsRow() {
        openShop();
        shop.onPurchaseFailed("no_such_sku", PurchaseError.PRODUCT_MISSING);
        assertEquals("The purchase failed: this product is not available.",
                text(prompts.get(0).getContentView(), R.id.confirm_message));
    }

    @Test
    public void purchasesSetByTheTestShowAsPurchasedAndPending() throws Exception {
        BillingClient.setTestPurchases(Arrays.asList(
                new Purchase("{\"productIds\":[\"remove_ads\"],\"purchaseState\":1}", ""),
                new Purchase("{\"productIds\":[\"amoled_themes\"],\"purchaseState\":2}", "")));
        openShop();
        assertEquals("Purchased", buy(row(0)));
        assertEquals("Pending", buy(row(1)));
    }
}
