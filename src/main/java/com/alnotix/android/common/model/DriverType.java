/*
 * Two driver kinds, as stored in Driver.type, with ordinals in declaration order.
 */
package com.alnotix.android.common.model;

public enum DriverType {
    NODEFINED,
    JIUYUAN
}
