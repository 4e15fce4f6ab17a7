package com.alnotix.android.common.net;

import android.content.SharedPreferences;

import b.f_2;
import javax.b.c_2;

public final class AccountService_MembersInjector implements f_2<AccountService> {
  private final c_2<SharedPreferences> preferencesProvider;
  private final c_2<ApiService> apiServiceProvider;

  public AccountService_MembersInjector(c_2<SharedPreferences> preferencesProvider, c_2<ApiService> apiServiceProvider) {  
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static f_2<AccountService> create(c_2<SharedPreferences> preferencesProvider, c_2<ApiService> apiServiceProvider) {  
      return new AccountService_MembersInjector(preferencesProvider, apiServiceProvider);
  }

  @Override
  public void a(AccountService instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.preferences = preferencesProvider.b();
    instance.apiService = apiServiceProvider.b();
  }

  public static void injectPreferences(AccountService instance, c_2<SharedPreferences> preferencesProvider) {  
    instance.preferences = preferencesProvider.b();
  }

  public static void injectApiService(AccountService instance, c_2<ApiService> apiServiceProvider) {  
    instance.apiService = apiServiceProvider.b();
  }
}
