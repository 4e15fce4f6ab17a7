/*
 * Loads the whole area tree once in the constructor, with one query for the provinces and one per
 * province for its cities. The field cities always points at the child list of the province on
 * show, so a city wheel position is an index into it. showCities only moves the wheels, while
 * pickCity also reports to the listener. User clicks go through pickCity; setCity and the
 * constructor do not.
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
import com.alnotix.android.keyboard.area.AreaNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Two wheels, provinces and the cities of the selected province, read from the area table of
 * ycb.db (provinces have parent 0). Picking a city, or a province (its first city), tells the
 * listener the city's code and name.
 */
public class WheelAreaPicker extends LinearLayout {

	private final ListView provinceWheel;
	private final ListView cityWheel;
	private final List<AreaNode> provinces;
	/**
	 * Positions on the city wheel index this list, which showCities replaces rather than copies.
	 */
	private List<AreaNode> cities = new ArrayList<AreaNode>();
	private PickerListener listener;

	public WheelAreaPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		provinceWheel = addWheel(context);
		cityWheel = addWheel(context);

		// The area table must hold at least one row with parent 0, because position 0 is shown at
		// the end of the constructor.
		SQLiteDatabase database = CommonApplication.getInstance().getDatabase().getReadableDatabase();
		provinces = loadAreas(database, 0);
		for (AreaNode province : provinces) {
			province.setChildren(loadAreas(database, province.getCode()));
		}
		provinceWheel.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, names(provinces)));

		provinceWheel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a province shows its cities and reports the first one, so the listener
				// always hears of a city, never a bare province.
				showCities(position, 0);
				pickCity(0);
			}
		});
		cityWheel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pickCity(position);
			}
		});
		showCities(0, 0);
	}

	public void setCitySelectedListener(PickerListener listener) {
		this.listener = listener;
	}

	/**
	 * Selects the city without telling the listener; an unknown or null code selects the first
	 * city of the first province.
	 */
	public void setCity(Integer cityCode) {
		for (int p = 0; p < provinces.size(); p++) {
			List<AreaNode> children = provinces.get(p).getChildren();
			for (int c = 0; c < children.size(); c++) {
				// Scans every province's children in order and stops at the first match. A city
				// found at province 2, position 5, shows province 2 with city 5 checked.
				if (children.get(c).getCode().equals(cityCode)) {
					showCities(p, c);
					return;
				}
			}
		}
		showCities(0, 0);
	}

	private void showCities(int provincePosition, int cityPosition) {
		// cities must change before the city adapter is built, so that later clicks index the list
		// now on show.
		cities = provinces.get(provincePosition).getChildren();
		provinceWheel.setItemChecked(provincePosition, true);
		provinceWheel.setSelection(provincePosition);
		cityWheel.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_single_choice, names(cities)));
		cityWheel.setItemChecked(cityPosition, true);
		cityWheel.setSelection(cityPosition);
	}

	private void pickCity(int position) {
		cityWheel.setItemChecked(position, true);
		// Expects a listener to have been set before the user clicks.
		listener.onPicked(cities.get(position).getCode(), cities.get(position).getName());
	}

	private ListView addWheel(Context context) {
		ListView wheel = new ListView(context);
		wheel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		return wheel;
	}

	/**
	 * The parent is bound as a query argument, and rows come back ordered by code, so wheel order
	 * is code order.
	 */
	private static List<AreaNode> loadAreas(SQLiteDatabase database, int parent) {
		List<AreaNode> areas = new ArrayList<AreaNode>();
		Cursor cursor = database.rawQuery("SELECT code, name FROM area WHERE parent = ? ORDER BY code",
				new String[] {String.valueOf(parent)});
		while (cursor.moveToNext()) {
			AreaNode area = new AreaNode();
			area.setCode(cursor.getInt(0));
			area.setName(cursor.getString(1));
			areas.add(area);
		}
		cursor.close();
		return areas;
	}

	private static List<String> names(List<AreaNode> areas) {
		List<String> names = new ArrayList<String>();
		for (AreaNode area : areas) {
			names.add(area.getName());
		}
		return names;
	}
}
