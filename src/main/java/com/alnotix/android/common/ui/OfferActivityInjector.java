package com.alnotix.android.common.ui;

import com.alnotix.android.common.net.ApiService;

import java.util.Map;

/**
 * Fills OfferActivity's apiService and its Integer-to-String map.
 */
public final class OfferActivityInjector implements b.f_2<OfferActivity> {
  private final javax.b.c_2<ApiService> managerProvider;
  private final javax.b.c_2<Map<Integer, String>> mapProvider;

  public OfferActivityInjector(javax.b.c_2<ApiService> managerProvider, javax.b.c_2<Map<Integer, String>> mapProvider) {
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert mapProvider != null;
    this.mapProvider = mapProvider;
  }

  public static b.f_2<OfferActivity> create(javax.b.c_2<ApiService> managerProvider, javax.b.c_2<Map<Integer, String>> mapProvider) {
    return new OfferActivityInjector(managerProvider, mapProvider);
  }

  @Override
  public void a(OfferActivity instance) {
    // A null target gets an explicit message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks both providers again and overwrites the earlier values.
    instance.apiService = managerProvider.b();
    instance.map = mapProvider.b();
  }

  public static void injectManager(OfferActivity instance, javax.b.c_2<ApiService> managerProvider) {
    instance.apiService = managerProvider.b();
  }

  /**
   * Sets only the map, with no null check on the instance.
   */
  public static void injectMap(OfferActivity instance, javax.b.c_2<Map<Integer, String>> mapProvider) {
    instance.map = mapProvider.b();
  }
}
