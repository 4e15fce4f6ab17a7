package com.alnotix.android.common.ui;

import com.alnotix.android.common.net.ApiService;

import java.util.Map;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills OfferActivity's apiService and its Integer-to-String map.
 */
public final class OfferActivityInjector implements MembersInjector<OfferActivity> {
  private final Provider<ApiService> managerProvider;
  private final Provider<Map<Integer, String>> mapProvider;

  public OfferActivityInjector(Provider<ApiService> managerProvider, Provider<Map<Integer, String>> mapProvider) {
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert mapProvider != null;
    this.mapProvider = mapProvider;
  }

  public static MembersInjector<OfferActivity> create(Provider<ApiService> managerProvider, Provider<Map<Integer, String>> mapProvider) {
    return new OfferActivityInjector(managerProvider, mapProvider);
  }

  @Override
  public void injectMembers(OfferActivity instance) {
    // A null target gets an explicit message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks both providers again and overwrites the earlier values.
    instance.apiService = managerProvider.get();
    instance.map = mapProvider.get();
  }

  public static void injectManager(OfferActivity instance, Provider<ApiService> managerProvider) {
    instance.apiService = managerProvider.get();
  }

  /**
   * Sets only the map, with no null check on the instance.
   */
  public static void injectMap(OfferActivity instance, Provider<Map<Integer, String>> mapProvider) {
    instance.map = mapProvider.get();
  }
}
