/*
 * Lists light-rail station-to-station history from the xUtils database in the reverse of findAll
 * order, at most five rows. Each row shows the record's info text and keeps its code in the
 * title's tag. Each delete icon removes its own record, and update deletes all records of this
 * type. No row click listener is attached here; a row's data is reachable through its tags.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.HistoryRailwayStationToStation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description:轻轨历史记录
 */
public class HistoryStationToStationRailWayAdapter extends BaseAdapter{
	Context mContext;
	List<HistoryRailwayStationToStation> list;
	DbUtils finalDb;
	public HistoryStationToStationRailWayAdapter(Context context) {
		this.mContext = context;
		finalDb = DbUtils.create(context);
		try {
			list = finalDb.findAll(HistoryRailwayStationToStation.class);
			// A null result from findAll becomes an empty list so reverse and getCount work.
			if (list == null) {
				list = new ArrayList<HistoryRailwayStationToStation>();
			}
			Collections.reverse(list);
			for (int i = 0; i < list.size(); i++) {
				LogUtils.i("--list--"+list.get(i).getInfo());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		// At most five rows: with 8 records, positions 0-4 show the first five after the reverse.
		return list.size() <=5 ? list.size() : 5;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// A position equal to the list size gets a clear row that empties the table through
		// update.
		if (position==list.size()) {
			view = LayoutInflater.from(mContext).inflate(R.layout.clear_view, null);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						update();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			});
		}else {
			// A fresh row is inflated from adapter_historyinfo_ll every time; convertView is not
			// reused.
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_historyinfo_ll, null);
			ViewHolder holder = new ViewHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.textView1);
			holder.tvMessage = (TextView) view.findViewById(R.id.textView2);
			holder.imagDelete =(ImageView) view.findViewById(R.id.imageView_delete);
			holder.tvTitle.setText(list.get(position).getInfo());
			// The title's tag carries the record's code and the row's tag its info text, so both
			// can be recovered from the row view.
			holder.tvTitle.setTag(list.get(position).code);
			// The second text line is hidden, so only the info text shows.
			holder.tvMessage.setVisibility(View.GONE);
			holder.imagDelete.setOnClickListener(removeItem(position));
			view.setTag(list.get(position).getInfo());
		}
		return view;
	}
	
	/**
	 * Returns a listener bound to one position; the list entry is removed and the view refreshed
	 * only after the database delete succeeds.
	 */
	private OnClickListener removeItem (final int position) {
		
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					
					finalDb.delete(list.get(position));
					
					list.remove(position);
					notifyDataSetChanged();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		};
	}
	/**
	 * Reloads, then deletes every record of this type and clears the list when findAll returned
	 * one.
	 */
	public void update() throws DbException{
		list = finalDb.findAll(HistoryRailwayStationToStation.class);
		if (list != null) {
			finalDb.deleteAll(HistoryRailwayStationToStation.class);
			list.clear();
		}
		notifyDataSetChanged();
	}
	class ViewHolder {
		TextView tvTitle;
		TextView tvMessage;
		public ImageView imagDelete;
	}
}
