package com.alnotix.android.siji.ui;

import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.siji.pay.AlipayManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Provider and field names differ. The ApiService goes into messageService and the AlipayManager
 * into accountService. Keep these pairings when changing either side.
 */
public final class InvoiceActivityMembersInjector
  implements MembersInjector<InvoiceActivity> {

  private final Provider<ApiService> apiServiceProvider;
  private final Provider<AlipayManager> sessionProvider;

  public InvoiceActivityMembersInjector(
      Provider<ApiService> apiServiceProvider, Provider<AlipayManager> sessionProvider) {
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<InvoiceActivity> create(
      Provider<ApiService> apiServiceProvider, Provider<AlipayManager> sessionProvider) {
    return new InvoiceActivityMembersInjector(apiServiceProvider, sessionProvider);
  }

  @Override
  public void injectMembers(InvoiceActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // injectMembers and the static injectors write the same two fields with the same pairing.
    instance.messageService = apiServiceProvider.get();
    instance.accountService = sessionProvider.get();
  }

  public static void injectApiService(
      InvoiceActivity instance, Provider<ApiService> apiServiceProvider) {
    instance.messageService = apiServiceProvider.get();
  }

  public static void injectSession(
      InvoiceActivity instance, Provider<AlipayManager> sessionProvider) {
    instance.accountService = sessionProvider.get();
  }
}
