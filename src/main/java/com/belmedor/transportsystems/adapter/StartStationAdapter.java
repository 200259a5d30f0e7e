/*
 * Feeds the station name array to ArrayAdapter, which binds each string into a textview_dropdown
 * row.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.belmedor.transportsystems.R;

/**
 * 发车站下拉列表：每行是一个显示站名的 TextView
 */
public class StartStationAdapter extends ArrayAdapter<String> {

	public StartStationAdapter(String[] stations, Context context) {
		super(context, R.layout.textview_dropdown, stations);
	}
}
