/*
 * Builds a bottom popup that holds an area wheel. The constructor inflates the layout through the
 * base class, makes the confirm button close the popup, hands the listener to the wheel and
 * preselects the start code. showCityPicker builds the popup and shows it at once.
 * createCityPicker only builds it, so the caller must call show.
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
import com.alnotix.android.keyboard.widgets.WheelAreaPicker;

public class CityPickerPopup extends PickerPopup {

	public CityPickerPopup(Context context, PickerListener listener,
			String title, Integer startCityCode) {
		super(context, listener);
		// inflateView must run before the views are looked up, because it also installs the view
		// as the popup's content.
		View view = inflateView(R.layout.keyboard_city);
		TextView mConfirm = ButterKnife.findById(view, R.id.tv_confirm);
		TextView mTitle = ButterKnife.findById(view, R.id.tv_title);
		WheelAreaPicker cityPicker = ButterKnife.findById(view, R.id.city_picker);
		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		cityPicker.setCitySelectedListener(listener);
		// Unlike the vehicle popup, the start code is passed to the wheel without a null check.
		cityPicker.setCity(startCityCode);
		// A null or empty title leaves the layout's own title text in place.
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
	}

	public static void showCityPicker(Activity activity, PickerListener listener,
			String title, Integer cityCode) {
		new CityPickerPopup(activity, listener, title, cityCode)
				.show(activity.getWindow()
						.getDecorView().getRootView());
	}

	public static CityPickerPopup createCityPicker(Context context, PickerListener listener,
			String title, Integer cityCode) {
		return new CityPickerPopup(context, listener, title, cityCode);
	}
}
