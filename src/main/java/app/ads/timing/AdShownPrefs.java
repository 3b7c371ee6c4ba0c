/*
 * Persists one last-shown time per AdType and a skip flag in the "ad_data" SharedPreferences, and
 * decides whether an ad may show now. canShowAd reads the asked type's time and the newest time
 * among the other types, wraps them in AdLastShownTimestamps, and checks them against the AdBreak
 * intervals. markShown, markShownAt and markAllShownAt write the times that later canShowAd calls
 * read. Writes go through apply, which updates the in-memory preferences at once and saves to disk
 * in the background.
 */
package app.ads.timing;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

import app.util.TimeUnitsKt;

public abstract class AdShownPrefs {
    private static final long SAME_TYPE_INTERVAL = TimeUnitsKt.minutesToMillis(3L);
    private static final long ANY_TYPE_INTERVAL = TimeUnitsKt.secondsToMillis(90L);

    private static final long getLastShownTime(SharedPreferences prefs, AdType type) {
        // An unwritten key yields 0, so a type never shown counts as shown at the epoch and its
        // gap from now always exceeds any normal interval.
        return prefs.getLong(getPrefKey(type), 0L);
    }

    private static final AdLastShownTimestamps getTimestamps(Context context, AdType type) {
        SharedPreferences prefs = getPrefs(context);
        return new AdLastShownTimestamps(
                getLastShownTime(prefs, type),
                getLastShownOfOtherType(prefs, type)
        );
    }

    private static final SharedPreferences getPrefs(Context context) {
        // Every ad timestamp and the skip flag share the "ad_data" file.
        SharedPreferences prefs = context.getSharedPreferences("ad_data", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(prefs, "this.getSharedPreference…ey, Context.MODE_PRIVATE)");
        return prefs;
    }

    private static final String getPrefKey(AdType type) {
        String key;
        // Each AdType needs its own case; a value without one reaches the default and throws NoWhenBranchMatchedException.
        switch (type) {
            case INTERSTITIAL:
                key = "interstitial_ad_last_shown";
                break;
            case APP_OPEN:
                key = "app_open_ad_last_shown";
                break;
            case REWARDED:
                key = "rewarded_ad_last_shown";
                break;
            case REWARDED_INTERSTITIAL:
                key = "rewarded_interstitial_ad_last_shown";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return key;
    }

    public static final boolean isAdSkipped(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        return getPrefs(context).getBoolean("ad_is_skipped", false);
    }

    public static final void setAdSkipped(Context context, boolean shouldSkip) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("ad_is_skipped", shouldSkip);
        editor.apply();
    }

    public static final boolean canShowAd(
            Context context,
            AdType type,
            AdBreak adBreak
    ) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(adBreak, "adBreak");
        // Wall-clock time is used, matching the times written by markShown.
        long now = System.currentTimeMillis();
        AdLastShownTimestamps timestamps = getTimestamps(context, type);
        // A last-shown time lying far ahead of now does not hold ads back.
        if (timestamps.isLatestShownAhead(now, TimeUnitsKt.minutesToMillis(5L))) {
            // A stored time of now plus 6 minutes exceeds the 5-minute margin, so the ad is
            // allowed without checking the AdBreak intervals.
            return true;
        }
        return timestamps.allowsAdBreak(now, adBreak);
    }

    /**
     * With four AdType values and the given one skipped, three times always reach CollectionsKt.maxOrThrow, so the
     * list is never empty.
     */
    private static final long getLastShownOfOtherType(SharedPreferences prefs, AdType type) {
        AdType[] types = AdType.values();
        Collection lastShownTimes = new ArrayList();
        AdType[] candidates = types;

        int index = 0;
        for(int count = types.length; index < count; ++index) {
            Object element = candidates[index];
            AdType candidate = (AdType)element;
            // The asked type maps to null and is dropped, leaving only the other types' times.
            Long lastShown = candidate == type ? null : getLastShownTime(prefs, candidate);
            if (lastShown != null) {
                lastShownTimes.add(lastShown);
            }
        }

        // Returns the newest of the other types' times, or 0 if none of them was ever stored.
        return ((Number)CollectionsKt.maxOrThrow((Iterable<Long>) lastShownTimes)).longValue();
    }

    public static final void markShown(Context context, AdType type) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(type, "type");
        // Records the current time, so a canShowAd call right after this sees a gap of about zero
        // for this type.
        markShownAt(context, type, System.currentTimeMillis());
    }

    public static final void markShownAt(Context context, AdType type, long timestamp) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(type, "type");
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(getPrefKey(type), timestamp);
        editor.apply();
    }

    /**
     * Writes the same time under every type's key in one editor and one apply, so all types read
     * back together.
     */
    public static final void markAllShownAt(Context context, long timestamp) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        SharedPreferences.Editor editor = getPrefs(context).edit();
        AdType[] types = AdType.values();
        int index = 0;
        for(int count = types.length; index < count; ++index) {
            AdType adType = types[index];
            // getPrefKey throws here if a type has no key, and then nothing is applied.
            editor.putLong(getPrefKey(adType), timestamp);
        }

        editor.apply();
    }

    public static final void setShownBeforeGame(Context context, boolean shownBeforeGame) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("ad_shown_before_game", shownBeforeGame);
        editor.apply();
    }
}
