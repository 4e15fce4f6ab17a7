/*
 * Binds InvoiceActivity's four text fields and wires two buttons: pay_latter to payLatter and
 * pay_now to payNow. The buttons are looked up only to attach listeners and have no fields. Any
 * missing view fails in findRequiredView with its quoted description.
 */
package com.alnotix.android.siji.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.alnotix.android.siji.R;

public class InvoiceActivity$$ViewBinder<T extends InvoiceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.billToView = finder.castView((View) finder.findRequiredView(source, R.id.bill_to, "field 'billToView'"), R.id.bill_to, "field 'billToView'");
        target.billMonthView = finder.castView((View) finder.findRequiredView(source, R.id.bill_month, "field 'billMonthView'"), R.id.bill_month, "field 'billMonthView'");
        target.totalView = finder.castView((View) finder.findRequiredView(source, R.id.total, "field 'totalView'"), R.id.total, "field 'totalView'");
        target.detailView = finder.castView((View) finder.findRequiredView(source, R.id.detail, "field 'detailView'"), R.id.detail, "field 'detailView'");
        View view;
        // The same local is reused for the second button once the first listener is attached.
        view = finder.findRequiredView(source, R.id.pay_latter, "method 'payLatter'");
        // The debouncing listener drops a click that follows too quickly after one already
        // handled.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.payLatter();
            }
        });
        view = finder.findRequiredView(source, R.id.pay_now, "method 'payNow'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.payNow();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the four text fields are cleared; both click listeners stay on their buttons.
        target.billToView = null;
        target.billMonthView = null;
        target.totalView = null;
        target.detailView = null;
    }
}
