package com.alnotix.android.common;

import android.content.SharedPreferences;

import b.f_2;
import javax.b.c_2;

public final class CommonApplication_MembersInjector implements f_2<CommonApplication> {
  private final c_2<SharedPreferences> preferencesProvider;

  public CommonApplication_MembersInjector(c_2<SharedPreferences> preferencesProvider) {  
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static f_2<CommonApplication> create(c_2<SharedPreferences> preferencesProvider) {  
      return new CommonApplication_MembersInjector(preferencesProvider);
  }

  @Override
  public void a(CommonApplication instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.preferences = preferencesProvider.b();
  }

  public static void injectPreferences(CommonApplication instance, c_2<SharedPreferences> preferencesProvider) {  
    instance.preferences = preferencesProvider.b();
  }
}
