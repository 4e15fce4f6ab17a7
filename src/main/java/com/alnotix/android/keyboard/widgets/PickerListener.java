/*
 * Shared by both wheel pickers, each calling onPicked directly from the user's click.
 */
package com.alnotix.android.keyboard.widgets;

/**
 * Told of each selection in a picker: the picked city (WheelAreaPicker) or vehicle series
 * (WheelVehiclePicker), by its code and name.
 */
public interface PickerListener {

	void onPicked(Integer code, String name);
}
