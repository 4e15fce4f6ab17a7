/*
 * Dagger members injector for SijiApplication. It is created once with a preferences provider and
 * applied to each instance through injectMembers.
 */
package com.alnotix.android.siji;

import android.content.SharedPreferences;

import com.alnotix.android.common.CommonApplication_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * SijiApplication's only injected field is the preferences it inherits from CommonApplication, set
 * through CommonApplication_MembersInjector.
 */
public final class SijiApplicationMembersInjector implements MembersInjector<SijiApplication> {
  private final Provider<SharedPreferences> preferencesProvider;

  public SijiApplicationMembersInjector(Provider<SharedPreferences> preferencesProvider) {
    // This check runs only when Java assertions are enabled.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<SijiApplication> create(
      Provider<SharedPreferences> preferencesProvider) {
    return new SijiApplicationMembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(SijiApplication instance) {
    // A null target fails here with a descriptive NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited class's own injector does the field injection.
    CommonApplication_MembersInjector.injectPreferences(instance, preferencesProvider);
  }
}
