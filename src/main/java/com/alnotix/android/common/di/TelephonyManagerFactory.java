/*
 * Supplies the TelephonyManager to Dagger: get() takes a Context from contextProvider and asks
 * AppModule.provideTelephonyManager for the telephony system service. create builds the Factory
 * that DaggerAppComponent uses for RegistActivity, and the static helper skips the null check.
 */
package com.alnotix.android.common.di;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TelephonyManagerFactory implements Factory<TelephonyManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public TelephonyManagerFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public TelephonyManager get() {
    // The module reaches this service through its generic getService helper. A null result there
    // becomes a NullPointerException with this message, and the service is looked up again on
    // every call.
    return Preconditions.checkNotNull(
        module.provideTelephonyManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TelephonyManager> create(
      AppModule module, Provider<Context> contextProvider) {
    return new TelephonyManagerFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#provideTelephonyManager(Context)}. */
  public static TelephonyManager provideTelephonyManager(AppModule instance, Context context) {
    return instance.provideTelephonyManager(context);
  }
}
