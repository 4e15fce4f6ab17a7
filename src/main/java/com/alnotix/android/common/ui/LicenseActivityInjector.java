package com.alnotix.android.common.ui;

import com.alnotix.android.common.net.ApiService;

/**
 * Fills LicenseActivity's driverService from the ApiService provider.
 */
public final class LicenseActivityInjector implements b.f_2<LicenseActivity> {
  private final javax.b.c_2<ApiService> managerProvider;

  public LicenseActivityInjector(javax.b.c_2<ApiService> managerProvider) {
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static b.f_2<LicenseActivity> create(javax.b.c_2<ApiService> managerProvider) {
    return new LicenseActivityInjector(managerProvider);
  }

  @Override
  public void a(LicenseActivity instance) {
    // A null target gets an explicit message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.driverService = managerProvider.b();
  }

  /**
   * No null check on the instance here.
   */
  public static void injectManager(LicenseActivity instance, javax.b.c_2<ApiService> managerProvider) {
    instance.driverService = managerProvider.b();
  }
}
