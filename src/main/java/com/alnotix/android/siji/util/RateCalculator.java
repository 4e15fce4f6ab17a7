/*
 * Holds the driver rate and service fee rules behind an injectable constructor, with no state
 * besides the fee rate constant.
 */
package com.alnotix.android.siji.util;

import com.alnotix.android.common.model.Driver;

import javax.inject.Inject;

/**
 * The driver's rate is the share of taken orders that were not cancelled: (total - nopay) / total,
 * 1 while total is 0 or missing; a missing nopay counts as 0. Taking an order adds one to total, a
 * cancellation one to both. The local service fee estimate is a tenth of the order price.
 */
public class RateCalculator {

    private static final float SERVICE_FEE_RATE = 0.1f;

    @Inject
    public RateCalculator() {
    }

    public float calculateRate(Driver driver) {
        long total = driver.getTotal() == null ? 0L : driver.getTotal();
        long nopay = driver.getNopay() == null ? 0L : driver.getNopay();
        if (total == 0L) {
            return 1f;
        }
        // The cast makes the division float: total 10, nopay 2 gives 8 / 10 = 0.8, where long
        // division would give 0.
        return (float) (total - nopay) / total;
    }

    public float calculateServiceFee(Driver driver, float price) {
        return price * SERVICE_FEE_RATE;
    }
}
