/*
 * Supplies a spinner with the fixed LINES array. The closed view uses the platform's spinner item
 * layout and the open list uses its dropdown item layout. Both paths share row, which reuses a
 * recycled view or inflates a new one and then sets the line name.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 地铁线路选择（已开通的线路）
 */
public class SubwayNumAdapter extends BaseAdapter {
	private static final String[] LINES = { "1号线" };
	private final Context mContext;

	public SubwayNumAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return LINES.length;
	}

	@Override
	public Object getItem(int position) {
		return LINES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return row(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return row(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	private View row(int layout, int position, View convertView, ViewGroup parent) {
		// The cast holds because both platform layouts have a TextView as their root.
		TextView tv = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(layout, parent, false));
		tv.setText(LINES[position]);
		return tv;
	}
}
