/*
 * A Dagger factory for OssCredentialProvider. The static create wraps a members injector, and each
 * get() pairs construction with that injector before returning the instance.
 */
package com.alnotix.android.common.net;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Creates the provider with its no-arg constructor and then injects apiService. A new instance is
 * made on every get().
 */
public final class OssCredentialProviderFactory implements Factory<OssCredentialProvider> {
  private final MembersInjector<OssCredentialProvider> ossCredentialProviderMembersInjector;

  public OssCredentialProviderFactory(
      MembersInjector<OssCredentialProvider> ossCredentialProviderMembersInjector) {
    // The assert is checked only when JVM assertions are enabled; otherwise a null injector is
    // stored as is.
    assert ossCredentialProviderMembersInjector != null;
    this.ossCredentialProviderMembersInjector = ossCredentialProviderMembersInjector;
  }

  @Override
  public OssCredentialProvider get() {
    // Injection runs before the instance is returned, so callers receive a provider whose
    // apiService field is already set.
    return MembersInjectors.injectMembers(
        ossCredentialProviderMembersInjector, new OssCredentialProvider());
  }

  public static Factory<OssCredentialProvider> create(
      MembersInjector<OssCredentialProvider> ossCredentialProviderMembersInjector) {
    return new OssCredentialProviderFactory(ossCredentialProviderMembersInjector);
  }
}
