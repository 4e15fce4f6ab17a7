/*
 * Supplies the app's ApplicationInfo to Dagger by taking a Context from contextProvider on each
 * get() and passing it to AppModule.provideApplicationInfo. create wraps the module and provider
 * in a Factory for the component, while the static provideApplicationInfo calls the module
 * directly and skips the null check.
 */
package com.alnotix.android.common.di;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApplicationInfoFactory implements Factory<ApplicationInfo> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public ApplicationInfoFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ApplicationInfo get() {
    // Nothing is cached here: every get() reads the Context and asks the module again. A null
    // result becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideApplicationInfo(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApplicationInfo> create(
      AppModule module, Provider<Context> contextProvider) {
    return new ApplicationInfoFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#provideApplicationInfo(Context)}. */
  public static ApplicationInfo provideApplicationInfo(AppModule instance, Context context) {
    return instance.provideApplicationInfo(context);
  }
}
