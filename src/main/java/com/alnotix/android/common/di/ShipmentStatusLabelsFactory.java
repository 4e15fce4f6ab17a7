/*
 * Supplies the map from each ShipmentStatus to its display label by giving the provider's Context
 * to NetworkModule.createShipmentStatusLabels on every get call; the module looks the labels up in
 * string resources.
 */
package com.alnotix.android.common.di;

import android.content.Context;

import com.alnotix.android.common.model.ShipmentStatus;

import java.util.Map;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShipmentStatusLabelsFactory implements Factory<Map<ShipmentStatus, String>> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;

  public ShipmentStatusLabelsFactory(NetworkModule module, Provider<Context> contextProvider) {
    // Assertions are off by default, so these checks usually do nothing and a null argument only
    // fails when get runs.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Map<ShipmentStatus, String> get() {
    // A null map becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.createShipmentStatusLabels(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Map<ShipmentStatus, String>> create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new ShipmentStatusLabelsFactory(module, contextProvider);
  }

  /** Proxies {@link NetworkModule#createShipmentStatusLabels(Context)}. */
  public static Map<ShipmentStatus, String> proxyCreateShipmentStatusLabels(
      NetworkModule instance, Context context) {
    // Returns the module's map without the null check done in get.
    return instance.createShipmentStatusLabels(context);
  }
}
