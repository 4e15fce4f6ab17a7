/*
 * Dagger MembersInjector that sets CommonApplication.preferences from a provider. injectMembers
 * throws NullPointerException for a null target, while the static injectPreferences does the same
 * assignment without that check.
 */
package com.alnotix.android.common;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CommonApplication_MembersInjector implements MembersInjector<CommonApplication> {
  private final Provider<SharedPreferences> preferencesProvider;

  public CommonApplication_MembersInjector(Provider<SharedPreferences> preferencesProvider) {  
    // Java asserts run only when assertions are enabled; otherwise a null provider is accepted
    // here and fails later on get().
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<CommonApplication> create(Provider<SharedPreferences> preferencesProvider) {  
      return new CommonApplication_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(CommonApplication instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider on every call, so whether instances are shared depends on the provider's
    // scope.
    instance.preferences = preferencesProvider.get();
  }

  public static void injectPreferences(CommonApplication instance, Provider<SharedPreferences> preferencesProvider) {  
    instance.preferences = preferencesProvider.get();
  }
}
