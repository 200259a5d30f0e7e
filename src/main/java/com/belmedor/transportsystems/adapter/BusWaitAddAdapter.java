/*
 * Lists the stations of one bus line direction so the user can pick a stop to wait at. Tapping a
 * row builds a BusWaitInfo from the LineInfo's direction, stations and points, the line name and
 * the tapped station, then saves it through BusWaitDB unless an equal entry is already saved.
 * After a save it broadcasts an update aimed at the wait-list fragment and finishes the hosting
 * Activity shortly after. setLineInfo swaps the line and redraws the rows.
 */
package com.belmedor.transportsystems.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.BusWaitInfo;
import com.belmedor.transportsystems.info.LineInfo;
import com.belmedor.transportsystems.util.BusWaitDB;

public class BusWaitAddAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private String linename;
	private LineInfo lineInfo;
	Activity context;

	public BusWaitAddAdapter(LineInfo lineInfo, String linename,
			Activity context) {
		super();
		this.linename = linename;
		this.context = context;
		this.lineInfo = lineInfo;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the line shown and notifies the list so the station rows are rebuilt from the new
	 * LineInfo.
	 */
	public void setLineInfo(LineInfo lineInfo) {
		this.lineInfo = lineInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// lineInfo must be non-null.
		return lineInfo.getStations().size();
	}

	@Override
	public Object getItem(int position) {
		return lineInfo.getStations().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_buswait_add, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.textView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tvTitle.setText(lineInfo.getStations().get(position)
				.getStationName());
		// The listener is set on every bind because the captured position changes as rows are
		// recycled.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BusWaitInfo busWaitInfo = new BusWaitInfo();
				busWaitInfo.setIsUpDown(lineInfo.getIsUpDown());
				busWaitInfo.setLinename(linename);
				busWaitInfo.setStationName(lineInfo.getStations()
						.get(position).getStationName());
				// Station numbers are 1-based: the first row, position 0, is saved as station 1.
				busWaitInfo.setStationNum(position + 1);
				busWaitInfo.setLineStationInfos(lineInfo.getStations());
				busWaitInfo.setLatInfos(lineInfo.getPoints());
				BusWaitDB db = new BusWaitDB(context);
				// An already saved station only shows a toast and leaves the Activity open.
				if (db.isSaved(busWaitInfo)) {
					Toast.makeText(context, "已添加", Toast.LENGTH_SHORT).show();
				} else {
					db.save(busWaitInfo);
					Toast.makeText(context, "添加站点成功", Toast.LENGTH_SHORT).show();
					// The extra names the fragment that receivers of this action should refresh.
					Intent broadcast = new Intent(
							"com.belmedor.transportsystems.mainbroadcast.broadcast_update_BROADCAST");
					broadcast.putExtra("fragmenttag", "busWaitFragment");
					context.sendBroadcast(broadcast);
					// A Handler built without a Looper uses the current thread's, here the UI
					// thread running onClick, so finish runs there 100 ms later rather than
					// immediately.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							context.finish();
						}
					}, 100);
				}
			}
		});
		return view;
	}

	class ViewHolder {
		TextView tvTitle;
	}

}
