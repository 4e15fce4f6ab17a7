/*
 * Supplies an AccountManager to Dagger: get() takes a Context from contextProvider, hands it to
 * AppModule.provideAccountManager and refuses a null result. The static create method gives the
 * component a reusable Factory, while the static provideAccountManager calls the module directly
 * without the null check.
 */
package com.alnotix.android.common.di;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AccountManagerFactory implements Factory<AccountManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AccountManagerFactory(AppModule module, Provider<Context> contextProvider) {
    // The asserts run only when assertions are enabled; otherwise a null module or provider is
    // stored and fails on the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    // The Context is fetched again on every call, and nothing is cached; a null AccountManager
    // makes checkNotNull throw a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideAccountManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountManager> create(
      AppModule module, Provider<Context> contextProvider) {
    return new AccountManagerFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#provideAccountManager(Context)}. */
  public static AccountManager provideAccountManager(AppModule instance, Context context) {
    return instance.provideAccountManager(context);
  }
}
