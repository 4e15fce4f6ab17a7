/*
 * Five bid states, whose ordinals follow this declaration order.
 */
package com.alnotix.android.common.model;

public enum BidStatus {
    NEW,
    ACCEPTED,
    COMPLETED,
    CANCELED,
    EXPIRED
}
