package com.alnotix.android.common.net;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OssCredentialProviderMembersInjector
    implements MembersInjector<OssCredentialProvider> {
  private final Provider<ApiService> apiProvider;

  public OssCredentialProviderMembersInjector(Provider<ApiService> apiProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<OssCredentialProvider> create(Provider<ApiService> apiProvider) {
    return new OssCredentialProviderMembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(OssCredentialProvider instance) {
    // Rejects null explicitly; the static variant below has no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
  }

  /**
   * Sets api on an existing instance without creating one.
   */
  public static void injectMembers(
      OssCredentialProvider instance, Provider<ApiService> apiProvider) {
    instance.api = apiProvider.get();
  }
}
