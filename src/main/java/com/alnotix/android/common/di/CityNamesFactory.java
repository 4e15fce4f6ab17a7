/*
 * Supplies the city id to name map by handing the provider's Context to
 * NetworkModule.createCityNames each time get is called; that module method carries the "cities"
 * name qualifier.
 */
package com.alnotix.android.common.di;

import android.content.Context;

import java.util.Map;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CityNamesFactory implements Factory<Map<Integer, String>> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;

  public CityNamesFactory(NetworkModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Map<Integer, String> get() {
    // A null result throws a NullPointerException with this message instead of being injected.
    return Preconditions.checkNotNull(
        module.createCityNames(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Map<Integer, String>> create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new CityNamesFactory(module, contextProvider);
  }

  /** Proxies {@link NetworkModule#createCityNames(Context)}. */
  public static Map<Integer, String> proxyCreateCityNames(
      NetworkModule instance, Context context) {
    // Calls the module directly, without the null check done in get.
    return instance.createCityNames(context);
  }
}
