/*
 * Sets OrderHistoryFragment's apiService field from a provider, calling get once per injection;
 * OrderHistoryFragment's onCreate reaches it through injectOrderHistoryFragment. A null fragment
 * makes injectMembers throw a NullPointerException.
 */
package com.alnotix.android.siji.ui;

import com.alnotix.android.common.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderHistoryFragmentMembersInjector
    implements MembersInjector<OrderHistoryFragment> {
  private final Provider<ApiService> apiServiceProvider;

  public OrderHistoryFragmentMembersInjector(Provider<ApiService> apiServiceProvider) {
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<OrderHistoryFragment> create(
      Provider<ApiService> apiServiceProvider) {
    return new OrderHistoryFragmentMembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(OrderHistoryFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiServiceProvider.get();
  }

  /**
   * Static variant without the null check; a null fragment throws on the field write.
   */
  public static void injectApiService(
      OrderHistoryFragment instance, Provider<ApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }
}
