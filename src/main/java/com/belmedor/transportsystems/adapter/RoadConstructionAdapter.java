/*
 * Shows road-construction sites from a JSONArray. Each row holds the site address, the site's
 * distance from the shared location in AppContext, and a map button wired to a shared listener.
 * datasetChanged swaps in a new array and redraws. JSON or distance failures are printed and leave
 * the row with whatever text it had before.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;

import java.text.DecimalFormat;

import org.json.JSONArray;

public class RoadConstructionAdapter extends BaseAdapter{
	Context mContext;
	JSONArray jsonArray;
	View.OnClickListener listener;
	/**
	 * This constructor leaves jsonArray and listener unset, so datasetChanged has to supply an
	 * array before the list calls getCount.
	 */
	public RoadConstructionAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public RoadConstructionAdapter(Context mContext,JSONArray jsonArray,View.OnClickListener listener) {
		super();
		this.mContext = mContext;
		this.jsonArray = jsonArray;
		this.listener=listener;
	}

	public void datasetChanged(JSONArray jsonArray2) {
		this.jsonArray = jsonArray2;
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
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_roadconstruction, null);
			mHolder = new ViewHolder();
			mHolder.title = (TextView) convertView.findViewById(R.id.title);
			mHolder.distance = (TextView) convertView.findViewById(R.id.distance);
			mHolder.seeMap = (Button) convertView.findViewById(R.id.seeMap);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		try {
			mHolder.title.setText(jsonArray.getJSONObject(position).getString("address"));
			//获取施工地点的点
			double lng = jsonArray.getJSONObject(position).getDouble("lng");
			double lat = jsonArray.getJSONObject(position).getDouble("lat");
			// GeoPoint takes integer microdegrees, so a latitude of 31.234567 becomes 31234567;
			// the cast truncates any digits beyond the sixth decimal.
			GeoPoint geoPoint1 = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
			// Distance in metres between the site and the static AppContext.geoPoint.
			double distance = DistanceUtil.getDistance(geoPoint1, AppContext.geoPoint);
			String dis = null;
			// Under 1000 m the raw double is printed, e.g. 532.7 gives "532.7米". From 1000 up the
			// value is shown in kilometres with one decimal, e.g. 1549 gives "1.5公里".
			if(distance<1000){
				dis = distance+"米";
			}else{
				DecimalFormat decimalFormat=new DecimalFormat("0.0");
				dis  = decimalFormat.format(distance/1000)+"公里";
			}
			
			mHolder.title.setText(jsonArray.getJSONObject(position).getString("address"));
			mHolder.distance.setText(dis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Set outside the try, so a recycled row gets this position's tag even when this row's
		// JSON fails to parse.
		mHolder.seeMap.setTag(position);
		mHolder.seeMap.setOnClickListener(listener);
		return convertView;
	}
	
	class ViewHolder{
		TextView title;
		TextView distance;
		Button seeMap;
	}

}
