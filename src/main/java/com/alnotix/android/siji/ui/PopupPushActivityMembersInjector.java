/*
 * Sets PopupPushActivity's apiService field from a provider, calling get once per injection.
 * injectMembers rejects a null activity before touching the provider.
 */
package com.alnotix.android.siji.ui;

import com.alnotix.android.common.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PopupPushActivityMembersInjector
    implements MembersInjector<PopupPushActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public PopupPushActivityMembersInjector(Provider<ApiService> apiServiceProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails at the first
    // injection.
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<PopupPushActivity> create(
      Provider<ApiService> apiServiceProvider) {
    return new PopupPushActivityMembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(PopupPushActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiServiceProvider.get();
  }

  public static void injectApiService(
      PopupPushActivity instance, Provider<ApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }
}
