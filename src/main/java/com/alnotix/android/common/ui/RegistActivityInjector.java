package com.alnotix.android.common.ui;

import android.telephony.TelephonyManager;

import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills RegistActivity's telephonyManager, apiService and sessionManager.
 */
public final class RegistActivityInjector implements MembersInjector<RegistActivity> {
  private final Provider<TelephonyManager> telephonyManagerProvider;
  private final Provider<ApiService> managerProvider;
  private final Provider<AccountService> serviceProvider;

  /**
   * The argument order is TelephonyManager, ApiService, AccountService. That differs from
   * LoginActivityInjector, where AccountService comes before ApiService.
   */
  public RegistActivityInjector(Provider<TelephonyManager> telephonyManagerProvider, Provider<ApiService> managerProvider, Provider<AccountService> serviceProvider) {
    assert telephonyManagerProvider != null;
    this.telephonyManagerProvider = telephonyManagerProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<RegistActivity> create(Provider<TelephonyManager> telephonyManagerProvider, Provider<ApiService> managerProvider, Provider<AccountService> serviceProvider) {
    return new RegistActivityInjector(telephonyManagerProvider, managerProvider, serviceProvider);
  }

  @Override
  public void injectMembers(RegistActivity instance) {
    // A null target gets an explicit message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks every provider again and overwrites the fields in constructor order.
    instance.telephonyManager = telephonyManagerProvider.get();
    instance.apiService = managerProvider.get();
    instance.sessionManager = serviceProvider.get();
  }

  /**
   * The static helpers set one field each and skip the null check done in injectMembers.
   */
  public static void injectTelephonyManager(RegistActivity instance, Provider<TelephonyManager> telephonyManagerProvider) {
    instance.telephonyManager = telephonyManagerProvider.get();
  }

  public static void injectManager(RegistActivity instance, Provider<ApiService> managerProvider) {
    instance.apiService = managerProvider.get();
  }

  public static void injectService(RegistActivity instance, Provider<AccountService> serviceProvider) {
    instance.sessionManager = serviceProvider.get();
  }
}
