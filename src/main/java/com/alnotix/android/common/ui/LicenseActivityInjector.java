/*
 * Sets LicenseActivity's apiService from a provider held since construction. injectMembers checks
 * the activity for null and a static helper sets the field without that check.
 */
package com.alnotix.android.common.ui;

import com.alnotix.android.common.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills LicenseActivity's apiService from the ApiService provider.
 */
public final class LicenseActivityInjector implements MembersInjector<LicenseActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public LicenseActivityInjector(Provider<ApiService> apiServiceProvider) {
    // With assertions off, a null provider is accepted here and only fails with a
    // NullPointerException at injection time.
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<LicenseActivity> create(Provider<ApiService> apiServiceProvider) {
    return new LicenseActivityInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(LicenseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get runs on every injection, so the provider alone decides whether the ApiService is shared
    // or new.
    instance.apiService = apiServiceProvider.get();
  }

  public static void injectApiService(LicenseActivity instance, Provider<ApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }
}
