/*
 * Shows each string of a fixed array as an underlined, colored text row, using one TextView per
 * row cached in a ViewHolder.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

import org.json.JSONArray;

public class BusNumAdapter extends BaseAdapter {
	Context mContext;
	String[] array;
	JSONArray jsonArray;
	
	/**
	 * This constructor leaves the context and array null, so getCount and getView need the other
	 * constructor to have been used.
	 */
	public BusNumAdapter() {}
	
	public BusNumAdapter(Context mContext,String[] array) {
		super();
		this.mContext = mContext;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.length;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.end_station_item, null);
			mHolder = new ViewHolder();
			mHolder.tv = (TextView) convertView.findViewById(R.id.textview1);
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		try {
			mHolder.tv.setText(array[position]);
			// Paint.setFlags replaces all paint flags with underline alone, so anti-aliasing has
			// to be turned back on in the next line.
			mHolder.tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mHolder.tv.getPaint().setAntiAlias(true);//抗锯齿
			mHolder.tv.setTextColor(Color.rgb(0x3f, 0xa2, 0xb5));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv;
	}
	
}
