/*
 * Shows railway stations as rows of their stationName in end_station_item, from a list that
 * datasetChanged can swap.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.RailEndStationEntity;

import java.util.List;

/**
 * 火车站列表（查询结果或选过的站）
 */
public class RailwayEndStationAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Must be non-null, since getCount reads its size.
	 */
	private List<RailEndStationEntity> list;

	public RailwayEndStationAdapter(Context context, List<RailEndStationEntity> list) {
		this.mContext = context;
		this.list = list;
	}

	public void datasetChanged(List<RailEndStationEntity> list) {
		// Replaces the list rather than copying into it, then redraws.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as item ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows are rebound to the new data; new rows are inflated without a parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.end_station_item, null);
		}
		((TextView) convertView.findViewById(R.id.textview1)).setText(list.get(position).stationName);
		return convertView;
	}
}
