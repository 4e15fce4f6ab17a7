/*
 * Invoice bean holding a number, a bill-to name, a Float total and a list of InvoiceItem entries.
 * The total is stored as given and never computed from the items, so nothing here keeps the two in
 * step. The items list is held and returned by reference.
 */
package com.alnotix.android.common.model;

import java.util.List;

public class Invoice {

    private String invoiceNo;
    private String billToName;
    private Float total;
    private List<InvoiceItem> items;

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getBillToName() {
        return billToName;
    }

    public void setBillToName(String billToName) {
        this.billToName = billToName;
    }

    public Float getTotal() {
        return total;
    }

    public void setTotal(Float total) {
        this.total = total;
    }

    public List<InvoiceItem> getItems() {
        return items;
    }

    public void setItems(List<InvoiceItem> items) {
        this.items = items;
    }
}
