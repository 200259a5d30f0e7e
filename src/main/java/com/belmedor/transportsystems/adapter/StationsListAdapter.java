/*
 * Supplies one list row per station by filling a recycled row layout from LongBusStationsEntity
 * objects. The row count comes from jsonArray, but each row's text comes from stationsList at the
 * same position, so stationsList must hold at least as many entries as jsonArray. dataSetChanged
 * replaces both sources together and then asks the list to redraw. Each row keeps a ViewHolder in
 * its tag and has every field rewritten on each bind.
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
import com.belmedor.transportsystems.info.LongBusStationsEntity;

import java.util.List;

import org.json.JSONArray;

public class StationsListAdapter extends BaseAdapter {

	Context mContext;
	List<LongBusStationsEntity> stationsList;
	JSONArray jsonArray;

	public StationsListAdapter(Context mContext, JSONArray jsonArray,
							   List<LongBusStationsEntity> stationsList) {
		super();
		this.mContext = mContext;
		this.stationsList = stationsList;
		this.jsonArray = jsonArray;
	}

	/**
	 * Leaves every field null. dataSetChanged can supply the data later, but this class has no way
	 * to set mContext, which getView needs for inflating.
	 */
	public StationsListAdapter() {
		super();
	}

	/**
	 * Both sources are assigned before notifyDataSetChanged so that the redraw reads the new count
	 * and the new entities together.
	 */
	public void dataSetChanged(JSONArray jsonArray_, List<LongBusStationsEntity> stationsList_) {
		this.jsonArray = jsonArray_;
		this.stationsList = stationsList_;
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

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A null convertView means no row is available for reuse. A fresh layout is inflated and
		// its six TextViews are looked up once and kept in the tag; otherwise the stored holder is
		// reused.
		if(convertView==null){
			 mHolder = new ViewHolder();
             convertView = LayoutInflater.from(mContext).inflate(R.layout.station_list_item, null);
			 mHolder.name = (TextView) convertView.findViewById(R.id.name);
             mHolder.address = (TextView) convertView.findViewById(R.id.address);
          	mHolder.time = (TextView) convertView.findViewById(R.id.time);
          	mHolder.bus_nums = (TextView) convertView.findViewById(R.id.bus_nums);
          	mHolder.tel = (TextView) convertView.findViewById(R.id.tel);
          	mHolder .maindirection = (TextView) convertView.findViewById(R.id.main_direction);
          	   convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
        LongBusStationsEntity entity = stationsList.get(position);
        mHolder.bus_nums.setText("可乘公交线路:"+entity.busLines); 
        mHolder.name.setText(entity.simpleName);
        mHolder.address.setText("地址:".concat(entity.address));
        // A null runTime clears the text so that a reused row does not keep the previous station's
        // time.
        if(entity.runTime!=null){
        	mHolder.time.setText("[ "+entity.runTime+" ]");
       }else{
    	   mHolder.time.setText("");
       }
     
        mHolder.maindirection.setText("主营路线:".concat(entity.runLines));
        String complaintphone = null,consultphone = null;
        if(entity.complaintPhone!=null){
        	complaintphone = entity.complaintPhone;
        }
        if(entity.consultPhone!=null){
        	consultphone = entity.consultPhone;
        }
        // Picks one of four cases based on which phones are present. With neither, the tel view is
        // hidden. With one, only that number is shown with its label. With both, they are shown on
        // two lines. Each visible branch sets VISIBLE again because a reused row may have been
        // hidden by the first case.
        if(complaintphone==null&&consultphone==null){
        	mHolder.tel.setVisibility(View.GONE);
        }else if(complaintphone!=null&&consultphone==null){
        	String phoneS = "投诉电话:"+complaintphone;
        	mHolder.tel.setVisibility(View.VISIBLE);
        	mHolder.tel.setText(phoneS);
        }else if(complaintphone==null&&consultphone!=null){
        	String phoneS = "咨询电话:"+consultphone;
        	mHolder.tel.setVisibility(View.VISIBLE);
        	mHolder.tel.setText(phoneS);
        }else{
        	String phoneS = "投诉电话:"+complaintphone+"\n咨询电话:"+consultphone;
        	mHolder.tel.setVisibility(View.VISIBLE);
        	mHolder.tel.setText(phoneS);
        }
		return convertView;
	}
	

	class ViewHolder {
		TextView name;
		TextView address;
		TextView time;
		TextView bus_nums;
		TextView tel;
		TextView maindirection;
	}
}
