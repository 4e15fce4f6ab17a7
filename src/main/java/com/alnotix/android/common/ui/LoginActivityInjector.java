/*
 * Sets LoginActivity's preferences, accountService and apiService from three providers kept since
 * construction. injectMembers rejects a null activity and then reads each provider once, in that
 * order. The three static helpers each set one field alone and skip the null check, so a null
 * activity there fails with a plain NullPointerException instead of the message.
 */
package com.alnotix.android.common.ui;

import android.content.SharedPreferences;

import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills LoginActivity's preferences, accountService and apiService.
 */
public final class LoginActivityInjector implements MembersInjector<LoginActivity> {
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<AccountService> accountServiceProvider;
  private final Provider<ApiService> apiServiceProvider;

  public LoginActivityInjector(Provider<SharedPreferences> preferencesProvider, Provider<AccountService> accountServiceProvider, Provider<ApiService> apiServiceProvider) {
    // The asserts guard only when assertions are enabled; a null provider otherwise waits until
    // injection to fail.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<SharedPreferences> preferencesProvider, Provider<AccountService> accountServiceProvider, Provider<ApiService> apiServiceProvider) {
    return new LoginActivityInjector(preferencesProvider, accountServiceProvider, apiServiceProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // Failing before any get call keeps the providers untouched for a null activity.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // preferences is set first; if a later get throws, the fields already set stay set and the
    // rest do not.
    instance.preferences = preferencesProvider.get();
    instance.accountService = accountServiceProvider.get();
    instance.apiService = apiServiceProvider.get();
  }

  /**
   * Sets only preferences and leaves the other two fields as they were.
   */
  public static void injectPreferences(LoginActivity instance, Provider<SharedPreferences> preferencesProvider) {
    instance.preferences = preferencesProvider.get();
  }

  public static void injectAccountService(LoginActivity instance, Provider<AccountService> accountServiceProvider) {
    instance.accountService = accountServiceProvider.get();
  }

  public static void injectApiService(LoginActivity instance, Provider<ApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }
}
