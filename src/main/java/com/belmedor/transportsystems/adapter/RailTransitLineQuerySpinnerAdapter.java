/*
 * Supplies rail transit line names to a spinner, one row per RailTransitAllLineStationInfo. A null
 * list gives no rows, a null item and id 0. BaseAdapter's default drop-down view calls getView, so
 * the closed spinner and its drop-down share the single-text-view layout.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.bean.RailTransitAllLineStationInfo;

import java.util.List;

public class RailTransitLineQuerySpinnerAdapter extends BaseAdapter {
	Context mContext;
	private List<RailTransitAllLineStationInfo> lineStationALl;

	public RailTransitLineQuerySpinnerAdapter(Context context,
			List<RailTransitAllLineStationInfo> lineStationAll) {
		this.mContext = context;
		this.lineStationALl = lineStationAll;
	}

	@Override
	public int getCount() {
		return lineStationALl == null ? 0 : lineStationALl.size();
	}

	@Override
	public Object getItem(int position) {
		return lineStationALl == null ? null : lineStationALl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return lineStationALl == null ? 0 : position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The item is read first. Positions come from getCount, so the list is non-null here.
		RailTransitAllLineStationInfo staionInfo = lineStationALl.get(position);
		// A fresh view is always inflated; recycled views are not reused
		if (0 == 0) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.rail_transit_line_query_fragment_spinneritem_adapter,
					null);
			viewHolder.lineName = (TextView) convertView
					.findViewById(R.id.spinneritem);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the line name is shown, so two entries with the same name look identical in the
		// spinner.
		viewHolder.lineName
				.setText(staionInfo.getLineName());
		return convertView;
	}

	class ViewHolder {
		TextView lineName;
	}
}
