/*
 * Assigns OrderListFragment's apiService from one provider, either through injectMembers, which
 * first rejects null, or through the static injectApiService for a given instance.
 */
package com.alnotix.android.siji.ui;

import com.alnotix.android.common.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills OrderListFragment.apiService with one provider get() per injection.
 */
public final class OrderListFragment_MembersInjector implements MembersInjector<OrderListFragment> {
  private final Provider<ApiService> apiServiceProvider;

  public OrderListFragment_MembersInjector(Provider<ApiService> apiServiceProvider) {
    // Checked only when assertions are enabled; otherwise a null provider shows up at the first
    // get().
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<OrderListFragment> create(Provider<ApiService> apiServiceProvider) {
    return new OrderListFragment_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(OrderListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiServiceProvider.get();
  }

  /**
   * No null check here, so a null instance ends in a NullPointerException on the assignment.
   */
  public static void injectApiService(
      OrderListFragment instance, Provider<ApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }
}
