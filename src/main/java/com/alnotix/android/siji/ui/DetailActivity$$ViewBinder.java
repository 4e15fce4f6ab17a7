/*
 * Binds DetailActivity's views to its fields and wires the pay button's click to payNow. bind
 * looks up each id in the given source and casts the view to the field's declared type; a missing
 * view fails with the quoted field description. unbind later clears the same fields. Binding must
 * follow setContentView so that every id exists in the source.
 */
package com.alnotix.android.siji.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.alnotix.android.siji.R;

public class DetailActivity$$ViewBinder<T extends DetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // castView converts to the field's type, TextView for the text fields. The description
        // string only names the field in the error raised when the view is absent.
        target.jiuyuanTypeView = finder.castView((View) finder.findRequiredView(source, R.id.jiuyuan_type, "field 'jiuyuanTypeView'"), R.id.jiuyuan_type, "field 'jiuyuanTypeView'");
        target.jiuyuanStatusView = finder.castView((View) finder.findRequiredView(source, R.id.jiuyuan_status, "field 'jiuyuanStatusView'"), R.id.jiuyuan_status, "field 'jiuyuanStatusView'");
        target.jiuyuanNameView = finder.castView((View) finder.findRequiredView(source, R.id.jiuyuan_name, "field 'jiuyuanNameView'"), R.id.jiuyuan_name, "field 'jiuyuanNameView'");
        target.startAddressView = finder.castView((View) finder.findRequiredView(source, R.id.start_address, "field 'startAddressView'"), R.id.start_address, "field 'startAddressView'");
        // The group fields are declared as plain View, so no cast is needed.
        target.endAddressGroup = (View) finder.findRequiredView(source, R.id.end_address_group, "field 'endAddressGroup'");
        target.endAddressView = finder.castView((View) finder.findRequiredView(source, R.id.end_address, "field 'endAddressView'"), R.id.end_address, "field 'endAddressView'");
        target.fapiaoView = finder.castView((View) finder.findRequiredView(source, R.id.fapiao, "field 'fapiaoView'"), R.id.fapiao, "field 'fapiaoView'");
        target.contactNameView = finder.castView((View) finder.findRequiredView(source, R.id.contact_name, "field 'contactNameView'"), R.id.contact_name, "field 'contactNameView'");
        target.contactPhoneGroup = (View) finder.findRequiredView(source, R.id.contact_phone_group, "field 'contactPhoneGroup'");
        target.contactPhoneView = finder.castView((View) finder.findRequiredView(source, R.id.contact_phone, "field 'contactPhoneView'"), R.id.contact_phone, "field 'contactPhoneView'");
        target.targetPriceView = finder.castView((View) finder.findRequiredView(source, R.id.target_price, "field 'targetPriceView'"), R.id.target_price, "field 'targetPriceView'");
        target.serviceFeeGroup = (View) finder.findRequiredView(source, R.id.service_fee_group, "field 'serviceFeeGroup'");
        target.serviceFeeView = finder.castView((View) finder.findRequiredView(source, R.id.service_fee, "field 'serviceFeeView'"), R.id.service_fee, "field 'serviceFeeView'");
        View view;
        // One lookup serves both the field and the click handler, so its description names both.
        view = finder.findRequiredView(source, R.id.pay_now, "field 'payNowButton' and method 'payNow'");
        target.payNowButton = finder.castView(view, R.id.pay_now, "field 'payNowButton'");
        // DebouncingOnClickListener ignores a click that follows too quickly after one it has
        // already handled, so a fast double tap calls payNow once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.payNow();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener stays set on the pay_now view.
        target.jiuyuanTypeView = null;
        target.jiuyuanStatusView = null;
        target.jiuyuanNameView = null;
        target.startAddressView = null;
        target.endAddressGroup = null;
        target.endAddressView = null;
        target.fapiaoView = null;
        target.contactNameView = null;
        target.contactPhoneGroup = null;
        target.contactPhoneView = null;
        target.targetPriceView = null;
        target.serviceFeeGroup = null;
        target.serviceFeeView = null;
        target.payNowButton = null;
    }
}
