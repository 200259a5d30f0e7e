/*
 * Shows point-to-point transfer history from the xUtils database, in the reverse of findAll order,
 * as at most five rows of each record's info text. Tapping a row goes to the listener passed in,
 * which can read the info text from the row's tag. Each row's delete icon removes its own record,
 * and update deletes every record of this type.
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
import com.belmedor.transportsystems.info.HistoryStationToStation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description:点对点历史转乘adapter
 * @FileName:HistoryStationToStationAdapter.java
 * @Package com.belmedor.transportsystems.adapter
 */
public class HistoryStationToStationAdapter extends BaseAdapter{
	Context mContext;
	List<HistoryStationToStation> list;
	DbUtils finalDb;
	View.OnClickListener listener;
	public HistoryStationToStationAdapter(Context context, OnClickListener listener) {
		this.mContext = context;
		this.listener = listener;
		finalDb = DbUtils.create(context);
		try {
			list = finalDb.findAll(HistoryStationToStation.class);
			// findAll can return null when nothing is stored; an empty list keeps reverse and
			// getCount working.
			if (list == null) {
				list = new ArrayList<HistoryStationToStation>();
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
		// Rows are capped at five: 8 stored records give 5 rows, the first five after the reverse.
		return list.size() <=5 ? list.size() : 5;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; the row's tag carries its info text instead.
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
		// A position equal to the list size gets a clear row, whose tap empties the table through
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
			// Every row is inflated fresh and convertView is ignored, so the holder only groups
			// the views found here.
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_historyinfo, null);
			ViewHolder holder = new ViewHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.textView1);
			holder.imagDelete =(ImageView) view.findViewById(R.id.imageView_delete);
			holder.tvTitle.setText(list.get(position).getInfo());
			holder.imagDelete.setOnClickListener(removeItem(position));
			// The tag holds the info string rather than a holder, so the shared listener can tell
			// which record was tapped.
			view.setTag(list.get(position).getInfo());
			view.setOnClickListener(listener);
		}
		return view;
	}
	
	/**
	 * Binds a listener to one position: it deletes that record, removes it from the list only if
	 * the delete succeeded, and refreshes.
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
	 * Reloads and then wipes the whole table; the in-memory list is cleared only when findAll
	 * returned non-null.
	 */
	public void update() throws DbException{
		list = finalDb.findAll(HistoryStationToStation.class);
		if (list != null) {
			finalDb.deleteAll(HistoryStationToStation.class);
			list.clear();
		}
		notifyDataSetChanged();
	}
	class ViewHolder {
		TextView tvTitle;
		public ImageView imagDelete;
	}
}
