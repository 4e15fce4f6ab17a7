/*
 * Three member kinds, with ordinals fixed by declaration order.
 */
package com.alnotix.android.common.model;

public enum MemberType {
    Company,
    Broker,
    Carrier
}
