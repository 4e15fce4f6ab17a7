/*
 * Copies values from two providers into NearbyService's preferences and apiService fields.
 * injectMembers sets both at once, and the static helpers set one field each. Each provider is
 * read again on every injection.
 */
package com.alnotix.android.common.service;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import com.alnotix.android.common.net.ApiService;

import javax.inject.Provider;

public final class NearbyServiceMembersInjector implements MembersInjector<NearbyService> {
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<ApiService> apiServiceProvider;

  public NearbyServiceMembersInjector(
      Provider<SharedPreferences> preferencesProvider,
      Provider<ApiService> apiServiceProvider) {  
    // These checks run only when Java assertions are enabled.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<NearbyService> create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<ApiService> apiServiceProvider) {  
      return new NearbyServiceMembersInjector(preferencesProvider, apiServiceProvider);  }

  @Override
  public void injectMembers(NearbyService instance) {  
    // A null target fails at once with a message instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.preferences = preferencesProvider.get();
    instance.apiService = apiServiceProvider.get();
  }

  /**
   * Single-field forms that set one dependency without building an injector.
   */
  public static void injectPreferences(NearbyService instance, Provider<SharedPreferences> preferencesProvider) {
    instance.preferences = preferencesProvider.get();
  }

  public static void injectApiService(NearbyService instance, Provider<ApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }
}
