package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 发车站下拉列表：每行是一个显示站名的 TextView
 */
public class StartStationAdapter extends BaseAdapter {
	String[] stations;
	Context mContext;

	public StartStationAdapter(String[] stations, Context context) {
		this.stations = stations;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return stations.length;
	}

	@Override
	public Object getItem(int position) {
		return stations[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			float density = mContext.getResources().getDisplayMetrics().density;
			tv.setPadding((int) (10 * density), (int) (6 * density), (int) (10 * density), (int) (6 * density));
			tv.setTextSize(16);
		}
		tv.setText(stations[position]);
		return tv;
	}
}
