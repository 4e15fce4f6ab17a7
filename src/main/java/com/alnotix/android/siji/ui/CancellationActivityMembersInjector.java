/*
 * Injects rateCalculator and then apiService into a CancellationActivity, one provider get() each
 * per call; the constructor and create take the providers in that order.
 */
package com.alnotix.android.siji.ui;

import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.siji.util.RateCalculator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CancellationActivityMembersInjector
    implements MembersInjector<CancellationActivity> {
  private final Provider<RateCalculator> rateCalculatorProvider;
  private final Provider<ApiService> apiServiceProvider;

  public CancellationActivityMembersInjector(
      Provider<RateCalculator> rateCalculatorProvider, Provider<ApiService> apiServiceProvider) {
    // These asserts only fire with assertions enabled; without them a null provider surfaces as an
    // exception inside injectMembers.
    assert rateCalculatorProvider != null;
    this.rateCalculatorProvider = rateCalculatorProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<CancellationActivity> create(
      Provider<RateCalculator> rateCalculatorProvider, Provider<ApiService> apiServiceProvider) {
    return new CancellationActivityMembersInjector(rateCalculatorProvider, apiServiceProvider);
  }

  @Override
  public void injectMembers(CancellationActivity instance) {
    // A null activity is refused up front, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.rateCalculator = rateCalculatorProvider.get();
    instance.apiService = apiServiceProvider.get();
  }
}
