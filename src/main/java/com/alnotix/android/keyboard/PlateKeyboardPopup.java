/*
 * Builds the plate text one key at a time in a StringBuilder. Each change goes through showPlate,
 * which shows the text and swaps the key grid: province keys while the plate is empty, character
 * keys once anything is typed. Delete removes the last character, so deleting back to empty brings
 * the province keys back.
 */
package com.alnotix.android.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnotix.android.common.R;

/**
 * Keyboard popup for a car plate number: the first key is a province abbreviation, the rest are
 * digits and letters (no I or O), up to 8 characters. Confirm closes it and reports the plate.
 */
public class PlateKeyboardPopup extends PickerPopup {

	private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
	private static final String CHARACTERS = "0123456789ABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final int MAX_LENGTH = 8;

	private final TextView plateView;
	private final GridView keysView;
	/**
	 * The plate as typed so far, from 0 to MAX_LENGTH characters, read when confirm is pressed.
	 */
	private final StringBuilder plate = new StringBuilder();

	public PlateKeyboardPopup(Context context, final PlateListener plateListener) {
		super(context, null);
		View view = inflateView(R.layout.keyboard_plate);
		plateView = ButterKnife.findById(view, R.id.tv_plate);
		keysView = ButterKnife.findById(view, R.id.plate_keys);
		keysView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Once 8 characters are in, further key presses are ignored until one is deleted.
				if (plate.length() < MAX_LENGTH) {
					plate.append(parent.getItemAtPosition(position));
					showPlate();
				}
			}
		});
		ButterKnife.findById(view, R.id.tv_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (plate.length() > 0) {
					plate.deleteCharAt(plate.length() - 1);
					showPlate();
				}
			}
		});
		ButterKnife.findById(view, R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The popup closes before the listener is told, and an empty plate is reported as
				// an empty string.
				dismiss();
				plateListener.onPlateConfirmed(plate.toString());
			}
		});
		showPlate();
	}

	private void showPlate() {
		plateView.setText(plate.toString());
		String keys = plate.length() == 0 ? PROVINCES : CHARACTERS;
		// A new adapter is built on every change, so the grid always matches the current key set.
		keysView.setAdapter(new ArrayAdapter<String>(keysView.getContext(),
				R.layout.keyboard_plate_key, keys.split("")));
	}

	/**
	 * Anchoring to the activity's root view places the popup at the bottom of the whole window.
	 */
	public static void showPlateKeyboard(Activity activity, PlateListener plateListener) {
		new PlateKeyboardPopup(activity, plateListener)
				.show(activity.getWindow().getDecorView().getRootView());
	}
}
