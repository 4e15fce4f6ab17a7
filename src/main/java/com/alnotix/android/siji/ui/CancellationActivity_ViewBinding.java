/*
 * Connects CancellationActivity's five text fields to views by id and sends clicks on the apply
 * view to onApply; unbind undoes both. The one-argument constructor takes the window's decor view
 * as the root, so the content view must already be set.
 */
package com.alnotix.android.siji.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnotix.android.siji.R;

public class CancellationActivity_ViewBinding implements Unbinder {
  private CancellationActivity target;

  private View applyView;

  @UiThread
  public CancellationActivity_ViewBinding(CancellationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancellationActivity_ViewBinding(final CancellationActivity target, View source) {
    this.target = target;

    View view;
    target.driverTotalView = Utils.findRequiredViewAsType(source, R.id.driver_total, "field 'driverTotalView'", TextView.class);
    target.driverNopayView = Utils.findRequiredViewAsType(source, R.id.driver_nopay, "field 'driverNopayView'", TextView.class);
    target.driverRateView = Utils.findRequiredViewAsType(source, R.id.driver_rate, "field 'driverRateView'", TextView.class);
    target.newRateView = Utils.findRequiredViewAsType(source, R.id.new_rate, "field 'newRateView'", TextView.class);
    target.cancellationView = Utils.findRequiredViewAsType(source, R.id.cancellation, "field 'cancellationView'", TextView.class);
    // Only the click is bound here. No activity field holds the apply view, so it is kept in this
    // class to remove the listener in unbind.
    view = Utils.findRequiredView(source, R.id.apply, "method 'onApply'");
    applyView = view;
    // DebouncingOnClickListener lets one click through until the main thread has handled it, so a
    // quick double tap gives one onApply call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onApply();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CancellationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.driverTotalView = null;
    target.driverNopayView = null;
    target.driverRateView = null;
    target.newRateView = null;
    target.cancellationView = null;

    // Removing the listener drops its reference to the activity.
    applyView.setOnClickListener(null);
    applyView = null;
  }
}
