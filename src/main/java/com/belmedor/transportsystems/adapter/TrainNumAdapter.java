/*
 * Lists the stops of a train-number query result stored earlier in AppContext.objMap under
 * "trainNumQuery". The constructor resolves results.stations once, so replacing the map entry
 * later does not change an existing adapter. Each row shows a 1-based stop number with the station
 * name, then the arrival, departure and stop times.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车次查询结果的停靠站列表：取AppContext.objMap中"trainNumQuery"的results.stations
 */
public class TrainNumAdapter extends BaseAdapter {
	private final Context mContext;
	private final JSONArray stations;

	public TrainNumAdapter(Context context) {
		this.mContext = context;
		JSONObject query = (JSONObject) AppContext.objMap.get("trainNumQuery");
		JSONObject results = query == null ? null : query.optJSONObject("results");
		JSONArray array = results == null ? null : results.optJSONArray("stations");
		// If the query, its results or the stations array is absent, an empty array gives the list
		// zero rows instead of failing.
		this.stations = array == null ? new JSONArray() : array;
	}

	@Override
	public int getCount() {
		return stations.length();
	}

	@Override
	public Object getItem(int position) {
		return stations.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_item_railway_result, null);
		}
		// Position 0 shows as stop 1; even positions get the light grey background, so the 1st,
		// 3rd and 5th rows are grey.
		JSONObject station = stations.optJSONObject(position);
		((TextView) convertView.findViewById(R.id.station_name)).setText((position + 1) + " " + station.optString("stationName"));
		((TextView) convertView.findViewById(R.id.arrivel_time)).setText(station.optString("arriveTime"));
		((TextView) convertView.findViewById(R.id.depart_time)).setText(station.optString("startTime"));
		((TextView) convertView.findViewById(R.id.duration)).setText(station.optString("stopTime"));
		// 与余票列表的停靠站一致，隔行底色
		convertView.setBackgroundColor(position % 2 == 0 ? 0xfff2f2f2 : Color.WHITE);
		return convertView;
	}
}
