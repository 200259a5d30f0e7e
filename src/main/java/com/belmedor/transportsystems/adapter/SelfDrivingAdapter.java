/*
 * Lists the driving plans in a route search result, one row per plan. Each row has a numbered
 * title and a line summarising distance and duration.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.belmedor.transportsystems.R;

public class SelfDrivingAdapter extends BaseAdapter{
	private static final String TAG = "SelfDrivingAdapter";
	Context mContext;
	MKDrivingRouteResult routeResult;
	
	public SelfDrivingAdapter(Context mContext,MKDrivingRouteResult routeResult) {
		super();
		this.mContext = mContext;
		this.routeResult=routeResult;
	}

	@Override
	public int getCount() {
		return routeResult.getNumPlan();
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
			mHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.adapter_buschange, null);
			mHolder.tvTitle=(TextView)convertView.findViewById(R.id.textView1);
			mHolder.tvMessage=(TextView)convertView.findViewById(R.id.textView2);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		// The title is a fixed label plus position+1, so plans are numbered from 1.
		mHolder.tvTitle.setText("方案".concat(String.valueOf(position+1)));
		int distance=routeResult.getPlan(position).getDistance();
		String distanceS;
		// Distance is in metres: 850 shows "850m", while 2350 shows "2.35Km" through float
		// division.
		if(distance<1000){
			distanceS=String.valueOf(distance).concat("m");
		}else{
			distanceS=String.valueOf((float)distance/1000f).concat("Km");
		}
		int time=routeResult.getPlan(position).getTime();
		Log.i(TAG, "-->"+time);
		String timeS;
		// Time is in seconds. Anything under 60 shows a fixed one-minute label; otherwise integer
		// division rounds down, so 179 s shows 2 minutes.
		if(time<60){
			timeS="1分钟";
		}else{
			timeS=String.valueOf(time/60).concat("分钟");
		}
		mHolder.tvMessage.setText(distanceS+"  "+timeS);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tvTitle;
		TextView tvMessage;
	}

}
