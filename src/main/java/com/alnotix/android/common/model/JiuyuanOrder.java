/*
 * Carries only a boxed Float deposit, which stays null until it is set.
 */
package com.alnotix.android.common.model;

public class JiuyuanOrder {

    private Float deposit;

    public Float getDeposit() {
        return deposit;
    }

    public void setDeposit(Float deposit) {
        this.deposit = deposit;
    }
}
