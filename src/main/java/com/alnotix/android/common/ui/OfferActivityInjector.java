/*
 * Injects OfferActivity's apiService and a map from integer keys to city name strings, each from
 * its own provider. injectMembers checks the activity for null before reading either provider. The
 * two static helpers each set one field and do not check the activity.
 */
package com.alnotix.android.common.ui;

import com.alnotix.android.common.net.ApiService;

import java.util.Map;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills OfferActivity's apiService and its city names.
 */
public final class OfferActivityInjector implements MembersInjector<OfferActivity> {
  private final Provider<ApiService> apiServiceProvider;
  /**
   * The provider's map is assigned as returned; this class makes no copy of it.
   */
  private final Provider<Map<Integer, String>> citiesProvider;

  public OfferActivityInjector(Provider<ApiService> apiServiceProvider, Provider<Map<Integer, String>> citiesProvider) {
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    // Only enforced with assertions on; otherwise a null cities provider fails at injection.
    assert citiesProvider != null;
    this.citiesProvider = citiesProvider;
  }

  public static MembersInjector<OfferActivity> create(Provider<ApiService> apiServiceProvider, Provider<Map<Integer, String>> citiesProvider) {
    return new OfferActivityInjector(apiServiceProvider, citiesProvider);
  }

  @Override
  public void injectMembers(OfferActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiServiceProvider.get();
    // cities is set after apiService, so a failing map provider leaves apiService already
    // assigned.
    instance.cities = citiesProvider.get();
  }

  /**
   * Like injectCities, this sets one field with no null check on the activity.
   */
  public static void injectApiService(OfferActivity instance, Provider<ApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }

  /**
   * Sets only the city names, with no null check on the instance.
   */
  public static void injectCities(OfferActivity instance, Provider<Map<Integer, String>> citiesProvider) {
    instance.cities = citiesProvider.get();
  }
}
