/*
 * Binds TrafficReportEntity items to rows through a ViewHolder kept in each row's tag, so views
 * looked up once at inflation serve every later bind. dateSetChanged replaces the list reference
 * and refreshes. Each bind also installs a fresh click listener on the row.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.traffic.TrafficReportDetailActivity;
import com.belmedor.transportsystems.info.TrafficReportEntity;

import java.util.List;

/**
 * 市区路况播报适配器: a row shows the report's title, its road (plateName) and broadcast time; a
 * tap on the row opens TrafficReportDetailActivity with the report's "id".
 */
public class TrafficReportAdapter extends BaseAdapter {
	Context mContext;
	List<TrafficReportEntity> list;

	public TrafficReportAdapter(Context mContext, List<TrafficReportEntity> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	public void dateSetChanged(List<TrafficReportEntity> list) {
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder mHolder;
		// A recycled view already carries the ViewHolder tag set in this branch; the cast in the
		// else branch relies on every row being created here.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_traffic_report, null);
			mHolder = new ViewHolder();
			mHolder.title = (TextView) convertView.findViewById(R.id.title);
			mHolder.plate = (TextView) convertView.findViewById(R.id.plate);
			mHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final TrafficReportEntity entity = list.get(position);
		mHolder.title.setText(entity.getTitle());
		mHolder.plate.setText(entity.getPlateName());
		mHolder.time.setText(entity.getCreateTime());
		// The listener is set on every bind, not only at inflation, because a recycled row must
		// open the report it now shows; the final entity captured here is that row's current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TrafficReportDetailActivity.class);
				intent.putExtra("id", entity.getId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView title, plate, time;
	}
}
