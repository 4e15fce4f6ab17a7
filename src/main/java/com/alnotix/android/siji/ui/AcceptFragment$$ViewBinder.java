/*
 * Looks up five views of AcceptFragment's layout by id, casts each to its field's type and stores
 * it on the fragment; unbind nulls the same five fields so the fragment no longer holds the views.
 */
package com.alnotix.android.siji.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.alnotix.android.siji.R;

public class AcceptFragment$$ViewBinder<T extends AcceptFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description if the id is absent from the
        // layout, so a renamed or removed id surfaces here at bind time.
        target.orderValueView = finder.castView((View) finder.findRequiredView(source, R.id.order_value, "field 'orderValueView'"), R.id.order_value, "field 'orderValueView'");
        target.netIncomeView = finder.castView((View) finder.findRequiredView(source, R.id.net_income, "field 'netIncomeView'"), R.id.net_income, "field 'netIncomeView'");
        target.serviceFeeView = finder.castView((View) finder.findRequiredView(source, R.id.service_fee, "field 'serviceFeeView'"), R.id.service_fee, "field 'serviceFeeView'");
        target.driverRateView = finder.castView((View) finder.findRequiredView(source, R.id.driver_rate, "field 'driverRateView'"), R.id.driver_rate, "field 'driverRateView'");
        target.newRateView = finder.castView((View) finder.findRequiredView(source, R.id.new_rate, "field 'newRateView'"), R.id.new_rate, "field 'newRateView'");
    }

    @Override
    public void unbind(T target) {
        target.orderValueView = null;
        target.netIncomeView = null;
        target.serviceFeeView = null;
        target.driverRateView = null;
        target.newRateView = null;
    }
}
