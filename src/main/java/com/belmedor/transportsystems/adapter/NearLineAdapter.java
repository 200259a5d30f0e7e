/*
 * Binds nearby transit lines to list rows, showing each line's name, its destination and its
 * nearest stop with operating hours. getView inflates a row only when no recycled view is given.
 * It keeps the three text views in a ViewHolder tag and fills them from the NearLineInfo at that
 * position on every bind.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.NearLineInfo;

import java.util.List;

public class NearLineAdapter extends BaseAdapter {

	private List<NearLineInfo> list;
	private Context context;
	LayoutInflater inflater;

	public NearLineAdapter(Context context, List<NearLineInfo> list) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The id is the position, so ids stay tied to an item only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_near_line, null);
			holder = new ViewHolder();

			holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			holder.tv_lineinfo = (TextView) convertView
					.findViewById(R.id.tv_lineinfo);
			holder.tv_orientation = (TextView) convertView
					.findViewById(R.id.tv_orientation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_line.setText(list.get(position).getLineName());
		// The destination, stop name and time info are trimmed, and the last two also lose their
		// newlines so multi-line text fits on one line. All three must be non-null, or trim and
		// replace throw.
		holder.tv_orientation.setText("(开往:"
				+ list.get(position).getToStation().trim() + ")");
		holder.tv_lineinfo.setText("最近站点:"
				+ list.get(position).getStationName()
						.replace("\n", "").trim()
				+ "|运营时间:"
				+ list.get(position).getTimeInfo()
						.replace("\n", "").trim());
		return convertView;
	}

	class ViewHolder {
		TextView tv_line, tv_lineinfo,tv_orientation;
	}

}
