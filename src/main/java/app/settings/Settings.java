/*
 * Immutable settings record (name, description, owner, timeout in milliseconds, region) whose
 * implementation and builder AutoValue generates as AutoValue_Settings. Callers get a
 * SettingsBuilder from builder(), set each property, then call build(). None of the properties is
 * marked nullable, so AutoValue makes build() fail if any one is left unset and rejects null
 * strings. defaultSettings is a separate ConfigSpec built once, when the class loads, from
 * Defaults.CONFIG, and is not a Settings instance.
 */
package app.settings;

import app.encoding.ConfigSpec;
import app.encoding.json.ConfigBuilder;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Settings {

    public static final ConfigSpec defaultSettings = new ConfigBuilder().configure(Defaults.CONFIG).build();

    public static SettingsBuilder builder() {
        return new AutoValue_Settings.Builder();
    }

    public abstract String getName();

    public abstract String getDescription();

    public abstract String getOwner();

    public abstract long getTimeoutMillis();

    public abstract String getRegion();

    @AutoValue.Builder
    public abstract static class SettingsBuilder {

        public abstract Settings build();

        public abstract SettingsBuilder setName(String name);

        public abstract SettingsBuilder setDescription(String description);

        public abstract SettingsBuilder setOwner(String owner);

        public abstract SettingsBuilder setTimeoutMillis(long timeoutMillis);

        public abstract SettingsBuilder setRegion(String region);

    }
}
