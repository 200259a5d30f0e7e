package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

/**
 * 去机场的路况提示：固定内容（R.array.airport_traffic_tips），不请求网络
 */
public class AirportTrafficAdapter extends BaseAdapter {
	Context mContext;
	String[] tips;

	public AirportTrafficAdapter(Context context) {
		this.mContext = context;
		this.tips = context.getResources().getStringArray(R.array.airport_traffic_tips);
	}

	@Override
	public int getCount() {
		return tips.length;
	}

	@Override
	public Object getItem(int position) {
		return tips[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			tv.setPadding(padding, padding, padding, padding);
			tv.setTextSize(16);
		}
		tv.setText(tips[position]);
		// 隔行变色
		tv.setBackgroundColor((position % 2) == 0 ? 0xfff2f2f2 : 0xffffffff);
		return tv;
	}
}
