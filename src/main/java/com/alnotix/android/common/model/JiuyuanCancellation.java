/*
 * Pairs a jiuyuanOrder id, held as a Long rather than as an object, with a free-text description.
 * Both values are stored exactly as set.
 */
package com.alnotix.android.common.model;

public class JiuyuanCancellation {

    private Long jiuyuanOrder;
    private String description;

    public Long getJiuyuanOrder() {
        return jiuyuanOrder;
    }

    public void setJiuyuanOrder(Long jiuyuanOrder) {
        this.jiuyuanOrder = jiuyuanOrder;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
