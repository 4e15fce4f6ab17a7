/*
 * Each constant keeps a fixed Chinese label, which getName returns.
 */
package com.alnotix.android.common.model;

/**
 * fromInt takes the ordinal, so the constants keep this order.
 */
public enum JiuyuanType {
    TOW("拖车"),
    BATTERY("搭电"),
    TIRE("换胎"),
    GAS("送油"),
    LOCKOUT("开锁"),
    QUICK_FIX("快修"),
    SHIP("小板运车");

    private final String name;

    JiuyuanType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Indexes values() directly: 0 gives TOW and 6 gives SHIP. Any value outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static JiuyuanType fromInt(int value) {
        return values()[value];
    }
}
