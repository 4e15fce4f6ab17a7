/*
 * Looks up MainActivity's seven header views by resource id and assigns them to its @Bind fields,
 * then clears those fields again in unbind. ButterKnife reaches this class when
 * MainActivity.onCreate calls ButterKnife.bind(this), so the ids used here must match the ones in
 * the field annotations.
 */
package com.alnotix.android.siji.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.alnotix.android.siji.R;

public class MainActivity$$ViewBinder<T extends com.alnotix.android.siji.ui.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found and then cast in two steps. findRequiredView fails if the id is absent from
   * the layout, and the quoted field description is what the failure message names. castView
   * converts the view to the field's declared type, such as TextView, ImageView or RatingBar.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.company_name, "field 'companyNameView'");
    target.companyNameView = finder.castView(view, R.id.company_name, "field 'companyNameView'");
    view = finder.findRequiredView(source, R.id.car_number, "field 'carNumberView'");
    target.carNumberView = finder.castView(view, R.id.car_number, "field 'carNumberView'");
    view = finder.findRequiredView(source, R.id.certificate, "field 'certificateView'");
    target.certificateView = finder.castView(view, R.id.certificate, "field 'certificateView'");
    view = finder.findRequiredView(source, R.id.driver_name, "field 'driverNameView'");
    target.driverNameView = finder.castView(view, R.id.driver_name, "field 'driverNameView'");
    view = finder.findRequiredView(source, R.id.driver_status, "field 'driverStatusView'");
    target.driverStatusView = finder.castView(view, R.id.driver_status, "field 'driverStatusView'");
    view = finder.findRequiredView(source, R.id.driver_rating, "field 'driverRatingBar'");
    target.driverRatingBar = finder.castView(view, R.id.driver_rating, "field 'driverRatingBar'");
    view = finder.findRequiredView(source, R.id.driver_location, "field 'driverLocationView'");
    target.driverLocationView = finder.castView(view, R.id.driver_location, "field 'driverLocationView'");
  }

  /**
   * Nulls every bound field so the target no longer holds references to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.companyNameView = null;
    target.carNumberView = null;
    target.certificateView = null;
    target.driverNameView = null;
    target.driverStatusView = null;
    target.driverRatingBar = null;
    target.driverLocationView = null;
  }
}
