/*
 * Connects DetailActivity's order detail views to its fields and wires the pay-now and withdraw
 * buttons to payNow and withdraw; unbind clears every field and both listeners. Text fields are
 * looked up as TextView, the group fields as plain views, and the two buttons as Button.
 */
package com.alnotix.android.siji.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnotix.android.siji.R;

public class DetailActivity_ViewBinding implements Unbinder {
  private DetailActivity target;

  private View withdrawView;

  private View payNowView;

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActivity_ViewBinding(final DetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when its id is missing from the layout or the view has another type. A
    // layout change that drops one of these ids therefore fails here rather than later with a null
    // field.
    target.jiuyuanIdView = Utils.findRequiredViewAsType(source, R.id.jiuyuan_id, "field 'jiuyuanIdView'", TextView.class);
    target.jiuyuanTypeView = Utils.findRequiredViewAsType(source, R.id.jiuyuan_type, "field 'jiuyuanTypeView'", TextView.class);
    target.jiuyuanStatusView = Utils.findRequiredViewAsType(source, R.id.jiuyuan_status, "field 'jiuyuanStatusView'", TextView.class);
    target.jiuyuanNameView = Utils.findRequiredViewAsType(source, R.id.jiuyuan_name, "field 'jiuyuanNameView'", TextView.class);
    target.startAddressView = Utils.findRequiredViewAsType(source, R.id.start_address, "field 'startAddressView'", TextView.class);
    // Typed as View, so any container type works for the group ids.
    target.endAddressGroup = Utils.findRequiredView(source, R.id.end_address_group, "field 'endAddressGroup'");
    target.endAddressView = Utils.findRequiredViewAsType(source, R.id.end_address, "field 'endAddressView'", TextView.class);
    target.fapiaoView = Utils.findRequiredViewAsType(source, R.id.fapiao, "field 'fapiaoView'", TextView.class);
    target.contactNameView = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactNameView'", TextView.class);
    target.contactPhoneGroup = Utils.findRequiredView(source, R.id.contact_phone_group, "field 'contactPhoneGroup'");
    target.contactPhoneView = Utils.findRequiredViewAsType(source, R.id.contact_phone, "field 'contactPhoneView'", TextView.class);
    target.targetPriceView = Utils.findRequiredViewAsType(source, R.id.target_price, "field 'targetPriceView'", TextView.class);
    target.serviceFeeGroup = Utils.findRequiredView(source, R.id.service_fee_group, "field 'serviceFeeGroup'");
    target.serviceFeeView = Utils.findRequiredViewAsType(source, R.id.service_fee, "field 'serviceFeeView'", TextView.class);
    target.cancellationGroup = Utils.findRequiredView(source, R.id.cancellation_group, "field 'cancellationGroup'");
    target.cancellationView = Utils.findRequiredViewAsType(source, R.id.cancellation, "field 'cancellationView'", TextView.class);
    // This view is both a field and a click source. It is looked up once, cast to Button for the
    // field, and also kept in payNowView for unbind.
    view = Utils.findRequiredView(source, R.id.pay_now, "field 'payNowButton' and method 'payNow'");
    target.payNowButton = Utils.castView(view, R.id.pay_now, "field 'payNowButton'", Button.class);
    payNowView = view;
    // Debounced, so one click is handled before another gets through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payNow();
      }
    });
    // Same pattern as pay now. The withdraw view is kept separately so that each listener can be
    // removed on its own.
    view = Utils.findRequiredView(source, R.id.withdraw, "field 'withdrawButton' and method 'withdraw'");
    target.withdrawButton = Utils.castView(view, R.id.withdraw, "field 'withdrawButton'", Button.class);
    withdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.withdraw();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null here makes a second unbind throw at the check above.
    this.target = null;

    target.jiuyuanIdView = null;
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
    target.cancellationGroup = null;
    target.cancellationView = null;
    // The buttons are cleared as fields here, and their listeners are removed below through the
    // views kept in this class.
    target.payNowButton = null;
    target.withdrawButton = null;

    // The listeners hold the activity, and removing them lets it be collected.
    payNowView.setOnClickListener(null);
    payNowView = null;
    withdrawView.setOnClickListener(null);
    withdrawView = null;
  }
}
