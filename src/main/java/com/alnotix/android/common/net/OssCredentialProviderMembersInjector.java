/*
 * A Dagger members injector that fills OssCredentialProvider's apiService field from a Provider.
 * The instance method refuses a null target, while the static overload writes the field into a
 * given instance directly.
 */
package com.alnotix.android.common.net;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OssCredentialProviderMembersInjector
    implements MembersInjector<OssCredentialProvider> {
  private final Provider<ApiService> apiServiceProvider;

  public OssCredentialProviderMembersInjector(Provider<ApiService> apiServiceProvider) {
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<OssCredentialProvider> create(Provider<ApiService> apiServiceProvider) {
    return new OssCredentialProviderMembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(OssCredentialProvider instance) {
    // A null target fails here with a descriptive message instead of an unexplained
    // NullPointerException from the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The Provider is asked again on each call, so whether instances share one ApiService depends
    // on that Provider's scoping.
    instance.apiService = apiServiceProvider.get();
  }

  /**
   * Sets apiService on an existing instance without creating one.
   */
  public static void injectMembers(
      OssCredentialProvider instance, Provider<ApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }
}
