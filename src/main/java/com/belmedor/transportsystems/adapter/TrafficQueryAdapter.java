/*
 * Shows ticket rows with departure time, bus type, price and remaining tickets from a list of
 * TicketsEntity ordered by departure time. The list passed in is sorted in place, both in the
 * constructor and in datasetChanged, so the caller's own list is reordered too. Rows alternate
 * between two background colours.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.TicketsEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class TrafficQueryAdapter extends BaseAdapter {

	Context mContext;
	List<TicketsEntity> entityList;
	JSONArray array;

	public TrafficQueryAdapter(Context mContext, List<TicketsEntity> entityList) {
		super();
		this.mContext = mContext;
		Collections.sort(entityList, new MyComparator()); // 升序排序
		this.entityList = entityList;
	}

	/**
	 * This constructor leaves entityList unset, so the adapter shows no rows until entityList is
	 * assigned through datasetChanged.
	 */
	public TrafficQueryAdapter(Context mContext, JSONArray array) {
		super();
		this.mContext = mContext;
		this.array = array;
	}

	public void datasetChanged(List<TicketsEntity> entityList) {
		Collections.sort(entityList, new MyComparator()); // 升序排序
		this.entityList = entityList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, which keeps the JSONArray constructor's adapter empty
		// and stops getView from reading entityList.
		return entityList == null ? 0 : entityList.size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View con, ViewGroup group) {
		ViewHolder holder;
		if (con == null) {
			con = LayoutInflater.from(mContext).inflate(
					R.layout.traffic_query_listview_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) con.findViewById(R.id.time);
			holder.type = (TextView) con.findViewById(R.id.type);
			holder.price = (TextView) con.findViewById(R.id.price);
			holder.num = (TextView) con.findViewById(R.id.left_num);
			con.setTag(holder);
		} else {
			holder = (ViewHolder) con.getTag();
		}
		holder.time.setText(entityList.get(pos).getDepartTime());
		holder.type.setText(entityList.get(pos).getBusType());
		holder.price.setText(entityList.get(pos).getPrice());
		holder.num.setText(entityList.get(pos).getRemainTicket());
		// Even positions get light grey and odd positions white. Both branches set a colour so
		// that a reused row does not keep the wrong stripe.
		if ((pos % 2) == 0)
			con.setBackgroundColor(0xfff2f2f2);
		else
			con.setBackgroundColor(0xffffffff);

		return con;
	}

	class ViewHolder {
		TextView time, type, price, num;
	}

	/**
	 * Orders by String.compareTo on the departure time, which compares character by character. So
	 * 09:30 sorts before 10:00, but 9:30 sorts after 10:00 because '9' is greater than '1'. A null
	 * departure time throws during the sort.
	 */
	class MyComparator implements Comparator<TicketsEntity> {
		@Override
		public int compare(TicketsEntity object1, TicketsEntity object2) 
		{// 实现接口中的方法
			return object1.getDepartTime().compareTo(object2.getDepartTime()); // 调用String的compare
																				// 方法进行升序排列
		}
	}

}
