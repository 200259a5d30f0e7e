/*
 * Shows flight query results from a JSON array, one row per object, with flight number, plane
 * type, fare, discount, departure time, flight duration and arrival airport. datesetChange
 * replaces the array and notifies the list so it redraws. getView reuses rows through a ViewHolder
 * stored in the row tag and copies each field from the object at the row's position.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AirportQueryResultAdapter extends BaseAdapter {
	
	JSONArray jsonArray;
	Context mContext;
	public AirportQueryResultAdapter(Context mContext,JSONArray jsonArray) {
		super();
		this.mContext = mContext;
		this.jsonArray = jsonArray;
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}
	
	/**
	 * Swaps the backing array and triggers notifyDataSetChanged so getCount and getView run again
	 * on the new results.
	 */
	public void datesetChange(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView == null) {
			// A new row is inflated only when the list offers nothing to recycle; the holder then
			// caches all seven TextViews.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_airplan_query, null);
			mHolder = new ViewHolder();
			mHolder.num = (TextView) convertView.findViewById(R.id.airplan_num);
			mHolder.type = (TextView) convertView.findViewById(R.id.airplan_type);
			mHolder.price = (TextView) convertView.findViewById(R.id.airplan_tickets_price);
			mHolder.discount = (TextView) convertView.findViewById(R.id.airplan_tickets_discount);
			mHolder.time = (TextView) convertView.findViewById(R.id.airplan_time);
			mHolder.flytime = (TextView) convertView.findViewById(R.id.fly_time);
			mHolder.land_airport = (TextView) convertView.findViewById(R.id.land_airport);
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// The shown flight number joins two fields with no separator, e.g. "CA" and "1234"
			// give "CA1234".
			mHolder.num.setText(jsonArray.getJSONObject(position).getString("flightNumberName")+jsonArray.getJSONObject(position).getString("flightNumerId"));
			mHolder.type.setText(jsonArray.getJSONObject(position).getString("planeType"));
			mHolder.price.setText(jsonArray.getJSONObject(position).getString("ticketPrice"));
			mHolder.discount.setText(jsonArray.getJSONObject(position).getString("discount"));
			mHolder.time.setText(jsonArray.getJSONObject(position).getString("fromTime"));
			mHolder.flytime.setText(jsonArray.getJSONObject(position).getString("flyTime"));
			mHolder.land_airport.setText(jsonArray.getJSONObject(position).getString("toAirport"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView num;
		TextView type;
		TextView price;
		TextView discount;
		TextView time;
		TextView flytime;
		TextView land_airport;
	}

}
