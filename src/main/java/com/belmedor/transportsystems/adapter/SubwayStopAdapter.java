/*
 * Shows a line's stations as numbered rows with their first and last pass times, read from a JSON
 * array of station objects. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.belmedor.transportsystems.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

import org.json.JSONArray;
import org.json.JSONException;

public class SubwayStopAdapter extends BaseAdapter {
	JSONArray jsonArray;
	Context mContext;

	public SubwayStopAdapter(Context mContext, JSONArray jsonArray) {
		super();
		this.mContext = mContext;
		this.jsonArray = jsonArray;
	}

	/**
	 * Only swaps the array reference. It does not call notifyDataSetChanged, so the caller must do
	 * that for the list to redraw with the new count.
	 */
	public void dataSetChanged(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_subway_stop, null);
			mHolder.firstLastTime = (TextView) convertView
					.findViewById(R.id.firt_last_time);
			mHolder.stopName = (TextView) convertView
					.findViewById(R.id.stopName);
			mHolder.index_tv = (TextView) convertView
					.findViewById(R.id.indexNum);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Numbering is 1-based, so position 0 shows 1.
		mHolder.index_tv.setText(String.valueOf(position + 1));
		try {
			// getString throws JSONException when a key is absent. The catch then leaves the name
			// or time fields as they were, possibly from a reused row.
			mHolder.stopName.setText(jsonArray.optJSONObject(position)
					.getString("stationName"));
			String startTime = jsonArray.optJSONObject(position).getString(
					"startPassTime");
			String endTime = jsonArray.optJSONObject(position).getString(
					"endPassTime");
			// For example, a startPassTime of 06:00 and an endPassTime of 22:30 give 06:00-22:30.
			mHolder.firstLastTime.setText(startTime + "-" + endTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView firstLastTime;
		TextView stopName;
		TextView index_tv;
	}

}
