/*
 * Starts Remote Config, Analytics, billing and app-open ads in onCreate, and starts Mobile Ads
 * only once the User Messaging Platform consent status allows ad requests. requestConsent asks for
 * a consent update, loads the form if it is required, then runs setupAds again. setupAds
 * initializes MobileAds once and finishes on the main thread by marking app-open ads ready and
 * loading one. Consent, readiness and loading all call the shared appOpenAdManager, so it must be
 * set before any of them run.
 */
package app.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ads.AdUnitIds;
import app.ads.AppOpenAdManager;
import app.ads.timing.AdShownPrefs;
import kotlin.collections.CollectionsKt;
import app.launch.AppLifecycleHelper;
import app.util.TimeUnitsKt;
import shop.billing.BillingListener;
import shop.billing.BillingManager;

import kotlin.jvm.functions.Function0;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.ktx.Firebase;
import com.google.firebase.remoteconfig.ktx.RemoteConfigKt;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public abstract class AdsApplication extends Application {
  private final static String TAG = AdsApplication.class.getSimpleName();
  private AppOpenAdManager appOpenAdManager;
  private ConsentInformation consentInformation;
  /**
   * Stops a second MobileAds setup from starting while the posted finish is still pending; the
   * finish clears it again.
   */
  private AtomicBoolean adsInitializing = new AtomicBoolean(false);
  /**
   * Becomes true only when setup finishes. After that, setupAds calls skip straight to posting
   * their callback.
   */
  private boolean appOpenReady;
  /**
   * True from the start of a consent request until the form result or an error arrives;
   * requestConsent ignores calls while it is set.
   */
  private boolean consentInProgress;
  private boolean adsDeferred;
  public abstract AdUnitIds createAdConfig();
  public abstract BillingManager createBillingService();

  protected abstract AppOpenAdManager createAppOpenAdManager();

  public abstract boolean isAppMuted();

  public abstract float getAdVolume();

  protected abstract Map<String, Object> getRemoteConfigDefaults();
  public final BillingManager getBillingService() {
    return billingService;
  }

  public final void setBillingService(BillingManager billingService) {
    this.billingService = billingService;
  }

  public BillingManager billingService;

  public final FirebaseRemoteConfig getRemoteConfig() {
    return remoteConfig;
  }

  public final void setRemoteConfig(FirebaseRemoteConfig remoteConfig) {
    this.remoteConfig = remoteConfig;
  }

  public FirebaseRemoteConfig remoteConfig;
  public final FirebaseAnalytics getFirebaseAnalytics() {
    return firebaseAnalytics;
  }

  public final void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
    this.firebaseAnalytics = firebaseAnalytics;
  }

  public FirebaseAnalytics firebaseAnalytics;
  /**
   * Keeps consentInProgress and the manager's suppression flag in step. It needs appOpenAdManager, which
   * is set in setupAppOpenAds.
   */
  private void setConsentInProgress(boolean inProgress) {
    consentInProgress = inProgress;
    appOpenAdManager.setAdSuppressed(inProgress);
  }

  private void setupAds(Function0 callback) {
    if (consentInformation == null) {
      // Fetched lazily on the first call, which onCreate makes, so requestConsent can rely on it
      // later.
      consentInformation = UserMessagingPlatform.getConsentInformation(this);
    }
    // While canRequestAds() is false, nothing is set up and no flag changes. setupAds runs again after each
    // consent update.
    if (!consentInformation.canRequestAds()) {
      return;
    }
    // Only the first call starts the setup. A later call's callback is posted to the main thread,
    // so it runs after the setup's own posted finish.
    if (!appOpenReady && !isAdsInitializing()) {
      // Marked before posting, so a call that arrives before the posted finish runs takes the else
      // branch instead of initializing again.
      setAdsInitializing(true);
      MobileAds.initialize(this);
      MobileAds.setAppVolume(getAdVolume());
      MobileAds.setAppMuted(isAppMuted());
      MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
      AdsApplication app = this;
      // finish the setup on the main thread
      new Handler(Looper.getMainLooper()).post(() -> {
        app.setAdsInitializing(false);
        app.setAppOpenReady(true);
        appOpenAdManager.loadAd();
        if (callback != null) {
          callback.invoke();
        }
      });
    } else if (callback != null) {
      // Posting keeps the callback on the main thread and queues it after any finish runnable that
      // is already waiting.
      new Handler(Looper.getMainLooper()).post(callback::invoke);
    }
  }
  private void setupAppOpenAds() {
    final AppOpenAdManager openManager = createAppOpenAdManager();
    registerActivityLifecycleCallbacks(openManager);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(openManager);
    appOpenAdManager = openManager;
  }

  private void initBillingService() {
    setBillingService(createBillingService());
  }
  private void initFirebaseAnalytics() {
    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    setFirebaseAnalytics(firebaseAnalytics);
  }
  private void initRemoteConfig() {
    FirebaseApp.initializeApp(this);
    setRemoteConfig(RemoteConfigKt.getRemoteConfig(Firebase.INSTANCE));
    FirebaseRemoteConfigSettings configSettings = RemoteConfigKt.remoteConfigSettings(RemoteConfigSetup.INSTANCE);
    Map<String, Object> defaults = getRemoteConfigDefaults();
    FirebaseRemoteConfig remoteConfig = getRemoteConfig();
    // Settings and defaults are applied asynchronously and fetchAndActivate is not awaited, so
    // reads made soon after onCreate may still see default values.
    remoteConfig.setConfigSettingsAsync(configSettings);
    remoteConfig.setDefaultsAsync(defaults);
    remoteConfig.fetchAndActivate();
  }

  /**
   * Returns early while a consent flow is active. consentInProgress stays true until the update fails or
   * the form callback arrives.
   */
  public final void requestConsent(BaseActivity activity, Function0 callback) {
    // A second call during an active request returns without running or queuing its callback.
    if (consentInProgress) {
      return;
    }
    setConsentInProgress(true);
    ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
    // On success the form is loaded if required and its result runs setupAds again. On failure
    // only the progress flag is cleared, and the callback is not run.
    consentInformation.requestConsentInfoUpdate(activity, params, () -> continueAfterConsent(this, activity, callback),
      this::onConsentError);
    // Runs setupAds right away with the consent status already stored, so ads can start before the
    // update completes, and the callback can be posted from here and again after the form.
    setupAds(callback);
  }

  private static void continueAfterConsent(AdsApplication app,
                                           BaseActivity activity, Function0 callback){
    app.loadConsentForm(activity, callback);
  }

  private boolean isAdsInitializing() {
    return adsInitializing.get();
  }

  /**
   * formError is not inspected; the flag is cleared and setupAds checks canRequestAds again
   * whatever the form outcome was.
   */
  private void onConsentUpdated(FormError formError, Function0 callback) {
    setConsentInProgress(false);
    setupAds(callback);
  }

  private void onConsentError(FormError formError) {
    setConsentInProgress(false);
  }

  private void loadConsentForm(BaseActivity activity, Function0 callback) {
    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> onConsentLoaded(this, callback, formError));
  }

  private static void onConsentLoaded (AdsApplication app,
                                       Function0 callback, FormError formError) {
    app.onConsentUpdated(formError, callback);
  }

  private void setAppOpenReady(boolean ready) {
    this.appOpenReady = ready;
    appOpenAdManager.setAdEnabled(ready);
  }
  private void setAdsInitializing(boolean initializing) {
    this.adsInitializing.set(initializing);
  }

  public final boolean isAppOpenReady() {
    return appOpenReady;
  }

  public final AdRequest createAdRequest() {
    AdRequest.Builder builder = new AdRequest.Builder();
    return builder.build();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    initRemoteConfig();
    // Uses consent stored from earlier runs and loads consentInformation for later requestConsent
    // calls; no callback is passed.
    setupAds(null);
    initFirebaseAnalytics();
    initBillingService();
    setupAppOpenAds();
    // hasLaunchedBefore must be checked before recordLaunch stores this launch.
    if (!AppLifecycleHelper.hasLaunchedBefore(this)) {
      scheduleDeferredAds();
    }
    AppLifecycleHelper.recordLaunch(this);
    AppLifecycleHelper.onAppStarted(this);
  }

  protected void scheduleDeferredAds() {
    // Passes the current time plus 30 seconds, converted with secondsToMillis, to
    // AdShownPrefs.markAllShownAt.
    AdShownPrefs.markAllShownAt(
      this, System.currentTimeMillis() + TimeUnitsKt.secondsToMillis(30L));
    adsDeferred = true;
  }

  public final void addPurchaseListener(BillingListener listener) {
    // Gives the listener to the billing service, which exists only after initBillingService has
    // run in onCreate.
    getBillingService().setListener(listener);
  }

  private static final List<String> testDeviceIds = CollectionsKt.listOf(
    "85279D2C5EA708C9A85F6EA26A50F4C",
    "A93B814C14E5235A57FC6A384C543CC6",
    "100D6D793CD120C310EAD29D95E0FDFB",
    "52CF7E71ABEABC02F4E677C3ED2DE534",
    "7594022BBA68B0045D1F13D6D8EC7019",
    "05B2241B2CA0D4863CB61F53AA22431B"
    );

  public static final class Companion {
    private Companion() {}
  }

  public static final Companion Companion = new Companion();
}
