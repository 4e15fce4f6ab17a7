/*
 * Supplies the Context's ClassLoader to Dagger: get() fetches a Context from contextProvider, asks
 * AppModule.provideClassLoader for its loader and rejects null. create builds the Factory, and the
 * static helper calls the module directly.
 */
package com.alnotix.android.common.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClassLoaderFactory implements Factory<ClassLoader> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public ClassLoaderFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ClassLoader get() {
    // A null loader from the module makes checkNotNull throw a NullPointerException carrying this
    // message instead of returning null to the caller.
    return Preconditions.checkNotNull(
        module.provideClassLoader(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ClassLoader> create(
      AppModule module, Provider<Context> contextProvider) {
    return new ClassLoaderFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#provideClassLoader(Context)}. */
  public static ClassLoader provideClassLoader(AppModule instance, Context context) {
    return instance.provideClassLoader(context);
  }
}
