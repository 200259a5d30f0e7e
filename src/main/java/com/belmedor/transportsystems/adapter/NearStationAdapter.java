/*
 * Lists nearby stations, showing each station's name and a label followed by the lines that pass
 * through it. The inflater is fetched once in the constructor and reused for every new row, and
 * recycled rows take their ViewHolder back from the view tag.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.StationInfo;

import java.util.List;

public class NearStationAdapter extends BaseAdapter {
	private Context context;
	private List<StationInfo> list;
	private LayoutInflater inflater;

	public NearStationAdapter(Context context, List<StationInfo> list) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view =inflater.inflate(R.layout.adapter_near_station, null);
			holder = new ViewHolder();
			holder.tv_station = (TextView) view.findViewById(R.id.tv_station);
			holder.tv_stationinfo =  (TextView) view.findViewById(R.id.tv_stationinfo);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_station.setText(list.get(position).getStationName());
		// Plain string concatenation, so a null pass-line value prints as "null" after the label.
		holder.tv_stationinfo.setText("经过线路:" + list.get(position).getPassLine());
		return view;
	}

	/**
	 * Holds the two text views of one row, so lookups happen only when a row is inflated.
	 */
	class ViewHolder {
		TextView tv_station;
		TextView tv_stationinfo;
	}
}
