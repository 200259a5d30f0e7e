/*
 * Binds each element of a JSON array of transit legs to a row showing the boarding station, the
 * direction toward the destination station and the travel time. The first row gets the boarding
 * label and hides its transfer time. Every later row gets the transfer label and shows it. Rows
 * are reused through a ViewHolder kept in each view's tag.
 */
package com.belmedor.transportsystems.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

import org.json.JSONArray;

public class SubwayLineInfoAdapter extends BaseAdapter {
	JSONArray jsonArray;
	Context mContext;

	public SubwayLineInfoAdapter(Context mContext, JSONArray jsonArray) {
		super();
		this.jsonArray = jsonArray;
		this.mContext = mContext;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_rail_transit_line_info, null);
			mHolder = new ViewHolder();
			mHolder.stopName = (TextView) convertView
					.findViewById(R.id.stopName);
			mHolder.exchange = (TextView) convertView
					.findViewById(R.id.exchange_tv);
			mHolder.subwayNum = (TextView) convertView
					.findViewById(R.id.subway_num);
			mHolder.direction = (TextView) convertView
					.findViewById(R.id.subway_direction);
			mHolder.time = (TextView) convertView.findViewById(R.id.time);
			mHolder.exchangeTime = (TextView) convertView
					.findViewById(R.id.exchange_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// A missing key or a bad element throws inside this block, and the exception is swallowed.
		// The row then keeps whatever text it already held, which may come from a previously bound
		// position.
		try {
			mHolder.stopName.setText(jsonArray.getJSONObject(position)
					.getString("fromStationName"));
			// Position 0 is the first leg, so it gets the boarding label; every other position
			// gets the transfer label.
			if (position == 0) {
				mHolder.exchange.setText("乘");
			} else {
				mHolder.exchange.setText("换乘");
			}
			mHolder.direction.setText("通往"
					+ jsonArray.getJSONObject(position).getString(
							"toStationName"));
			mHolder.time.setText(jsonArray.getJSONObject(position).getString(
					"timeCunsemer"));
			// Visibility is set in both branches because a view reused from position 0 would
			// otherwise stay invisible.
			if (position == 0) {
				mHolder.exchangeTime.setVisibility(View.INVISIBLE);
			}else{
				mHolder.exchangeTime.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}
		return convertView;
	}

	class ViewHolder {
		TextView stopName;
		TextView exchange;
		TextView direction;
		TextView exchangeTime;
		TextView subwayNum;
		TextView time;
		ImageButton clockBtn;
		ImageButton mapBtn;
	}

}
