/*
 * Injects MainActivity's four fields from providers, calling get on each provider once per
 * injection, in the order preferences, accountService, apiService, cities. A null activity throws
 * before any provider is used. Each static helper sets a single field from the provider passed to
 * it and skips the null check, so a null activity throws on the field write. The constructor keeps
 * the four providers and checks them only through asserts.
 */
package com.alnotix.android.siji.ui;

import android.content.SharedPreferences;

import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;

import dagger.MembersInjector;

import java.util.Map;

import javax.inject.Provider;

/**
 * Maps providers onto MainActivity fields. SharedPreferences goes to preferences, AccountService
 * to accountService, ApiService to apiService, and the Integer-to-String map to cities.
 */
public final class MainActivityMembersInjector
    implements MembersInjector<MainActivity> {

  private final Provider<SharedPreferences> sharedPreferencesProvider;
  private final Provider<AccountService> accountServiceProvider;
  private final Provider<ApiService> apiServiceProvider;
  /**
   * Supplies the Integer-to-String map that lands in the cities field; the provider and helper use
   * the name cityNames while the field is cities.
   */
  private final Provider<Map<Integer, String>> cityNamesProvider;

  public MainActivityMembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<Map<Integer, String>> cityNamesProvider) {
    // Asserts run only with assertions enabled, so a null provider otherwise fails later when
    // injectMembers calls get on it.
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert cityNamesProvider != null;
    this.cityNamesProvider = cityNamesProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<Map<Integer, String>> cityNamesProvider) {
    return new MainActivityMembersInjector(
        sharedPreferencesProvider, accountServiceProvider, apiServiceProvider, cityNamesProvider);
  }

  /**
   * Every call fetches from all four providers again, so calling it twice may replace fields with
   * new objects, depending on how each provider is scoped.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.preferences = sharedPreferencesProvider.get();
    instance.accountService = accountServiceProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.cities = cityNamesProvider.get();
  }

  public static void injectSharedPreferences(
      MainActivity instance, Provider<SharedPreferences> sharedPreferencesProvider) {
    instance.preferences = sharedPreferencesProvider.get();
  }

  public static void injectAccountService(
      MainActivity instance, Provider<AccountService> accountServiceProvider) {
    instance.accountService = accountServiceProvider.get();
  }

  public static void injectApiService(
      MainActivity instance, Provider<ApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }

  /**
   * Sets the cities field despite the helper's name.
   */
  public static void injectCityNames(
      MainActivity instance, Provider<Map<Integer, String>> cityNamesProvider) {
    instance.cities = cityNamesProvider.get();
  }
}
