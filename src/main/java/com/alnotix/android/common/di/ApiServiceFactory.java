/*
 * Supplies the ApiService to the dependency graph by asking its two providers for a Context and an
 * OkHttpClient and passing both to NetworkModule.createApiService. Each get call takes fresh
 * values from the providers and calls the module again, so any reuse depends on what the providers
 * and the module return.
 */
package com.alnotix.android.common.di;

import android.content.Context;

import com.alnotix.android.common.net.ApiService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class ApiServiceFactory implements Factory<ApiService> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;
  private final Provider<OkHttpClient> clientProvider;

  public ApiServiceFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public ApiService get() {
    // A null from the module ends in a NullPointerException carrying this message instead of a
    // null being injected.
    return Preconditions.checkNotNull(
        module.createApiService(contextProvider.get(), clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiService> create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider) {
    return new ApiServiceFactory(module, contextProvider, clientProvider);
  }

  /** Proxies {@link NetworkModule#createApiService(Context, OkHttpClient)}. */
  public static ApiService proxyCreateApiService(
      NetworkModule instance, Context context, OkHttpClient client) {
    // Calls the module directly and skips the null check that get applies.
    return instance.createApiService(context, client);
  }
}
