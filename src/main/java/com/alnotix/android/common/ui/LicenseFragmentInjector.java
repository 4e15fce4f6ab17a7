/*
 * Supplies LicenseFragment's ossImageStore from a stored provider; injectMembers rejects a null
 * fragment and then reads the provider once per call.
 */
package com.alnotix.android.common.ui;

import com.alnotix.android.common.net.OssImageStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Its only state is one provider fixed at construction, so one injector can serve many fragments.
 */
public final class LicenseFragmentInjector implements MembersInjector<LicenseFragment> {
  private final Provider<OssImageStore> ossImageStoreProvider;

  public LicenseFragmentInjector(Provider<OssImageStore> ossImageStoreProvider) {
    // Checked only when assertions are on; otherwise a null provider surfaces at the first
    // injection.
    assert ossImageStoreProvider != null;
    this.ossImageStoreProvider = ossImageStoreProvider;
  }

  public static MembersInjector<LicenseFragment> create(Provider<OssImageStore> ossImageStoreProvider) {
    return new LicenseFragmentInjector(ossImageStoreProvider);
  }

  @Override
  public void injectMembers(LicenseFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Injecting the same fragment twice replaces the earlier store with whatever the provider
    // returns next.
    instance.ossImageStore = ossImageStoreProvider.get();
  }

  /**
   * Sets only ossImageStore and skips the null check done in injectMembers.
   */
  public static void injectOssImageStore(LicenseFragment instance, Provider<OssImageStore> ossImageStoreProvider) {
    instance.ossImageStore = ossImageStoreProvider.get();
  }
}
