package com.alnotix.android.common.ui;

import com.alnotix.android.common.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills LicenseActivity's driverService from the ApiService provider.
 */
public final class LicenseActivityInjector implements MembersInjector<LicenseActivity> {
  private final Provider<ApiService> managerProvider;

  public LicenseActivityInjector(Provider<ApiService> managerProvider) {
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<LicenseActivity> create(Provider<ApiService> managerProvider) {
    return new LicenseActivityInjector(managerProvider);
  }

  @Override
  public void injectMembers(LicenseActivity instance) {
    // A null target gets an explicit message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.driverService = managerProvider.get();
  }

  /**
   * No null check on the instance here.
   */
  public static void injectManager(LicenseActivity instance, Provider<ApiService> managerProvider) {
    instance.driverService = managerProvider.get();
  }
}
