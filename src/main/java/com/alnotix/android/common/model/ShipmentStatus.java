/*
 * Five shipment states, with ordinals in this declaration order.
 */
package com.alnotix.android.common.model;

public enum ShipmentStatus {
    NEW,
    BOOKED,
    COMPLETED,
    CANCELED,
    EXPIRED
}
