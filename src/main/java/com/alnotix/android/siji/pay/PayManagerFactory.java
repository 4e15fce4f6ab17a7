/*
 * Dagger factory as an enum singleton: getFactory always returns INSTANCE, whose get builds the
 * manager.
 */
package com.alnotix.android.siji.pay;

import dagger.internal.Factory;

/**
 * AlipayManager has no dependencies: every get() makes a new one.
 */
public enum PayManagerFactory implements Factory<AlipayManager> {
  INSTANCE;

  @Override
  public AlipayManager get() {
    return new AlipayManager();
  }

  public static Factory<AlipayManager> getFactory() {
    return INSTANCE;
  }
}
