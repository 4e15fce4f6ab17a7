/*
 * Fills DriverListFragment's accountService and apiService fields from two providers, calling get
 * on each provider once per injection. injectMembers sets both fields; each static helper sets one
 * field from the provider passed to it. The fields are protected and in the same package, which
 * lets this class write them directly.
 */
package com.alnotix.android.siji.ui;

import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DriverListFragmentMembersInjector
    implements MembersInjector<DriverListFragment> {
  private final Provider<AccountService> accountServiceProvider;
  private final Provider<ApiService> apiServiceProvider;

  public DriverListFragmentMembersInjector(
      Provider<AccountService> accountServiceProvider, Provider<ApiService> apiServiceProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider shows up later
    // as a NullPointerException when injectMembers calls get.
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<DriverListFragment> create(
      Provider<AccountService> accountServiceProvider, Provider<ApiService> apiServiceProvider) {
    return new DriverListFragmentMembersInjector(accountServiceProvider, apiServiceProvider);
  }

  @Override
  public void injectMembers(DriverListFragment instance) {
    // A null fragment fails fast with a message instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.accountService = accountServiceProvider.get();
    instance.apiService = apiServiceProvider.get();
  }

  /**
   * Has no null check on the instance, so a null fragment throws on the field write.
   */
  public static void injectAccountService(
      DriverListFragment instance, Provider<AccountService> accountServiceProvider) {
    instance.accountService = accountServiceProvider.get();
  }

  public static void injectApiService(
      DriverListFragment instance, Provider<ApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }
}
