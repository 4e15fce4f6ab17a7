/*
 * Supplies the InputMethodManager to Dagger: get() takes a Context from contextProvider and passes
 * it to AppModule.provideInputMethodManager, which looks the service up through getSystemService.
 * create builds the Factory, and the static helper calls the module without the null check.
 */
package com.alnotix.android.common.di;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InputMethodManagerFactory implements Factory<InputMethodManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public InputMethodManagerFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public InputMethodManager get() {
    // getSystemService may return null when the service is unavailable. checkNotNull turns that
    // into a NullPointerException here, rather than at the point where the manager is first used.
    return Preconditions.checkNotNull(
        module.provideInputMethodManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InputMethodManager> create(
      AppModule module, Provider<Context> contextProvider) {
    return new InputMethodManagerFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#provideInputMethodManager(Context)}. */
  public static InputMethodManager provideInputMethodManager(AppModule instance, Context context) {
    return instance.provideInputMethodManager(context);
  }
}
