/*
 * Connects AcceptFragment's five text fields to the views with matching ids inside the given root
 * view, and unbind clears them again. Each findRequiredViewAsType call fails when its id is
 * missing or the view is not a TextView.
 */
package com.alnotix.android.siji.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnotix.android.siji.R;

public class AcceptFragment_ViewBinding implements Unbinder {
  private AcceptFragment target;

  @UiThread
  public AcceptFragment_ViewBinding(AcceptFragment target, View source) {
    this.target = target;

    target.orderValueView = Utils.findRequiredViewAsType(source, R.id.order_value, "field 'orderValueView'", TextView.class);
    target.netIncomeView = Utils.findRequiredViewAsType(source, R.id.net_income, "field 'netIncomeView'", TextView.class);
    target.serviceFeeView = Utils.findRequiredViewAsType(source, R.id.service_fee, "field 'serviceFeeView'", TextView.class);
    target.driverRateView = Utils.findRequiredViewAsType(source, R.id.driver_rate, "field 'driverRateView'", TextView.class);
    target.newRateView = Utils.findRequiredViewAsType(source, R.id.new_rate, "field 'newRateView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AcceptFragment target = this.target;
    // target is set to null just below, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderValueView = null;
    target.netIncomeView = null;
    target.serviceFeeView = null;
    target.driverRateView = null;
    target.newRateView = null;
  }
}
