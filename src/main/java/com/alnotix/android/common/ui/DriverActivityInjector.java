/*
 * Copies values from two stored providers into DriverActivity's accountService and apiService
 * fields, as a dagger MembersInjector. The providers are kept from the constructor or from create.
 * injectMembers calls get on each provider every time it runs, so whether activities share one
 * service or get fresh ones depends only on the providers.
 */
package com.alnotix.android.common.ui;

import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills DriverActivity's accountService from the AccountService provider and its apiService
 * from the ApiService provider.
 */
public final class DriverActivityInjector implements MembersInjector<DriverActivity> {
  private final Provider<AccountService> accountServiceProvider;
  private final Provider<ApiService> apiServiceProvider;

  public DriverActivityInjector(Provider<AccountService> accountServiceProvider, Provider<ApiService> apiServiceProvider) {
    // These asserts only check when assertions are enabled; otherwise a null provider is stored
    // and fails later at get.
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<DriverActivity> create(Provider<AccountService> accountServiceProvider, Provider<ApiService> apiServiceProvider) {
    return new DriverActivityInjector(accountServiceProvider, apiServiceProvider);
  }

  @Override
  public void injectMembers(DriverActivity instance) {
    // Rejecting a null activity first means neither provider is asked for a value when there is
    // nowhere to put it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // accountService is set before apiService, so if the first get throws, apiService stays unset.
    instance.accountService = accountServiceProvider.get();
    instance.apiService = apiServiceProvider.get();
  }

  /**
   * The static helpers each set one field and skip the null check done in injectMembers.
   */
  public static void injectAccountService(DriverActivity instance, Provider<AccountService> accountServiceProvider) {
    instance.accountService = accountServiceProvider.get();
  }

  public static void injectApiService(DriverActivity instance, Provider<ApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }
}
