/*
 * Builds the series-wheel variant of the bottom popup. The layout is inflated through the base
 * class, the confirm button only dismisses, and the listener goes straight to the wheel. Unlike
 * the area popup, the start code is applied only when non-null. showVehiclePicker builds the popup
 * and shows it over the activity's window in one call.
 */
package com.alnotix.android.keyboard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnotix.android.common.R;
import com.alnotix.android.keyboard.widgets.PickerListener;
import com.alnotix.android.keyboard.widgets.WheelVehiclePicker;

public class VehiclePickerPopup extends PickerPopup {

	public VehiclePickerPopup(Context context, PickerListener listener,
			String title, Integer startSeriesCode) {
		super(context, listener);
		View view = inflateView(R.layout.keyboard_vehicle);
		TextView mConfirm = ButterKnife.findById(view, R.id.tv_confirm);
		TextView mTitle = ButterKnife.findById(view, R.id.tv_title);
		WheelVehiclePicker vehiclePicker = ButterKnife.findById(view,
				R.id.vehicle_picker);
		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		vehiclePicker.setSeriesSelectedListener(listener);
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
		// With a null code the wheel keeps its initial selection.
		if (startSeriesCode != null) {
			vehiclePicker.setSeries(startSeriesCode);
		}
	}

	public static void showVehiclePicker(Activity activity,
			PickerListener listener, String title, Integer seriesCode) {
		// The root of the decor view is the anchor, so the popup attaches to this activity's
		// window.
		new VehiclePickerPopup(activity, listener, title, seriesCode)
				.show(activity.getWindow().getDecorView().getRootView());
	}
}
