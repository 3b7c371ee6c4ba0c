// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (com.google.firebase.remoteconfig): there is no
// server, so every value is the default the app set; a missing key reads as 0 / false / "".
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaultsAsync(Map<String, Object> defaults) {
        // Merges with earlier defaults, where Firebase replaces them.
        this.defaults.putAll(defaults);
    }

    /** Nothing to fetch: the active values stay the defaults. */
    public void fetchAndActivate() {
    }

    public String getString(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public long getLong(String key) {
        String value = getString(key);
        // A non-numeric value throws here, where Firebase returns 0.
        return value.isEmpty() ? 0L : Long.parseLong(value);
    }

    public double getDouble(String key) {
        String value = getString(key);
        return value.isEmpty() ? 0.0 : Double.parseDouble(value);
    }

    public boolean getBoolean(String key) {
        String value = getString(key);
        // Firebase also takes t, yes, y and on as true.
        return value.equalsIgnoreCase("true") || value.equals("1");
    }
}
