package com.alnotix.android.common.ui;

import android.content.SharedPreferences;

import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;

/**
 * Fills LoginActivity's preferences, sessionManager and apiService.
 */
public final class LoginActivityInjector implements b.f_2<LoginActivity> {
  private final javax.b.c_2<SharedPreferences> serviceProvider;
  private final javax.b.c_2<AccountService> serviceProvider2;
  private final javax.b.c_2<ApiService> managerProvider;

  /**
   * The argument order is SharedPreferences, AccountService, ApiService. The provider types
   * differ, so a swapped argument fails to compile.
   */
  public LoginActivityInjector(javax.b.c_2<SharedPreferences> serviceProvider, javax.b.c_2<AccountService> serviceProvider2, javax.b.c_2<ApiService> managerProvider) {
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert serviceProvider2 != null;
    this.serviceProvider2 = serviceProvider2;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static b.f_2<LoginActivity> create(javax.b.c_2<SharedPreferences> serviceProvider, javax.b.c_2<AccountService> serviceProvider2, javax.b.c_2<ApiService> managerProvider) {
    return new LoginActivityInjector(serviceProvider, serviceProvider2, managerProvider);
  }

  @Override
  public void a(LoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in the same order as the constructor arguments. Each assignment replaces any
    // earlier value.
    instance.preferences = serviceProvider.b();
    instance.sessionManager = serviceProvider2.b();
    instance.apiService = managerProvider.b();
  }

  /**
   * The static helpers set a single field each, with no null check on the instance.
   */
  public static void injectPreferences(LoginActivity instance, javax.b.c_2<SharedPreferences> serviceProvider) {
    instance.preferences = serviceProvider.b();
  }

  /**
   * sessionManager takes the AccountService, not the preferences.
   */
  public static void injectService(LoginActivity instance, javax.b.c_2<AccountService> serviceProvider) {
    instance.sessionManager = serviceProvider.b();
  }

  public static void injectManager(LoginActivity instance, javax.b.c_2<ApiService> managerProvider) {
    instance.apiService = managerProvider.b();
  }
}
