/*
 * Binds five views of CancellationActivity to its fields by id and routes clicks on the apply view
 * to onApply; unbind nulls the five fields again.
 */
package com.alnotix.android.siji.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.alnotix.android.siji.R;

public class CancellationActivity$$ViewBinder<T extends CancellationActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.driverTotalView = finder.castView((View) finder.findRequiredView(source, R.id.driver_total, "field 'driverTotalView'"), R.id.driver_total, "field 'driverTotalView'");
        target.driverNopayView = finder.castView((View) finder.findRequiredView(source, R.id.driver_nopay, "field 'driverNopayView'"), R.id.driver_nopay, "field 'driverNopayView'");
        target.driverRateView = finder.castView((View) finder.findRequiredView(source, R.id.driver_rate, "field 'driverRateView'"), R.id.driver_rate, "field 'driverRateView'");
        target.newRateView = finder.castView((View) finder.findRequiredView(source, R.id.new_rate, "field 'newRateView'"), R.id.new_rate, "field 'newRateView'");
        // findRequiredView fails with the quoted description when an id is missing from the
        // layout, which here also covers the apply view below.
        target.cancellationView = finder.castView((View) finder.findRequiredView(source, R.id.cancellation, "field 'cancellationView'"), R.id.cancellation, "field 'cancellationView'");
        View view;
        view = finder.findRequiredView(source, R.id.apply, "method 'onApply'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls onApply
        // once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onApply();
            }
        });
    }

    /**
     * Only the five fields are cleared; the click listener stays on the apply view and still
     * refers to the target.
     */
    @Override
    public void unbind(T target) {
        target.driverTotalView = null;
        target.driverNopayView = null;
        target.driverRateView = null;
        target.newRateView = null;
        target.cancellationView = null;
    }
}
