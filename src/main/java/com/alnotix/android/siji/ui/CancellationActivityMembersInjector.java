package com.alnotix.android.siji.ui;

import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.siji.util.RateCalculator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CancellationActivityMembersInjector
    implements MembersInjector<CancellationActivity> {
  private final Provider<RateCalculator> rateCalculatorProvider;
  private final Provider<ApiService> cancelServiceProvider;

  public CancellationActivityMembersInjector(
      Provider<RateCalculator> rateCalculatorProvider, Provider<ApiService> cancelServiceProvider) {
    assert rateCalculatorProvider != null;
    this.rateCalculatorProvider = rateCalculatorProvider;
    assert cancelServiceProvider != null;
    this.cancelServiceProvider = cancelServiceProvider;
  }

  public static MembersInjector<CancellationActivity> create(
      Provider<RateCalculator> rateCalculatorProvider, Provider<ApiService> cancelServiceProvider) {
    return new CancellationActivityMembersInjector(rateCalculatorProvider, cancelServiceProvider);
  }

  @Override
  public void injectMembers(CancellationActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.rateCalculator = rateCalculatorProvider.get();
    instance.cancelService = cancelServiceProvider.get();
  }
}
