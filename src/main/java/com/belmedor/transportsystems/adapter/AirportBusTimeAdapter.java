/*
 * Lists airport bus lines from a JSON array, one row per object, showing line name, destination
 * split over two text lines, departure and return times, fare and phone number. Row backgrounds
 * alternate by position. datasetChanged swaps in a new array and triggers a redraw; getView reuses
 * rows through a ViewHolder kept in the row's tag and fills them from the object at that position.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AirportBusTimeAdapter extends BaseAdapter {
	Context mContext;
	JSONArray jsonArray;
	
	public AirportBusTimeAdapter(Context context, JSONArray jsonArray) {
		mContext = context;
		this.jsonArray = jsonArray;
	}
	
	public void datasetChanged(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_airport_bus_time, null);
			mHolder = new ViewHolder();
			mHolder.line = (TextView) convertView.findViewById(R.id.line);
			mHolder.end = (TextView) convertView.findViewById(R.id.end);
			mHolder.time = (TextView) convertView.findViewById(R.id.time);
			mHolder.price = (TextView) convertView.findViewById(R.id.price);
			mHolder.tel = (TextView) convertView.findViewById(R.id.tel);
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder)convertView.getTag();
		}
		// Both branches set a color because a recycled row would otherwise keep the background of
		// its previous position; even positions get light grey 0xf2f2f2, odd ones white.
		if(position%2 == 0) {
			convertView.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));
		}else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		try {
			mHolder.line.setText(jsonArray.getJSONObject(position).getString("airportBusLine"));
			String endPt = handleText(jsonArray.getJSONObject(position).getString("destination"));
			mHolder.end.setText(endPt);
			String startTime = jsonArray.getJSONObject(position).getString("startTime");
			String returnTime = jsonArray.getJSONObject(position).getString("returnTime");
			// With several comma-separated times, each start time is paired by index with the
			// return time, e.g. "7:00,9:00" and "17:00,19:00" give "7:00/17:00\n9:00/19:00\n".
			// returnTime needs at least as many comma parts as startTime.
			if(startTime.contains(",")) {
				String time = "";
				for (int i = 0; i < startTime.split(",").length; i++) {
					time += startTime.split(",")[i]+"/"+returnTime.split(",")[i]+"\n";
				}
				mHolder.time.setText(time);
			}else {
				mHolder.time.setText(jsonArray.getJSONObject(position).getString("startTime")+"-"+ jsonArray.getJSONObject(position).getString("returnTime")+"\n"+"半小时一班");
			}
			
			mHolder.price.setText(jsonArray.getJSONObject(position).getString("ticketPrice"));
			mHolder.tel.setText(jsonArray.getJSONObject(position).getString("telephone"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView line;
		TextView end;
		TextView time;
		TextView price;
		TextView tel;
	}
	
	/**
	 * Splits the text into two lines at length/2; for odd lengths integer division makes
	 * (length-1)/2 the same cut, so "ABCDE" gives "AB\nCDE" and "ABCD" gives "AB\nCD". An empty
	 * string gives just "\n".
	 */
	private String handleText(String text) {
		if(text.length()%2 == 0) {
			return text.substring(0, text.length()/2)+"\n"+text.substring(text.length()/2, text.length());
		}else {
			int length = text.length();
			return text.substring(0, (length-1)/2)+"\n"+text.substring((length-1)/2, length);
		}
	}
}
