/*
 * Lays out a route as a vertical timeline, with one row per line segment in jsonArray plus one
 * final row for the destination. Each segment row shows its first station, a collapsible list of
 * intermediate stations, and a header with the line name, stop count and direction; tapping the
 * header toggles the list. The final row takes its text from the endStation field, which every
 * segment bind overwrites, so it shows the last station of whichever segment was bound most
 * recently. Station and map icons carry a station name in their tag and share the caller's click
 * listener.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

import org.json.JSONArray;
import org.json.JSONException;

public class SubwayLineInfoAdapter2 extends BaseAdapter {
	JSONArray jsonArray;
	Context mContext;
	String  direction;
	View.OnClickListener listener;
	String endStation;
	/**
	 * An isUpdown of 0 selects the first direction label, and any other value selects the second;
	 * the label is appended to every segment header.
	 */
	public SubwayLineInfoAdapter2(Context mContext,JSONArray jsonArray,OnClickListener listener,int isUpdown){
		this.mContext = mContext;
		this.jsonArray = jsonArray;
		this.listener = listener;
		if(isUpdown == 0){
			direction =  "市体育中心方向";
		}else{
			direction =  "西流湖方向";
		}
	}

	@Override
	public int getCount() {
		// One extra row past the segments holds the destination station.
		return jsonArray.length()+1;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_railtransit_change, null);
			mHolder = new ViewHolder();
			mHolder.downline = convertView.findViewById(R.id.downline);
			mHolder.startOrEndIcon = (ImageView)convertView.findViewById(R.id.start_or_end_icon);
			mHolder.defaultIcon = mHolder.startOrEndIcon.getDrawable();
			mHolder.mapIcon = (ImageView) convertView.findViewById(R.id.map_icon);
			mHolder.start_station_name = (TextView)convertView.findViewById(R.id.start_station_name);
			mHolder.line_total = (TextView)convertView.findViewById(R.id.line_total);
			mHolder.passStationLayout = (LinearLayout) convertView.findViewById(R.id.pass_stations_layout);
			mHolder.relativeLayout1 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout1);
			mHolder.container = (RelativeLayout)convertView.findViewById(R.id.container);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
				if(position<jsonArray.length()){
					try {
						JSONArray stations = jsonArray.getJSONObject(position).getJSONArray("stations");
						mHolder.start_station_name.setText(jsonArray.getJSONObject(position).getJSONArray("stations").getString(0));
						// Takes the last element of stations, so [A,B,C,D] stores D.
						endStation = jsonArray.getJSONObject(position).getJSONArray("stations").getString(jsonArray.getJSONObject(position).getJSONArray("stations").length()-1);
						// Clears stations left from a reused row. The child-count check that
						// follows is then always zero, so the list is rebuilt on every bind.
						mHolder.passStationLayout.removeAllViews();
						if(mHolder.passStationLayout.getChildCount() == 0){
							// Skips the first and last entries; the first is already shown in
							// start_station_name. For [A,B,C,D] this adds B and C.
							for (int i=1;i<stations.length()-1;i++) {
								View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_item_railtransit, null);
								TextView stationName = (TextView) itemView.findViewById(R.id.station_name);
								ImageView item_img1 = (ImageView)itemView.findViewById(R.id.item_img1);
								stationName.setText(stations.getString(i));
								item_img1.setTag(stations.getString(i));
								item_img1.setOnClickListener(listener);
								mHolder.passStationLayout.addView(itemView);
							}							
						}
						String linename = jsonArray.getJSONObject(position).getString("lineName");
						// The stop count is stations.length()-1, so [A,B,C,D] reads 3. The down
						// arrow marks the expanded list.
						mHolder.line_total.setText(linename+"("+(stations.length()-1)+"站)"+direction+"▼");
						// Passes the up-arrow text. lineOnclick swaps arrows with replace, so the
						// arrow already in the string does not matter.
						mHolder.line_total.setOnClickListener(lineOnclick(mHolder,linename+"("+(stations.length()-1)+"站)"+direction+"▲"));
						mHolder.mapIcon.setTag(jsonArray.getJSONObject(position).getJSONArray("stations").getString(0));
						mHolder.mapIcon.setOnClickListener(listener);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mHolder.downline.setVisibility(View.VISIBLE);
					mHolder.line_total.setVisibility(View.VISIBLE);
					mHolder.passStationLayout.setVisibility(View.VISIBLE);
				}else{
					mHolder.start_station_name.setText(endStation);
					mHolder.line_total.setVisibility(View.GONE);
					mHolder.passStationLayout.setVisibility(View.GONE);
				}
				
				
				// Position 0 gets the start icon and top padding. The last position gets the end
				// icon, and its map tag becomes the final segment's last station. Other rows
				// restore the icon saved at inflation, undoing a start or end icon left on a
				// reused row.
				if(position ==0){
					mHolder.downline.setPadding(0, 10, 0, 0);
					mHolder.startOrEndIcon.setImageResource(R.drawable.self_driving_start_fill);
				}else if(position==jsonArray.length()){
					mHolder.startOrEndIcon.setImageResource(R.drawable.self_driving_end_fill);
					try {
						mHolder.mapIcon.setTag(jsonArray.getJSONObject(position-1).getJSONArray("stations").getString(jsonArray.getJSONObject(position-1).getJSONArray("stations").length()-1));
					} catch (JSONException e) {
						e.printStackTrace();
				  }
					mHolder.mapIcon.setOnClickListener(listener);
					mHolder.downline.setPadding(0,0, 0, 0);
				}else{
					mHolder.startOrEndIcon.setImageDrawable(mHolder.defaultIcon);
					mHolder.downline.setPadding(0,0, 0, 0);
				}
		return convertView;
	}
	
	  /**
	   * Returns a listener bound to one holder. A visible list is hidden and the up arrow shown; a
	   * gone list is shown with the down arrow. INVISIBLE matches neither branch.
	   */
	  private OnClickListener lineOnclick(final ViewHolder mHolder,final String textcontent) {
			return new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mHolder.passStationLayout.getVisibility() == View.VISIBLE) {
						mHolder.passStationLayout.setVisibility(View.GONE);
						String newS = textcontent.replace("▼", "▲");
						mHolder.line_total.setText(newS);
					} else if (mHolder.passStationLayout.getVisibility() == View.GONE) {
						String newS = textcontent.replace("▲", "▼");
						mHolder.line_total.setText(newS);
						mHolder.passStationLayout.setVisibility(View.VISIBLE);
					}
				}
			};
		}
	class ViewHolder {
		TextView start_station_name,line_total;
		ImageView startOrEndIcon;
		/**
		 * The layout's own drawable, saved before any setImageResource call so that middle rows
		 * can restore it.
		 */
		Drawable defaultIcon;
		ImageView mapIcon;
		LinearLayout passStationLayout;
		View downline;
		RelativeLayout relativeLayout1; RelativeLayout container;
	}

}
