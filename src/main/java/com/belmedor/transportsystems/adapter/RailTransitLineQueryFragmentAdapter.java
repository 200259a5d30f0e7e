/*
 * Lists the stations of one rail transit line, each with a 1-based index, the station name and its
 * first-to-last pass times. getCount and getItem treat a null list as empty, and dataSetChanged
 * swaps in a new list. getView reads the station at each position and binds it through a
 * ViewHolder kept in the row tag.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.bean.RailTransitInfo;

import java.util.List;

public class RailTransitLineQueryFragmentAdapter extends BaseAdapter {
	private Context mContext;
	private List<RailTransitInfo> railTransitInfosList;

	public RailTransitLineQueryFragmentAdapter(Context context,
			List<RailTransitInfo> railTransitInfosList) {
		this.mContext = context;
		this.railTransitInfosList = railTransitInfosList;
	}

	/**
	 * Replaces the list only. The attached view updates once notifyDataSetChanged is called.
	 */
	public void dataSetChanged(List<RailTransitInfo> railTransitInfosList) {
		this.railTransitInfosList = railTransitInfosList;
	}

	@Override
	public int getCount() {
		return railTransitInfosList == null ? 0 : railTransitInfosList.size();
	}

	@Override
	public Object getItem(int position) {
		return railTransitInfosList == null ? null : railTransitInfosList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return railTransitInfosList == null ? null : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The station is read before the convertView check. getView is only reached for positions
		// below getCount, so the list is non-null here.
		RailTransitInfo railTransitInfo = railTransitInfosList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.rail_transit_line_query_fragment_item, null);
			viewHolder.getStationNum = (TextView) convertView
					.findViewById(R.id.indexNum);
			viewHolder.stationName = (TextView) convertView
					.findViewById(R.id.stopName);
			viewHolder.stationOnline = (TextView) convertView
					.findViewById(R.id.firt_last_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The index is shown 1-based, so position 0 shows "1".
		viewHolder.getStationNum.setText(String.valueOf(position + 1));
		viewHolder.stationName.setText(railTransitInfo.getStationName());
		// The two times are joined by a hyphen: start "06:00" and end "22:30" give "06:00-22:30".
		viewHolder.stationOnline.setText(railTransitInfo.getStartPassTime()
				+ "-" + railTransitInfo.getEndPassTime());
		return convertView;
	}

	static final class ViewHolder {
		TextView getStationNum;
		TextView stationName;
		TextView stationOnline;
	}
}
