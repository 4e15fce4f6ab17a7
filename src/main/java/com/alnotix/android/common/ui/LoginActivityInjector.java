package com.alnotix.android.common.ui;

import android.content.SharedPreferences;

import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills LoginActivity's preferences, sessionManager and apiService.
 */
public final class LoginActivityInjector implements MembersInjector<LoginActivity> {
  private final Provider<SharedPreferences> serviceProvider;
  private final Provider<AccountService> serviceProvider2;
  private final Provider<ApiService> managerProvider;

  /**
   * The argument order is SharedPreferences, AccountService, ApiService. The provider types
   * differ, so a swapped argument fails to compile.
   */
  public LoginActivityInjector(Provider<SharedPreferences> serviceProvider, Provider<AccountService> serviceProvider2, Provider<ApiService> managerProvider) {
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert serviceProvider2 != null;
    this.serviceProvider2 = serviceProvider2;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<SharedPreferences> serviceProvider, Provider<AccountService> serviceProvider2, Provider<ApiService> managerProvider) {
    return new LoginActivityInjector(serviceProvider, serviceProvider2, managerProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in the same order as the constructor arguments. Each assignment replaces any
    // earlier value.
    instance.preferences = serviceProvider.get();
    instance.sessionManager = serviceProvider2.get();
    instance.apiService = managerProvider.get();
  }

  /**
   * The static helpers set a single field each, with no null check on the instance.
   */
  public static void injectPreferences(LoginActivity instance, Provider<SharedPreferences> serviceProvider) {
    instance.preferences = serviceProvider.get();
  }

  /**
   * sessionManager takes the AccountService, not the preferences.
   */
  public static void injectService(LoginActivity instance, Provider<AccountService> serviceProvider) {
    instance.sessionManager = serviceProvider.get();
  }

  public static void injectManager(LoginActivity instance, Provider<ApiService> managerProvider) {
    instance.apiService = managerProvider.get();
  }
}
