/*
 * Holds one AccountService provider for JiuyuanActivity; injectMembers and the static
 * injectAccountService both assign the field from a fresh get(), and create wraps the constructor.
 */
package com.alnotix.android.siji.ui;

import com.alnotix.android.common.net.AccountService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets JiuyuanActivity.accountService from the provider, one get() per injection.
 */
public final class JiuyuanActivityMembersInjector implements MembersInjector<JiuyuanActivity> {
  private final Provider<AccountService> accountServiceProvider;

  public JiuyuanActivityMembersInjector(Provider<AccountService> accountServiceProvider) {
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
  }

  public static MembersInjector<JiuyuanActivity> create(
      Provider<AccountService> accountServiceProvider) {
    return new JiuyuanActivityMembersInjector(accountServiceProvider);
  }

  @Override
  public void injectMembers(JiuyuanActivity instance) {
    // A null activity is rejected with an exception before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.accountService = accountServiceProvider.get();
  }

  /**
   * Unlike injectMembers, this static form has no null check, so a null instance fails with a
   * plain NullPointerException at the assignment.
   */
  public static void injectAccountService(
      JiuyuanActivity instance, Provider<AccountService> accountServiceProvider) {
    instance.accountService = accountServiceProvider.get();
  }
}
