/*
 * Four states for Jiuyuan.status, with ordinals in this declaration order.
 */
package com.alnotix.android.common.model;

public enum JiuyuanStatus {
    NEW,
    ACCEPTED,
    CANCELED,
    COMPLETED
}
