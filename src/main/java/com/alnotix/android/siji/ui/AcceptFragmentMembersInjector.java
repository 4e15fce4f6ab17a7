package com.alnotix.android.siji.ui;

import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.siji.util.RateCalculator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AcceptFragmentMembersInjector
    implements MembersInjector<AcceptFragment> {
  private final Provider<ApiService> feeServiceProvider;
  private final Provider<RateCalculator> rateCalculatorProvider;

  public AcceptFragmentMembersInjector(
      Provider<ApiService> feeServiceProvider, Provider<RateCalculator> rateCalculatorProvider) {
    assert feeServiceProvider != null;
    this.feeServiceProvider = feeServiceProvider;
    assert rateCalculatorProvider != null;
    this.rateCalculatorProvider = rateCalculatorProvider;
  }

  public static MembersInjector<AcceptFragment> create(
      Provider<ApiService> feeServiceProvider, Provider<RateCalculator> rateCalculatorProvider) {
    return new AcceptFragmentMembersInjector(feeServiceProvider, rateCalculatorProvider);
  }

  @Override
  public void injectMembers(AcceptFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.feeService = feeServiceProvider.get();
    instance.rateCalculator = rateCalculatorProvider.get();
  }
}
