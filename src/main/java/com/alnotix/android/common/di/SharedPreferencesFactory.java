/*
 * Supplies the default SharedPreferences to Dagger: get() takes a Context from contextProvider and
 * hands it to AppModule.provideSharedPreferences, rejecting null. create builds the Factory used
 * by the component, and the static helper calls the module directly.
 */
package com.alnotix.android.common.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public SharedPreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // Neither this factory nor DaggerAppComponent caches the result, so every get() calls
    // PreferenceManager.getDefaultSharedPreferences again with the current Context.
    return Preconditions.checkNotNull(
        module.provideSharedPreferences(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      AppModule module, Provider<Context> contextProvider) {
    return new SharedPreferencesFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#provideSharedPreferences(Context)}. */
  public static SharedPreferences provideSharedPreferences(AppModule instance, Context context) {
    return instance.provideSharedPreferences(context);
  }
}
