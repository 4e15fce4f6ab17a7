package com.alnotix.android.common.ui;

import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills DriverActivity's sessionManager from the AccountService provider and its driverService
 * from the ApiService provider.
 */
public final class DriverActivityInjector implements MembersInjector<DriverActivity> {
  private final Provider<AccountService> serviceProvider;
  private final Provider<ApiService> managerProvider;

  public DriverActivityInjector(Provider<AccountService> serviceProvider, Provider<ApiService> managerProvider) {
    // The asserts only run when assertions are enabled. Otherwise a null provider fails later,
    // during injection.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<DriverActivity> create(Provider<AccountService> serviceProvider, Provider<ApiService> managerProvider) {
    return new DriverActivityInjector(serviceProvider, managerProvider);
  }

  @Override
  public void injectMembers(DriverActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sessionManager = serviceProvider.get();
    instance.driverService = managerProvider.get();
  }

  /**
   * The static helpers each set one field and skip the null check done in injectMembers.
   */
  public static void injectService(DriverActivity instance, Provider<AccountService> serviceProvider) {
    instance.sessionManager = serviceProvider.get();
  }

  public static void injectManager(DriverActivity instance, Provider<ApiService> managerProvider) {
    instance.driverService = managerProvider.get();
  }
}
