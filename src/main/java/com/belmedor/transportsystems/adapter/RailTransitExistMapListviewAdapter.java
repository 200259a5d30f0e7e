/*
 * Lists a station's exits. Each row gives the exit mark and description above a grid of the bus
 * lines for that exit. Every bind creates a new RailTransitExistMapGridviewAdapter over that row's
 * bus lines, and the nested grid's click handling comes from that adapter. dataSetChanged swaps in
 * a new list.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.bean.RailTransitExistMapInfo;

import java.util.List;

public class RailTransitExistMapListviewAdapter extends BaseAdapter {

	private List<RailTransitExistMapInfo> existInfoList;
	private Context mcontext;

	public RailTransitExistMapListviewAdapter(Context context,
			List<RailTransitExistMapInfo> buslineList) {
		this.mcontext = context;
		this.existInfoList = buslineList;
	}
	/**
	 * Only replaces the list reference. The attached view redraws only after notifyDataSetChanged
	 * is called, and this method does not call it.
	 */
	public  void  dataSetChanged(List<RailTransitExistMapInfo> buslineList){
		this.existInfoList=buslineList;
	}
	@Override
	public int getCount() {
		return existInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return existInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RailTransitExistMapInfo info = existInfoList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_rail_transit_exist_map_listview_item,
					null);
			viewHolder.entranceMark = (TextView) convertView
					.findViewById(R.id.entranceMark);
			viewHolder.gridViewBusLines = (GridView) convertView
					.findViewById(R.id.gridView_busLines);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The exit mark and description are joined by a fixed literal. For example, mark "A" and
		// description "North Gate" give "A出口:North Gate".
		viewHolder.entranceMark.setText(info.getEntranceMark() + "出口:"
				+ info.getDescription());
		// A new grid adapter on every bind keeps a recycled row from showing the previous exit's
		// lines.
		RailTransitExistMapGridviewAdapter adapter = new RailTransitExistMapGridviewAdapter(
				mcontext, info.getBusLines());
		viewHolder.gridViewBusLines.setAdapter(adapter);
		return convertView;
	}

	static final class ViewHolder {
		TextView entranceMark;
		GridView gridViewBusLines;
	}
}
