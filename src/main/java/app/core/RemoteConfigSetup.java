/*
 * Singleton one-argument Kotlin lambda passed to remoteConfigSettings. invoke casts its argument
 * to a settings builder, sets a minimum fetch interval of 3600 seconds on it, and returns Unit.
 */
package app.core;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import kotlin.Unit;

final class RemoteConfigSetup extends Lambda implements Function1 {
  public static final RemoteConfigSetup INSTANCE = new RemoteConfigSetup();

  RemoteConfigSetup() {
    super(1);
  }

  public final void applySettings(FirebaseRemoteConfigSettings.Builder it) {
    it.setMinimumFetchIntervalInSeconds(3600L);
    return;
  }

  @Override
  public Object invoke(Object object) {
    Unit result = Unit.INSTANCE;
    applySettings((FirebaseRemoteConfigSettings.Builder) object);
    return result;
  }
}
