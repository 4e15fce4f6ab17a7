package com.alnotix.android.common.ui;

import com.alnotix.android.common.net.OssImageStore;

/**
 * Fills LicenseFragment's ossImageStore from the given provider.
 */
public final class LicenseFragmentInjector implements b.f_2<LicenseFragment> {
  private final javax.b.c_2<OssImageStore> serviceProvider;

  public LicenseFragmentInjector(javax.b.c_2<OssImageStore> serviceProvider) {
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  public static b.f_2<LicenseFragment> create(javax.b.c_2<OssImageStore> serviceProvider) {
    return new LicenseFragmentInjector(serviceProvider);
  }

  @Override
  public void a(LicenseFragment instance) {
    // A null target gets an explicit message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ossImageStore = serviceProvider.b();
  }

  /**
   * Sets only ossImageStore and skips the null check done in a.
   */
  public static void injectService(LicenseFragment instance, javax.b.c_2<OssImageStore> serviceProvider) {
    instance.ossImageStore = serviceProvider.b();
  }
}
