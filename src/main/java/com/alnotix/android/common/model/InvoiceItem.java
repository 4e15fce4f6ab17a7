/*
 * One invoice entry holding only a description string. Invoice keeps a list of these.
 */
package com.alnotix.android.common.model;

public class InvoiceItem {

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
