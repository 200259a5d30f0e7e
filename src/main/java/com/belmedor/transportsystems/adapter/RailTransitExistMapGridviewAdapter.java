/*
 * Shows bus line names as grid cells and opens the bus waiting screen for a tapped line. Each bind
 * sets the cell text and replaces its click listener. A recycled cell therefore always launches
 * with the line at its current position.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.BusWaitActivity;

import java.util.List;

public class RailTransitExistMapGridviewAdapter extends BaseAdapter {

	private Context mcontext;
	private List<String> buslineList;

	public RailTransitExistMapGridviewAdapter(Context context,
			List<String> buslineList) {
		this.mcontext = context;
		this.buslineList = buslineList;
	}

	@Override
	public int getCount() {
		return buslineList.size();
	}

	@Override
	public Object getItem(int position) {
		return buslineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_rail_transit_exist_map_gridview_item, null);
			viewHolder.busName = (TextView) convertView
					.findViewById(R.id.busName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final copy of the position for the listener. It is captured again on each bind, so a
		// reused cell never keeps an old index.
		final int currentPos = position;
		viewHolder.busName.setText(buslineList.get(position));
		viewHolder.busName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// Starts BusWaitActivity with the line name, isUpDown 0 and stationNum -1. The
					// launch sits between the trace engine's enter and exit calls so the click is
					// recorded around it.
					mcontext.startActivity(new Intent()
							.setClass(mcontext, BusWaitActivity.class)
							.putExtra("name", buslineList.get(currentPos))
							.putExtra("isUpDown", 0).putExtra("stationNum", -1));
					NBSEventTraceEngine.onClickEventExit();
			}

		});
		return convertView;
	}

	static final class ViewHolder {
		TextView busName;
	}
}
