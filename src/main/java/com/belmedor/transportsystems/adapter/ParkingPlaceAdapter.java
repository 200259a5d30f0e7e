/*
 * Lists parking places from a map POI search result, showing each place's shortened name and its
 * address, plus a button whose clicks go to a listener the caller supplies. The row count is taken
 * directly from the number of POIs on the result's current page.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiResult;
import com.belmedor.transportsystems.R;

public class ParkingPlaceAdapter extends BaseAdapter {
	Context mContext;
	MKPoiResult mkPoiResult;
	View.OnClickListener listener;
	public ParkingPlaceAdapter(Context mContext,View.OnClickListener listener,MKPoiResult mkPoiResult) {
		super();
		this.mContext = mContext;
		this.listener=listener;
		this.mkPoiResult = mkPoiResult;
	}

	/**
	 * Leaves the context, listener and result unset.
	 */
	public ParkingPlaceAdapter() {
		super();
	}

	@Override
	public int getCount() {
		return mkPoiResult.getCurrentNumPois();
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed; rows read the POI straight from mkPoiResult by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView==null){
			mHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.list_item_parkingplace, null);
			mHolder.name=(TextView)convertView.findViewById(R.id.name);
			mHolder.address=(TextView)convertView.findViewById(R.id.address);
			mHolder.seeMap=(Button)convertView.findViewById(R.id.seeMapBtn);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		String name = mkPoiResult.getPoi(position).name;
		// Names longer than 12 characters are cut to their first 12 plus "...", so a 15-character
		// name is shown as 15 characters (12 + 3).
		if(name.length()>12){
			name = name.substring(0, 12)+"...";
		}
		mHolder.name.setText(name);
		mHolder.address.setText(mkPoiResult.getPoi(position).address);
		// The tag carries the row position, so the single shared listener can tell which POI's
		// button was pressed by reading v.getTag().
		mHolder.seeMap.setTag(position);
		mHolder.seeMap.setOnClickListener(listener);
		return convertView;
	}
	
	class ViewHolder{
		TextView name;
		TextView address;
		Button seeMap;
	}

}
