/*
 * Injects InvoiceActivity's fields, calling get on each provider once per injection. The instance
 * is null-checked before either provider is used; apiService is assigned before alipayManager. The
 * static helpers each set one field without checking the instance.
 */
package com.alnotix.android.siji.ui;

import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.siji.pay.AlipayManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets InvoiceActivity's two injected fields from their providers.
 */
public final class InvoiceActivityMembersInjector
  implements MembersInjector<InvoiceActivity> {

  private final Provider<ApiService> apiServiceProvider;
  private final Provider<AlipayManager> alipayManagerProvider;

  public InvoiceActivityMembersInjector(
      Provider<ApiService> apiServiceProvider, Provider<AlipayManager> alipayManagerProvider) {
    // Checked only when assertions are enabled; a null provider otherwise fails at the first
    // injection.
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert alipayManagerProvider != null;
    this.alipayManagerProvider = alipayManagerProvider;
  }

  public static MembersInjector<InvoiceActivity> create(
      Provider<ApiService> apiServiceProvider, Provider<AlipayManager> alipayManagerProvider) {
    return new InvoiceActivityMembersInjector(apiServiceProvider, alipayManagerProvider);
  }

  @Override
  public void injectMembers(InvoiceActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiServiceProvider.get();
    instance.alipayManager = alipayManagerProvider.get();
  }

  /**
   * Calls get anew, so an unscoped provider may hand this call a different ApiService than the one
   * injectMembers assigned.
   */
  public static void injectApiService(
      InvoiceActivity instance, Provider<ApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }

  public static void injectAlipayManager(
      InvoiceActivity instance, Provider<AlipayManager> alipayManagerProvider) {
    instance.alipayManager = alipayManagerProvider.get();
  }
}
