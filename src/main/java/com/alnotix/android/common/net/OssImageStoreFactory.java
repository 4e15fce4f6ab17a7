/*
 * A Dagger factory whose every get() builds a fresh OssImageStore, and with it two new OSS
 * clients, from the Context and credential-provider Providers given to create.
 */
package com.alnotix.android.common.net;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OssImageStoreFactory implements Factory<OssImageStore> {
  private final Provider<Context> contextProvider;

  private final Provider<OssCredentialProvider> credentialsProvider;

  public OssImageStoreFactory(
      Provider<Context> contextProvider, Provider<OssCredentialProvider> credentialsProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise null Providers are stored
    // and fail later in get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert credentialsProvider != null;
    this.credentialsProvider = credentialsProvider;
  }

  @Override
  public OssImageStore get() {
    return new OssImageStore(contextProvider.get(), credentialsProvider.get());
  }

  public static Factory<OssImageStore> create(
      Provider<Context> contextProvider, Provider<OssCredentialProvider> credentialsProvider) {
    return new OssImageStoreFactory(contextProvider, credentialsProvider);
  }
}
