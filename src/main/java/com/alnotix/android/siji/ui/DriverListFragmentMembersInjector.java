package com.alnotix.android.siji.ui;

import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DriverListFragmentMembersInjector
    implements MembersInjector<DriverListFragment> {
  private final Provider<AccountService> sessionProvider;
  private final Provider<ApiService> apiServiceProvider;

  public DriverListFragmentMembersInjector(
      Provider<AccountService> sessionProvider, Provider<ApiService> apiServiceProvider) {
    // These asserts run only with assertions enabled. Otherwise a null provider fails later, at
    // get().
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<DriverListFragment> create(
      Provider<AccountService> sessionProvider, Provider<ApiService> apiServiceProvider) {
    return new DriverListFragmentMembersInjector(sessionProvider, apiServiceProvider);
  }

  @Override
  public void injectMembers(DriverListFragment instance) {
    // A null target is rejected before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.session = sessionProvider.get();
    instance.apiService = apiServiceProvider.get();
  }

  public static void injectSession(
      DriverListFragment instance, Provider<AccountService> sessionProvider) {
    instance.session = sessionProvider.get();
  }

  public static void injectApiService(
      DriverListFragment instance, Provider<ApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }
}
