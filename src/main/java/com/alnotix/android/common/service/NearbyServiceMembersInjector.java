package com.alnotix.android.common.service;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import com.alnotix.android.common.net.ApiService;

import javax.inject.Provider;

/**
 * Sets the two injected fields of NearbyService from their providers. Each injection calls get()
 * once per field.
 */
public final class NearbyServiceMembersInjector implements MembersInjector<NearbyService> {
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<ApiService> locationServiceProvider;

  public NearbyServiceMembersInjector(
      Provider<SharedPreferences> preferencesProvider,
      Provider<ApiService> locationServiceProvider) {  
    // Java assertions run only when enabled. Otherwise a null provider is accepted here and fails
    // later, at get().
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert locationServiceProvider != null;
    this.locationServiceProvider = locationServiceProvider;
  }

  public static MembersInjector<NearbyService> create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<ApiService> locationServiceProvider) {  
      return new NearbyServiceMembersInjector(preferencesProvider, locationServiceProvider);  }

  @Override
  public void injectMembers(NearbyService instance) {  
    // A null instance is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.preferences = preferencesProvider.get();
    instance.locationService = locationServiceProvider.get();
  }

  /**
   * Each static helper sets one field only and has no null check on the instance.
   */
  public static void injectPreferences(NearbyService instance, Provider<SharedPreferences> preferencesProvider) {
    instance.preferences = preferencesProvider.get();
  }

  public static void injectLocationService(NearbyService instance, Provider<ApiService> locationServiceProvider) {
    instance.locationService = locationServiceProvider.get();
  }
}
