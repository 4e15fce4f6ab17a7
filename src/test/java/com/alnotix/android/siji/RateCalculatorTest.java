/*
 * Checks RateCalculator on Driver records built by driver(): a worked rate, all orders cancelled,
 * null or zero counts that must fall back to a full rate of 1, and one fee figure.
 */
package com.alnotix.android.siji;

import com.alnotix.android.common.model.Driver;
import com.alnotix.android.siji.util.RateCalculator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * RateCalculator's rules: the rate is the share of taken orders that were not cancelled, the local
 * service fee estimate a tenth of the price.
 */
public class RateCalculatorTest {

    private final RateCalculator calculator = new RateCalculator();

    private static Driver driver(Long total, Long nopay) {
        Driver driver = new Driver();
        driver.setTotal(total);
        driver.setNopay(nopay);
        return driver;
    }

    @Test
    public void rateIsTheShareOfTakenOrdersNotCancelled() {
        // 10 taken and 1 cancelled gives (10 − 1) / 10 = 0.9, compared within 1e-6 because 0.9 has
        // no exact float value.
        assertEquals(0.9f, calculator.calculateRate(driver(10L, 1L)), 1e-6f);
        assertEquals(0f, calculator.calculateRate(driver(3L, 3L)), 0f);
        assertEquals(1f, calculator.calculateRate(driver(4L, null)), 0f);
        assertEquals(1f, calculator.calculateRate(driver(0L, 0L)), 0f);
        assertEquals(1f, calculator.calculateRate(driver(null, null)), 0f);
    }

    @Test
    public void serviceFeeEstimateIsATenthOfThePrice() {
        // 300 / 10 = 30, compared within 1e-4 to allow for float rounding.
        assertEquals(30f, calculator.calculateServiceFee(driver(10L, 1L), 300f), 1e-4f);
    }
}
