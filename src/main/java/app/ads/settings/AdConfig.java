/*
 * Holds one hint payment setup, fixed at construction. AdSettings.configFor builds it from remote
 * config, with a null ad type for any name it does not know and limited true when the rewarded
 * limit is above 0.
 */
package app.ads.settings;

import app.ads.timing.AdType;

/**
 * How a hint is paid for: the ad type (null: no ad), whether watching it is optional, and whether
 * earned hints are limited.
 */
public final class AdConfig {
    private final AdType adType;
    private final boolean optional;
    private final boolean limited;

    public AdConfig(AdType adType, boolean optional, boolean limited) {
        this.adType = adType;
        this.optional = optional;
        this.limited = limited;
    }

    public final AdType adType() {
        return this.adType;
    }

    public final boolean isOptional() {
        return this.optional;
    }

    public final boolean hasLimit() {
        return this.limited;
    }
}
