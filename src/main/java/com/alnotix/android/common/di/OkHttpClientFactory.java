package com.alnotix.android.common.di;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

/**
 * Each get builds a new client through the module, with its own cache object and interceptors.
 */
public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;

  public OkHttpClientFactory(NetworkModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.createOkHttpClient(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new OkHttpClientFactory(module, contextProvider);
  }

  /** Proxies {@link NetworkModule#createOkHttpClient(Context)}. */
  public static OkHttpClient proxyCreateOkHttpClient(
      NetworkModule instance, Context context) {
    // Builds a client directly, bypassing the null check.
    return instance.createOkHttpClient(context);
  }
}
