/*
 * Shows saved self-driving routes, each row giving the route title and then its distance and time
 * separated by four spaces. When the list is null or empty, the adapter reports one row and
 * renders a plain placeholder TextView instead of a route row. dataSetChanged swaps in a new list
 * reference and refreshes the view.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.SelfDrivingRoute;

import java.util.List;

/**
 * 收藏的自驾路线：“起点-->终点”及距离、时间；没有收藏时显示一行“暂无收藏”（tag 为 "null"）
 */
public class SelfDrivingCollectAdapter extends BaseAdapter {
	private List<SelfDrivingRoute> list;
	private Context mContext;

	public SelfDrivingCollectAdapter(List<SelfDrivingRoute> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	public void dataSetChanged(List<SelfDrivingRoute> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 1, not 0, for a null or empty list so the placeholder row still appears; getItem
		// then returns null for that row.
		return list == null || list.size() == 0 ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null || list.size() == 0 ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (list == null || list.size() == 0) {
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setMinHeight(60);
			tv.setBackgroundResource(R.drawable.background_long_more_textview);
			tv.setPadding(5, 5, 5, 5);
			tv.setText("暂无收藏");
			// The string tag keeps this view from passing the ViewHolder check below, so a
			// recycled placeholder is never bound as a route row.
			tv.setTag("null");
			return tv;
		}
		ViewHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_buschange_collect, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.textView1);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelfDrivingRoute route = list.get(position);
		holder.tvTitle.setText(route.getTitle());
		holder.tvMessage.setText(route.getDistance() + "    " + route.getTime());
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvMessage;
	}
}
