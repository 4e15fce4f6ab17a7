/*
 * Fills AcceptFragment's apiService and rateCalculator from two providers, taking a fresh get()
 * from each on every injection; create is a factory for the same constructor.
 */
package com.alnotix.android.siji.ui;

import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.siji.util.RateCalculator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AcceptFragmentMembersInjector
    implements MembersInjector<AcceptFragment> {
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<RateCalculator> rateCalculatorProvider;

  public AcceptFragmentMembersInjector(
      Provider<ApiService> apiServiceProvider, Provider<RateCalculator> rateCalculatorProvider) {
    // The assert checks run only when assertions are enabled, so normally a null provider is
    // noticed first in injectMembers.
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert rateCalculatorProvider != null;
    this.rateCalculatorProvider = rateCalculatorProvider;
  }

  public static MembersInjector<AcceptFragment> create(
      Provider<ApiService> apiServiceProvider, Provider<RateCalculator> rateCalculatorProvider) {
    return new AcceptFragmentMembersInjector(apiServiceProvider, rateCalculatorProvider);
  }

  @Override
  public void injectMembers(AcceptFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets whatever its provider returns per call, so whether two fragments share one
    // instance depends on the provider's scope.
    instance.apiService = apiServiceProvider.get();
    instance.rateCalculator = rateCalculatorProvider.get();
  }
}
