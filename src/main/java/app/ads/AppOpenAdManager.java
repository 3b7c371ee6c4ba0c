/*
 * Loads and shows full-screen app-open ads: activity callbacks track the foreground activity, and
 * the lifecycle onStart triggers a show attempt. loadAd requests an ad with a callback that stores
 * it and clears isLoading, while showAdIfAvailable shows the cached ad on currentActivity or falls
 * back to loadAd. The full-screen callback records each show in AdShownPrefs, then on dismissal or
 * show failure drops the ad and loads a fresh one. Loading and showing are both gated by the
 * enable and suppress flags, the premium check and the subclass hooks.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.AdTimingUtils;
import app.util.TimeUnitsKt;

import java.util.Date;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import shop.billing.BillingManager;

import app.ads.timing.AdShownPrefs;
import app.ads.timing.AdType;

/**
 * Shows an app-open ad on the activity last started or resumed when onStart fires. Subclasses gate
 * loading and showing through isLoadAllowed and isShowAllowed.
 */
public abstract class AppOpenAdManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    private final BillingManager billingService;
    private final Context context;
    private final String adUnitId;
    /**
     * Invoked on every loadAd call and cast to AdRequest, so each load uses the request the
     * supplier builds at that moment.
     */
    private final Function0 createAdRequest;

    private AppOpenAd appOpenAd;
    /**
     * Time the held ad finished loading; isAdExpired measures its age from here, and it only
     * matters while appOpenAd is non-null.
     */
    private long loadTimeMillis;

    /**
     * Set when any activity starts or resumes and cleared when any activity is destroyed, even one
     * that is not the current one.
     */
    private Activity currentActivity;

    private boolean isAdEnabled;
    /**
     * True from the load request until its callback reports success or failure; shouldLoadAd
     * refuses a second request meanwhile.
     */
    private boolean isLoading;
    /**
     * Set only once the SDK reports the ad on screen and cleared on dismissal or show failure;
     * while true no second show starts.
     */
    private boolean isShowingAd;
    private boolean isAdSuppressed;

    public static final Companion Companion = new Companion(null);

    private static final String TAG = AppOpenAdManager.class.getSimpleName();

    public AppOpenAdManager(Context context, BillingManager billingService, String adUnitId, Function0 createAdRequest) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(billingService, "billingService");
        Intrinsics.checkNotNullParameter(adUnitId, "adUnitId");
        Intrinsics.checkNotNullParameter(createAdRequest, "createAdRequest");
        this.context = context;
        this.billingService = billingService;
        this.adUnitId = adUnitId;
        this.createAdRequest = createAdRequest;
    }

    /**
     * Called from onAdShowedFullScreenContent; it also records the show under AdType.APP_OPEN in
     * AdShownPrefs.
     */
    private void markShowingAd() {
        this.isShowingAd = true;
        AdShownPrefs.markShown(this.context, AdType.APP_OPEN);
    }

    private void showAdIfAvailable() {
        // Every failed condition falls through to loadAd, which returns early unless shouldLoadAd
        // passes, so only a missing or expired ad gets requested here.
        if (this.isShowingAd || !isAdAvailable() || !canShowAd()) {
            loadAd();
            return;
        }
        Activity activity = this.currentActivity;
        // With no tracked activity the ad stays cached and is tried again on the next onStart.
        if (activity == null) {
            return;
        }
        AppOpenAd ad = this.appOpenAd;
        if (ad != null) {
            ad.setFullScreenContentCallback(createFullScreenCallback());
            ad.show(activity);
        }
    }

    /**
     * These static bridges let the anonymous callbacks reach the private handlers below, each
     * forwarding its arguments unchanged.
     */
    public static final void onAdDismissed(AppOpenAdManager appOpenAdManager) {
        appOpenAdManager.resetAndLoad();
    }

    public static final void onAdLoadFailed(AppOpenAdManager appOpenAdManager, LoadAdError loadError) {
        appOpenAdManager.recordLoadFailure(loadError);
    }

    public static final void onAdLoaded(AppOpenAdManager appOpenAdManager, AppOpenAd ad) {
        appOpenAdManager.storeLoadedAd(ad);
    }

    public static final void onAdShowFailed(AppOpenAdManager appOpenAdManager, AdError error) {
        appOpenAdManager.handleShowFailure(error);
    }

    public static final void onAdShown(AppOpenAdManager appOpenAdManager) {
        appOpenAdManager.markShowingAd();
    }

    private FullScreenContentCallback createFullScreenCallback() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onAdDismissed(AppOpenAdManager.this);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                Intrinsics.checkNotNullParameter(error, "error");
                AppOpenAdManager.onAdShowFailed(AppOpenAdManager.this, error);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AppOpenAdManager.onAdShown(AppOpenAdManager.this);
            }
        };
    }

    private AppOpenAd.AppOpenAdLoadCallback createLoadCallback() {
        return new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                Intrinsics.checkNotNullParameter(loadError, "loadError");
                AppOpenAdManager.onAdLoadFailed(AppOpenAdManager.this, loadError);
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                AppOpenAdManager.onAdLoaded(AppOpenAdManager.this, ad);
            }
        };
    }

    /**
     * A load needs the subclass to allow it, ads enabled, a non-premium user, no unexpired ad held
     * and no request already in flight.
     */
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
        // isLoadAllowed is checked here as well, so a subclass that blocks loading also blocks
        // showing.
        if (!isLoadAllowed() || this.isAdSuppressed) {
            return false;
        }
        // The show window is hoursToMillis(1L) after the timestamp AdTimingUtils saved: with saved
        // time T, a show at exactly T plus that span is allowed and one millisecond later is
        // refused.
        long hours = TimeUnitsKt.hoursToMillis(1L);
        long loadTime = AdTimingUtils.getSavedTimestamp(this.context);
        long now = System.currentTimeMillis();
        // isShowAllowed is reached only after the window and premium checks pass, by short-circuit
        // evaluation.
        boolean success = (now <= loadTime + hours && !this.billingService.isPremium()) && isShowAllowed();
        return success;
    }

    private boolean isAdAvailable() {
        return (this.appOpenAd == null || isAdExpired()) ? false : true;
    }

    /**
     * Strictly greater than: an ad loaded exactly hoursToMillis(4L) ago is still valid. The
     * initial loadTimeMillis of 0 reads as expired, but isAdAvailable tests for a null ad first.
     */
    private boolean isAdExpired() {
        long hours = TimeUnitsKt.hoursToMillis(4L);
        long time = new Date().getTime();
        return time - this.loadTimeMillis > hours;
    }

    /**
     * Clearing the ad before loadAd matters, because shouldLoadAd refuses to load while an
     * unexpired ad is still held.
     */
    private void resetAndLoad() {
        this.appOpenAd = null;
        this.isShowingAd = false;
        loadAd();
    }

    private void recordLoadFailure(LoadAdError loadAdError) {
        // Only clears the in-flight flag; no retry follows, so the next request comes from a later
        // onStart or loadAd call.
        this.isLoading = false;
    }

    private void storeLoadedAd(AppOpenAd ad) {
        this.appOpenAd = ad;
        this.loadTimeMillis = new Date().getTime();
        this.isLoading = false;
    }

    private void handleShowFailure(AdError adError) {
        this.isShowingAd = false;
        // Dropping the ad that failed to show lets the following loadAd pass its no-available-ad
        // check.
        this.appOpenAd = null;
        loadAd();
    }

    /**
     * Both flags start false, so nothing loads or shows until setAdEnabled(true).
     */
    public final void setAdEnabled(boolean enabled) {
        this.isAdEnabled = enabled;
    }

    public final void setAdSuppressed(boolean suppressed) {
        this.isAdSuppressed = suppressed;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        // Each start this observer receives makes one show attempt; the owner itself is not used.
        showAdIfAvailable();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    protected final Context getContext() {
        return this.context;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "bundle");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    /**
     * Subclass hook read only by canShowAd.
     */
    protected abstract boolean isShowAllowed();

    /**
     * Subclass hook read by both shouldLoadAd and canShowAd.
     */
    protected abstract boolean isLoadAllowed();

    public final void loadAd() {
        if (!shouldLoadAd()) {
            return;
        }
        // Set before the asynchronous load starts, so another loadAd before the callback returns
        // early.
        this.isLoading = true;

        AppOpenAd.load(this.context, this.adUnitId, (AdRequest) this.createAdRequest.invoke(), createLoadCallback());
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
