package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.c_2;
import androidx.lifecycle.d_2;

import h9.DefaultConstructorMarker;
import h9.Intrinsics;

import app.util.AdTimingUtils;
import app.util.TimeUnitsKt;

import java.util.Date;

import n2.b_2;
import n2.g_2;
import n2.l_2;
import n2.m_2;

import shop.billing.BillingManager;

import app.ads.timing.AdShownPrefs;
import app.ads.timing.AdType;

/**
 * Shows an app-open ad on the activity last started or resumed when f fires. Subclasses gate
 * loading and showing through isLoadAllowed and isShowAllowed.
 */
public abstract class AppOpenAdManager implements Application.ActivityLifecycleCallbacks, d_2 {
    private final BillingManager billingService;
    private final Context context;
    private final String adUnitId;
    private final g9.a_2 createAdRequest;

    private p2.a_2 appOpenAd;
    private long loadTimeMillis;

    private Activity currentActivity;

    private boolean isAdEnabled;
    private boolean isLoading;
    private boolean isShowingAd;
    private boolean isAdSuppressed;

    public static final Companion Companion = new Companion(null);

    private static final String TAG = AppOpenAdManager.class.getSimpleName();

    public AppOpenAdManager(Context context, BillingManager billingService, String adUnitId, g9.a_2 createAdRequest) {
        Intrinsics.e(context, "context");
        Intrinsics.e(billingService, "billingService");
        Intrinsics.e(adUnitId, "adUnitId");
        Intrinsics.e(createAdRequest, "createAdRequest");
        this.context = context;
        this.billingService = billingService;
        this.adUnitId = adUnitId;
        this.createAdRequest = createAdRequest;
    }

    /**
     * isShowingAd stays true until dismissal or show failure, which blocks a second show.
     */
    private void markShowingAd() {
        this.isShowingAd = true;
        AdShownPrefs.markShown(this.context, AdType.APP_OPEN);
    }

    private void showAdIfAvailable() {
        // Every reason not to show triggers a load instead. loadAd refuses while loading, for
        // premium users, or while a fresh ad exists, so requests do not stack.
        if (this.isShowingAd || !isAdAvailable() || !canShowAd()) {
            loadAd();
            return;
        }
        Activity activity = this.currentActivity;
        // With no activity the cached ad is kept for the next attempt.
        if (activity == null) {
            return;
        }
        p2.a_2 ad = this.appOpenAd;
        if (ad != null) {
            // The callback is attached before the show, so dismiss, failure and shown events reach
            // this manager.
            ad.d(createFullScreenCallback());
            ad.e(activity);
        }
    }

    public static final void onAdDismissed(AppOpenAdManager appOpenAdManager) {
        appOpenAdManager.resetAndLoad();
    }

    public static final void onAdLoadFailed(AppOpenAdManager appOpenAdManager, m_2 loadError) {
        appOpenAdManager.recordLoadFailure(loadError);
    }

    public static final void onAdLoaded(AppOpenAdManager appOpenAdManager, p2.a_2 ad) {
        appOpenAdManager.storeLoadedAd(ad);
    }

    public static final void onAdShowFailed(AppOpenAdManager appOpenAdManager, b_2 error) {
        appOpenAdManager.handleShowFailure(error);
    }

    public static final void onAdShown(AppOpenAdManager appOpenAdManager) {
        appOpenAdManager.markShowingAd();
    }

    private l_2 createFullScreenCallback() {
        return new l_2() {
            @Override
            public void b() {
                onAdDismissed(AppOpenAdManager.this);
            }

            @Override
            public void c(b_2 error) {
                Intrinsics.e(error, "error");
                AppOpenAdManager.onAdShowFailed(AppOpenAdManager.this, error);
            }

            @Override
            public void e() {
                AppOpenAdManager.onAdShown(AppOpenAdManager.this);
            }
        };
    }

    private p2.a_2.a_3 createLoadCallback() {
        return new p2.a_2.a_3() {
            @Override
            public void a(m_2 loadError) {
                Intrinsics.e(loadError, "loadError");
                AppOpenAdManager.onAdLoadFailed(AppOpenAdManager.this, loadError);
            }

            @Override
            public void b(p2.a_2 ad) {
                Intrinsics.e(ad, "ad");
                AppOpenAdManager.onAdLoaded(AppOpenAdManager.this, ad);
            }
        };
    }

    private boolean shouldLoadAd() {
        return isLoadAllowed()
                && this.isAdEnabled
                && !this.billingService.isPremium()
                && !isAdAvailable()
                && !this.isLoading;
    }

    private boolean canShowAd() {
        boolean enabled = this.isAdEnabled;
        if (!enabled) {
            return false;
        }
        if (!isLoadAllowed() || this.isAdSuppressed) {
            return false;
        }
        // Shows are allowed only up to 3,600,000 ms after the timestamp AdTimingUtils saved. This
        // is separate from loadTimeMillis.
        long hours = TimeUnitsKt.hoursToMillis(1L);
        long loadTime = AdTimingUtils.getSavedTimestamp(this.context);
        long now = System.currentTimeMillis();
        boolean success = (now <= loadTime + hours && !this.billingService.isPremium()) && isShowAllowed();
        return success;
    }

    private boolean isAdAvailable() {
        return (this.appOpenAd == null || isAdExpired()) ? false : true;
    }

    private boolean isAdExpired() {
        // An ad loaded more than 14,400,000 ms (4 hours) ago counts as unavailable, which lets
        // shouldLoadAd fetch a replacement.
        long hours = TimeUnitsKt.hoursToMillis(4L);
        long time = new Date().getTime();
        return time - this.loadTimeMillis > hours;
    }

    /**
     * The ad must be cleared before loadAd, because shouldLoadAd rejects while an ad is still
     * available.
     */
    private void resetAndLoad() {
        this.appOpenAd = null;
        this.isShowingAd = false;
        loadAd();
    }

    private void recordLoadFailure(m_2 loadAdError) {
        // Clearing isLoading lets the next loadAd retry at once. There is no backoff.
        this.isLoading = false;
    }

    private void storeLoadedAd(p2.a_2 ad) {
        this.appOpenAd = ad;
        this.loadTimeMillis = new Date().getTime();
        this.isLoading = false;
    }

    /**
     * Same order as resetAndLoad: drop the ad first so the reload is not refused.
     */
    private void handleShowFailure(b_2 adError) {
        this.isShowingAd = false;
        this.appOpenAd = null;
        loadAd();
    }

    public final void setAdEnabled(boolean enabled) {
        this.isAdEnabled = enabled;
    }

    public final void setAdSuppressed(boolean suppressed) {
        this.isAdSuppressed = suppressed;
    }

    @Override
    public void a(androidx.lifecycle.m_2 owner) {
        c_2.d(this, owner);
    }

    @Override
    public void b(androidx.lifecycle.m_2 owner) {
        c_2.b(this, owner);
    }

    @Override
    public void c(androidx.lifecycle.m_2 owner) {
        c_2.a(this, owner);
    }

    @Override
    public void e(androidx.lifecycle.m_2 owner) {
        c_2.c(this, owner);
    }

    @Override
    public void f(androidx.lifecycle.m_2 owner) {
        Intrinsics.e(owner, "owner");
        showAdIfAvailable();
    }

    @Override
    public void g(androidx.lifecycle.m_2 owner) {
        c_2.f(this, owner);
    }

    protected final Context getContext() {
        return this.context;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.e(activity, "activity");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.e(activity, "activity");
        // This clears the reference on any activity's destruction, even one that is not
        // currentActivity.
        this.currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.e(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.e(activity, "activity");
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.e(activity, "activity");
        Intrinsics.e(bundle, "bundle");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.e(activity, "activity");
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.e(activity, "activity");
    }

    protected abstract boolean isShowAllowed();

    protected abstract boolean isLoadAllowed();

    public final void loadAd() {
        if (!shouldLoadAd()) {
            return;
        }
        // Set before the request so further calls are rejected until a load callback clears it.
        this.isLoading = true;

        p2.a_2.c(this.context, this.adUnitId, (g_2) this.createAdRequest.b(), createLoadCallback());
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
