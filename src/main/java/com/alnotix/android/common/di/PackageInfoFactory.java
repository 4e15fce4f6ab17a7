/*
 * Supplies the app's own PackageInfo to Dagger: get() takes a Context from contextProvider and
 * passes it to AppModule.providePackageInfo. create builds the Factory, and the static helper
 * calls the module without the null check.
 */
package com.alnotix.android.common.di;

import android.content.Context;
import android.content.pm.PackageInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PackageInfoFactory implements Factory<PackageInfo> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public PackageInfoFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageInfo get() {
    // The module rethrows a failed package lookup as a RuntimeException, which passes straight
    // through get(); checkNotNull catches only a null return.
    return Preconditions.checkNotNull(
        module.providePackageInfo(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PackageInfo> create(AppModule module, Provider<Context> contextProvider) {
    return new PackageInfoFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#providePackageInfo(Context)}. */
  public static PackageInfo providePackageInfo(AppModule instance, Context context) {
    return instance.providePackageInfo(context);
  }
}
