/*
 * Supplies the currency NumberFormat by calling NetworkModule.createCurrencyFormat, which takes no
 * inputs, on every get call, so each call returns whatever new format the module builds.
 */
package com.alnotix.android.common.di;

import java.text.NumberFormat;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CurrencyFormatFactory implements Factory<NumberFormat> {
  private final NetworkModule module;

  public CurrencyFormatFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public NumberFormat get() {
    // A null format ends in a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.createCurrencyFormat(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NumberFormat> create(NetworkModule module) {
    return new CurrencyFormatFactory(module);
  }

  /** Proxies {@link NetworkModule#createCurrencyFormat()}. */
  public static NumberFormat proxyCreateCurrencyFormat(NetworkModule instance) {
    // No null check here, unlike get.
    return instance.createCurrencyFormat();
  }
}
