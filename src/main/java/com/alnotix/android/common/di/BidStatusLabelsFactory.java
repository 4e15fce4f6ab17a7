/*
 * Supplies the map from each BidStatus to its display label by passing the provider's Context to
 * NetworkModule.createBidStatusLabels on every get call.
 */
package com.alnotix.android.common.di;

import android.content.Context;

import com.alnotix.android.common.model.BidStatus;

import java.util.Map;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BidStatusLabelsFactory implements Factory<Map<BidStatus, String>> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;

  public BidStatusLabelsFactory(NetworkModule module, Provider<Context> contextProvider) {
    // These checks only run when the JVM has assertions enabled; otherwise a null argument is
    // stored and fails later inside get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Map<BidStatus, String> get() {
    // A null map from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.createBidStatusLabels(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Map<BidStatus, String>> create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new BidStatusLabelsFactory(module, contextProvider);
  }

  /** Proxies {@link NetworkModule#createBidStatusLabels(Context)}. */
  public static Map<BidStatus, String> proxyCreateBidStatusLabels(
      NetworkModule instance, Context context) {
    return instance.createBidStatusLabels(context);
  }
}
