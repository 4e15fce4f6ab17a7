/*
 * Supplies the application Context to Dagger by calling AppModule.provideContext, which needs no
 * other binding, and refusing a null result.
 */
package com.alnotix.android.common.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    // Each call goes to the module again. In DaggerAppComponent this factory is wrapped in
    // DoubleCheck, so there it is reached only for the first request.
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AppModule module) {
    return new ContextFactory(module);
  }

  /** Proxies {@link AppModule#provideContext()}. */
  public static Context provideContext(AppModule instance) {
    return instance.provideContext();
  }
}
