package com.alnotix.android.common.ui;

import android.telephony.TelephonyManager;

import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;

/**
 * Fills RegistActivity's telephonyManager, apiService and sessionManager.
 */
public final class RegistActivityInjector implements b.f_2<RegistActivity> {
  private final javax.b.c_2<TelephonyManager> telephonyManagerProvider;
  private final javax.b.c_2<ApiService> managerProvider;
  private final javax.b.c_2<AccountService> serviceProvider;

  /**
   * The argument order is TelephonyManager, ApiService, AccountService. That differs from
   * LoginActivityInjector, where AccountService comes before ApiService.
   */
  public RegistActivityInjector(javax.b.c_2<TelephonyManager> telephonyManagerProvider, javax.b.c_2<ApiService> managerProvider, javax.b.c_2<AccountService> serviceProvider) {
    assert telephonyManagerProvider != null;
    this.telephonyManagerProvider = telephonyManagerProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  public static b.f_2<RegistActivity> create(javax.b.c_2<TelephonyManager> telephonyManagerProvider, javax.b.c_2<ApiService> managerProvider, javax.b.c_2<AccountService> serviceProvider) {
    return new RegistActivityInjector(telephonyManagerProvider, managerProvider, serviceProvider);
  }

  @Override
  public void a(RegistActivity instance) {
    // A null target gets an explicit message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks every provider again and overwrites the fields in constructor order.
    instance.telephonyManager = telephonyManagerProvider.b();
    instance.apiService = managerProvider.b();
    instance.sessionManager = serviceProvider.b();
  }

  /**
   * The static helpers set one field each and skip the null check done in a.
   */
  public static void injectTelephonyManager(RegistActivity instance, javax.b.c_2<TelephonyManager> telephonyManagerProvider) {
    instance.telephonyManager = telephonyManagerProvider.b();
  }

  public static void injectManager(RegistActivity instance, javax.b.c_2<ApiService> managerProvider) {
    instance.apiService = managerProvider.b();
  }

  public static void injectService(RegistActivity instance, javax.b.c_2<AccountService> serviceProvider) {
    instance.sessionManager = serviceProvider.b();
  }
}
