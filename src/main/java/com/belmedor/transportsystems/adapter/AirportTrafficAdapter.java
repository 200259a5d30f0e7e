/*
 * Lists fixed tips from a string-array resource in end_station_item rows, with the rows striped.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belmedor.transportsystems.R;

/**
 * 去机场的路况提示：固定内容（R.array.airport_traffic_tips），不请求网络
 */
public class AirportTrafficAdapter extends ArrayAdapter<String> {

	public AirportTrafficAdapter(Context context) {
		super(context, R.layout.end_station_item,
				context.getResources().getStringArray(R.array.airport_traffic_tips));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old colour, so the background is set on every call: position 0
		// gets light grey, position 1 white, and position 2 grey again.
		View tv = super.getView(position, convertView, parent);
		// 隔行变色
		tv.setBackgroundColor((position % 2) == 0 ? 0xfff2f2f2 : 0xffffffff);
		return tv;
	}
}
