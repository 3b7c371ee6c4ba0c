/*
 * Holds five optional session settings as an immutable value with field-by-field equality and
 * hashing. Any field may be null, which means that setting is absent; the getters return the
 * stored values as they are.
 */
package sessions.config;

import h9.l_2;

public final class SessionConfigs {
    /**
     * This class does not fix the units of cacheDuration or cacheUpdatedTime; it only stores them.
     */
    private final Integer cacheDuration;
    private final Long cacheUpdatedTime;
    private final Boolean sessionEnabled;
    private final Integer sessionRestartTimeout;
    private final Double sessionSamplingRate;

    public SessionConfigs(Boolean sessionEnabled, Double sessionSamplingRate, Integer sessionRestartTimeout, Integer cacheDuration, Long cacheUpdatedTime) {
        this.sessionEnabled = sessionEnabled;
        this.sessionSamplingRate = sessionSamplingRate;
        this.sessionRestartTimeout = sessionRestartTimeout;
        this.cacheDuration = cacheDuration;
        this.cacheUpdatedTime = cacheUpdatedTime;
    }

    public final Integer getCacheDuration() {
        return this.cacheDuration;
    }

    public final Long getCacheUpdatedTime() {
        return this.cacheUpdatedTime;
    }

    public final Boolean getSessionEnabled() {
        return this.sessionEnabled;
    }

    public final Integer getSessionRestartTimeout() {
        return this.sessionRestartTimeout;
    }

    public final Double getSessionSamplingRate() {
        return this.sessionSamplingRate;
    }

    /**
     * Compares all five fields in pairs through l_2.a; the first mismatch returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionConfigs)) {
            return false;
        }
        SessionConfigs sessionConfigs = (SessionConfigs) obj;
        return l_2.a(this.sessionEnabled, sessionConfigs.sessionEnabled) && l_2.a(this.sessionSamplingRate, sessionConfigs.sessionSamplingRate) && l_2.a(this.sessionRestartTimeout, sessionConfigs.sessionRestartTimeout) && l_2.a(this.cacheDuration, sessionConfigs.cacheDuration) && l_2.a(this.cacheUpdatedTime, sessionConfigs.cacheUpdatedTime);
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, with null counting as 0: with
        // only sessionEnabled TRUE, 1231*31 = 38161, then three more multiplications by 31 give
        // 1136854351; all fields null give 0.
        Boolean enabled = this.sessionEnabled;
        int result = (enabled == null ? 0 : enabled.hashCode()) * 31;
        Double samplingRate = this.sessionSamplingRate;
        int result2 = (result + (samplingRate == null ? 0 : samplingRate.hashCode())) * 31;
        Integer restartTimeout = this.sessionRestartTimeout;
        int result3 = (result2 + (restartTimeout == null ? 0 : restartTimeout.hashCode())) * 31;
        Integer duration = this.cacheDuration;
        int result4 = (result3 + (duration == null ? 0 : duration.hashCode())) * 31;
        // Larger field hashes overflow and wrap, as int arithmetic does.
        Long updatedTime = this.cacheUpdatedTime;
        return result4 + (updatedTime != null ? updatedTime.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints every field, with a null field shown as the text null.
        return "SessionConfigs(sessionEnabled=" + this.sessionEnabled + ", sessionSamplingRate=" + this.sessionSamplingRate + ", sessionRestartTimeout=" + this.sessionRestartTimeout + ", cacheDuration=" + this.cacheDuration + ", cacheUpdatedTime=" + this.cacheUpdatedTime + ')';
    }
}
