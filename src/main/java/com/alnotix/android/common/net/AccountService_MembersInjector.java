/*
 * Dagger MembersInjector that fills AccountService's preferences and apiService fields from two
 * providers. injectMembers rejects a null target with a NullPointerException; the static inject
 * methods each set one field and have no such check.
 */
package com.alnotix.android.common.net;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AccountService_MembersInjector implements MembersInjector<AccountService> {
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<ApiService> apiServiceProvider;

  /**
   * Java asserts run only when assertions are enabled; otherwise null providers are stored here
   * and fail on the first injection.
   */
  public AccountService_MembersInjector(Provider<SharedPreferences> preferencesProvider, Provider<ApiService> apiServiceProvider) {  
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<AccountService> create(Provider<SharedPreferences> preferencesProvider, Provider<ApiService> apiServiceProvider) {  
      return new AccountService_MembersInjector(preferencesProvider, apiServiceProvider);
  }

  @Override
  public void injectMembers(AccountService instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both providers are asked on every call, so their scopes decide whether instances are shared
    // between targets.
    instance.preferences = preferencesProvider.get();
    instance.apiService = apiServiceProvider.get();
  }

  /**
   * With a null instance this fails with a NullPointerException on the field access rather than
   * with the explicit message from injectMembers.
   */
  public static void injectPreferences(AccountService instance, Provider<SharedPreferences> preferencesProvider) {  
    instance.preferences = preferencesProvider.get();
  }

  public static void injectApiService(AccountService instance, Provider<ApiService> apiServiceProvider) {  
    instance.apiService = apiServiceProvider.get();
  }
}
