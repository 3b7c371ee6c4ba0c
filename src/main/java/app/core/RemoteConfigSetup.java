package app.core;

import functions.Action1;

import runtime.Lambda;

import remoteconfigsettings.FirebaseRemoteConfigSettings;

import base.Unit;

/**
 * Settings lambda passed to remoteConfigSettings. invoke casts its argument to the builder and
 * always returns Unit.
 */
final class RemoteConfigSetup extends Lambda implements Action1 {
  public static final RemoteConfigSetup INSTANCE = new RemoteConfigSetup();

  RemoteConfigSetup() {
    super(1);
  }

  public final void applySettings(FirebaseRemoteConfigSettings.Builder it) {
    it.d(3600L);
    return;
  }

  @Override
  public Object invoke(Object object) {
    Unit result = Unit.INSTANCE;
    applySettings((FirebaseRemoteConfigSettings.Builder) object);
    return result;
  }
}
