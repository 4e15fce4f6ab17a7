/*
 * Supplies the LocationManager to Dagger: each get() takes a Context from contextProvider and asks
 * AppModule.provideLocationManager for the location system service. create wraps the module and
 * provider in a Factory, and the static helper calls the module directly with no null check.
 */
package com.alnotix.android.common.di;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocationManagerFactory implements Factory<LocationManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public LocationManagerFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationManager get() {
    // Not cached, so every get() looks the service up again. A null from getSystemService is
    // reported here as a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideLocationManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationManager> create(
      AppModule module, Provider<Context> contextProvider) {
    return new LocationManagerFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#provideLocationManager(Context)}. */
  public static LocationManager provideLocationManager(AppModule instance, Context context) {
    return instance.provideLocationManager(context);
  }
}
