/*
 * Keeps three parallel lists: brandCodes matches brand wheel positions, and seriesCodes with
 * seriesNames match series wheel positions for the brand on show. Brand rows are read once in the
 * constructor. Series rows are read again by loadSeries each time a brand is shown, and that must
 * happen before showSeries builds the wheel from them. pickSeries reports to the listener, while
 * setSeries and the constructor only show a selection.
 */
package com.alnotix.android.keyboard.widgets;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alnotix.android.common.CommonApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Two wheels, car brands and the series of the selected brand, read from the brand and series
 * tables of ycb.db. Picking a series, or a brand (its first series), tells the listener the
 * series' code and name.
 */
public class WheelVehiclePicker extends LinearLayout {

	private final ListView brandWheel;
	private final ListView seriesWheel;
	/**
	 * Kept for the series queries made after construction.
	 */
	private final SQLiteDatabase database;
	private final List<Integer> brandCodes = new ArrayList<Integer>();
	private final List<Integer> seriesCodes = new ArrayList<Integer>();
	/**
	 * Cleared and refilled by loadSeries, so an index is valid only for the brand loaded last.
	 */
	private final List<String> seriesNames = new ArrayList<String>();
	private PickerListener listener;

	public WheelVehiclePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		brandWheel = addWheel(context);
		seriesWheel = addWheel(context);

		database = CommonApplication.getInstance().getDatabase().getReadableDatabase();
		List<String> brandNames = new ArrayList<String>();
		Cursor cursor = database.rawQuery("SELECT code, name FROM brand ORDER BY code", null);
		while (cursor.moveToNext()) {
			brandCodes.add(cursor.getInt(0));
			brandNames.add(cursor.getString(1));
		}
		cursor.close();
		brandWheel.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, brandNames));

		brandWheel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Load, show, then report, in that order, so the reported code and name come from
				// the new brand's first series.
				loadSeries(position);
				showSeries(position, 0);
				pickSeries(0);
			}
		});
		seriesWheel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pickSeries(position);
			}
		});
		loadSeries(0);
		showSeries(0, 0);
	}

	public void setSeriesSelectedListener(PickerListener listener) {
		this.listener = listener;
	}

	/**
	 * Selects the series without telling the listener; an unknown code keeps the selection.
	 */
	public void setSeries(Integer seriesCode) {
		Cursor cursor = database.rawQuery("SELECT brand FROM series WHERE code = ?",
				new String[] {String.valueOf(seriesCode)});
		if (cursor.moveToFirst()) {
			// Looks up the series' brand, reloads that brand's series and checks both positions.
			// For example, a series of the third brand loads brand position 2 and then finds the
			// series' index among its codes.
			int brandPosition = brandCodes.indexOf(cursor.getInt(0));
			loadSeries(brandPosition);
			showSeries(brandPosition, seriesCodes.indexOf(seriesCode));
		}
		cursor.close();
	}

	private void loadSeries(int brandPosition) {
		seriesCodes.clear();
		seriesNames.clear();
		Cursor cursor = database.rawQuery("SELECT code, name FROM series WHERE brand = ? ORDER BY code",
				new String[] {String.valueOf(brandCodes.get(brandPosition))});
		while (cursor.moveToNext()) {
			seriesCodes.add(cursor.getInt(0));
			seriesNames.add(cursor.getString(1));
		}
		cursor.close();
	}

	private void showSeries(int brandPosition, int seriesPosition) {
		brandWheel.setItemChecked(brandPosition, true);
		brandWheel.setSelection(brandPosition);
		seriesWheel.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_single_choice, new ArrayList<String>(seriesNames)));
		seriesWheel.setItemChecked(seriesPosition, true);
		seriesWheel.setSelection(seriesPosition);
	}

	private void pickSeries(int position) {
		seriesWheel.setItemChecked(position, true);
		// Expects a listener to have been set before the user clicks.
		listener.onPicked(seriesCodes.get(position), seriesNames.get(position));
	}

	private ListView addWheel(Context context) {
		ListView wheel = new ListView(context);
		wheel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		return wheel;
	}
}
