package com.alnotix.android.common.ui;

import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;

/**
 * Fills DriverActivity's sessionManager from the AccountService provider and its driverService
 * from the ApiService provider.
 */
public final class DriverActivityInjector implements b.f_2<DriverActivity> {
  private final javax.b.c_2<AccountService> serviceProvider;
  private final javax.b.c_2<ApiService> managerProvider;

  public DriverActivityInjector(javax.b.c_2<AccountService> serviceProvider, javax.b.c_2<ApiService> managerProvider) {
    // The asserts only run when assertions are enabled. Otherwise a null provider fails later,
    // during injection.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static b.f_2<DriverActivity> create(javax.b.c_2<AccountService> serviceProvider, javax.b.c_2<ApiService> managerProvider) {
    return new DriverActivityInjector(serviceProvider, managerProvider);
  }

  @Override
  public void a(DriverActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sessionManager = serviceProvider.b();
    instance.driverService = managerProvider.b();
  }

  /**
   * The static helpers each set one field and skip the null check done in a.
   */
  public static void injectService(DriverActivity instance, javax.b.c_2<AccountService> serviceProvider) {
    instance.sessionManager = serviceProvider.b();
  }

  public static void injectManager(DriverActivity instance, javax.b.c_2<ApiService> managerProvider) {
    instance.driverService = managerProvider.b();
  }
}
