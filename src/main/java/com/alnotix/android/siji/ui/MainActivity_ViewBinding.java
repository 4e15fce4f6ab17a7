/*
 * Connects MainActivity's driver profile views to its fields: car number, certificate image,
 * counts, rate, status, rating bar and location. It also sends clicks on the driver_bind view to
 * onBindWx, and unbind undoes both. The one-argument form takes the root from the window's decor
 * view.
 */
package com.alnotix.android.siji.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnotix.android.siji.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View driverBindView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.carNumberView = Utils.findRequiredViewAsType(source, R.id.car_number, "field 'carNumberView'", TextView.class);
    target.certificateView = Utils.findRequiredViewAsType(source, R.id.certificate, "field 'certificateView'", ImageView.class);
    target.driverTotalView = Utils.findRequiredViewAsType(source, R.id.driver_total, "field 'driverTotalView'", TextView.class);
    target.driverNopayView = Utils.findRequiredViewAsType(source, R.id.driver_nopay, "field 'driverNopayView'", TextView.class);
    target.driverRateView = Utils.findRequiredViewAsType(source, R.id.driver_rate, "field 'driverRateView'", TextView.class);
    target.driverStatusView = Utils.findRequiredViewAsType(source, R.id.driver_status, "field 'driverStatusView'", TextView.class);
    // driver_bind is both a TextView field and a click source, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.driver_bind, "field 'driverBindView' and method 'onBindWx'");
    target.driverBindView = Utils.castView(view, R.id.driver_bind, "field 'driverBindView'", TextView.class);
    driverBindView = view;
    // Debounced, so repeated taps before the first is handled call onBindWx only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBindWx();
      }
    });
    // Each lookup stands alone, so these two can follow the click wiring.
    target.driverRatingBar = Utils.findRequiredViewAsType(source, R.id.driver_rating, "field 'driverRatingBar'", RatingBar.class);
    target.driverLocationView = Utils.findRequiredViewAsType(source, R.id.driver_location, "field 'driverLocationView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carNumberView = null;
    target.certificateView = null;
    target.driverTotalView = null;
    target.driverNopayView = null;
    target.driverRateView = null;
    target.driverStatusView = null;
    target.driverBindView = null;
    target.driverRatingBar = null;
    target.driverLocationView = null;

    // Uses the view kept in this class, because the activity's copy was cleared above.
    driverBindView.setOnClickListener(null);
    driverBindView = null;
  }
}
