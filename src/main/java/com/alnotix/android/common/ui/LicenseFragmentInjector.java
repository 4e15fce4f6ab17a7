package com.alnotix.android.common.ui;

import com.alnotix.android.common.net.OssImageStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills LicenseFragment's ossImageStore from the given provider.
 */
public final class LicenseFragmentInjector implements MembersInjector<LicenseFragment> {
  private final Provider<OssImageStore> serviceProvider;

  public LicenseFragmentInjector(Provider<OssImageStore> serviceProvider) {
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<LicenseFragment> create(Provider<OssImageStore> serviceProvider) {
    return new LicenseFragmentInjector(serviceProvider);
  }

  @Override
  public void injectMembers(LicenseFragment instance) {
    // A null target gets an explicit message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ossImageStore = serviceProvider.get();
  }

  /**
   * Sets only ossImageStore and skips the null check done in injectMembers.
   */
  public static void injectService(LicenseFragment instance, Provider<OssImageStore> serviceProvider) {
    instance.ossImageStore = serviceProvider.get();
  }
}
