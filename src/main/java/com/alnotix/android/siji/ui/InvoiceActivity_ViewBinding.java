/*
 * Connects InvoiceActivity's four bill text fields by id and wires the pay-later and pay-now views
 * to payLatter and payNow. unbind clears the fields and removes both listeners; the one-argument
 * constructor uses the window's decor view as the root.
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

public class InvoiceActivity_ViewBinding implements Unbinder {
  private InvoiceActivity target;

  private View payLatterView;

  private View payNowView;

  @UiThread
  public InvoiceActivity_ViewBinding(InvoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceActivity_ViewBinding(final InvoiceActivity target, View source) {
    this.target = target;

    View view;
    target.billToView = Utils.findRequiredViewAsType(source, R.id.bill_to, "field 'billToView'", TextView.class);
    target.billMonthView = Utils.findRequiredViewAsType(source, R.id.bill_month, "field 'billMonthView'", TextView.class);
    target.totalView = Utils.findRequiredViewAsType(source, R.id.total, "field 'totalView'", TextView.class);
    target.detailView = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detailView'", TextView.class);
    // Only the click is bound, so the view is kept in this class rather than in the activity, and
    // unbind uses it.
    view = Utils.findRequiredView(source, R.id.pay_latter, "method 'payLatter'");
    payLatterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payLatter();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_now, "method 'payNow'");
    payNowView = view;
    // Debounced like pay later, so a quick double tap calls payNow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payNow();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind stops at the check above and never reaches the
    // listener removal.
    this.target = null;

    target.billToView = null;
    target.billMonthView = null;
    target.totalView = null;
    target.detailView = null;

    // Uses the views kept in this class, because the activity has no fields for these two.
    payLatterView.setOnClickListener(null);
    payLatterView = null;
    payNowView.setOnClickListener(null);
    payNowView = null;
  }
}
