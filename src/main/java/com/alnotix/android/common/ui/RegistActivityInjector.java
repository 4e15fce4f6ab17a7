/*
 * Sets RegistActivity's telephonyManager, apiService and accountService from three providers held
 * since construction. injectMembers first rejects a null activity, then reads the providers once
 * each in that order, so a later failure leaves earlier fields set. Separate static helpers let a
 * caller set a single field without the others.
 */
package com.alnotix.android.common.ui;

import android.telephony.TelephonyManager;

import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills RegistActivity's telephonyManager, apiService and accountService.
 */
public final class RegistActivityInjector implements MembersInjector<RegistActivity> {
  /**
   * The TelephonyManager is whatever this provider returns; the injector adds no setup of its own.
   */
  private final Provider<TelephonyManager> telephonyManagerProvider;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<AccountService> accountServiceProvider;

  public RegistActivityInjector(Provider<TelephonyManager> telephonyManagerProvider, Provider<ApiService> apiServiceProvider, Provider<AccountService> accountServiceProvider) {
    // These asserts guard only when assertions are enabled; otherwise a null provider is kept and
    // fails at get.
    assert telephonyManagerProvider != null;
    this.telephonyManagerProvider = telephonyManagerProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
  }

  public static MembersInjector<RegistActivity> create(Provider<TelephonyManager> telephonyManagerProvider, Provider<ApiService> apiServiceProvider, Provider<AccountService> accountServiceProvider) {
    return new RegistActivityInjector(telephonyManagerProvider, apiServiceProvider, accountServiceProvider);
  }

  @Override
  public void injectMembers(RegistActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Order matters only on failure: if apiService's provider throws, telephonyManager is set and
    // accountService is not.
    instance.telephonyManager = telephonyManagerProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.accountService = accountServiceProvider.get();
  }

  /**
   * The static helpers set one field each and skip the null check done in injectMembers.
   */
  public static void injectTelephonyManager(RegistActivity instance, Provider<TelephonyManager> telephonyManagerProvider) {
    // Leaves apiService and accountService untouched, so callers using the helpers must call each
    // one they need.
    instance.telephonyManager = telephonyManagerProvider.get();
  }

  public static void injectApiService(RegistActivity instance, Provider<ApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }

  public static void injectAccountService(RegistActivity instance, Provider<AccountService> accountServiceProvider) {
    instance.accountService = accountServiceProvider.get();
  }
}
