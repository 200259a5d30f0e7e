/*
 * Shows saved line-search history from the xUtils database in the reverse of the order findAll
 * returns, with a trailing clear row after the entries. The constructor and update load and trim
 * the records the same way. Tapping an entry's delete icon removes that record. Tapping the clear
 * row deletes every listed record and reloads. Tapping an entry opens LineResultActivity with that
 * entry's name and result.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.LineResultActivity;
import com.belmedor.transportsystems.info.HistorytLineInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryLineInfoAdapter extends BaseAdapter {
	public HistoryLineInfoAdapter(Context context) {
		super();
		this.context = context;
		finalDb = DbUtils.create(context);
		
		try {
			list = finalDb.findAll(HistorytLineInfo.class);
			// findAll can return null when nothing is stored; an empty list keeps reverse and
			// getCount from failing.
			if (list == null) {
				list =new ArrayList<HistorytLineInfo>();
			}
			Collections.reverse(list);
			// After the reverse, the last element is the first record findAll returned, and only
			// that one is removed per load; for example, 7 stored records load as 6.
			if (list != null && list.size()>5) {
				finalDb.delete(list.get(list.size()-1));
				list.remove(list.size()-1);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	private Context context;

	private List<HistorytLineInfo> list;
	private DbUtils finalDb;

	@Override
	public int getCount() {
		// One extra position is reserved for the clear row, but with no records nothing is shown
		// at all; for example, 3 records give a count of 4, with positions 0-2 as entries and 3 as
		// the clear row.
		return list.size() > 0 ? list.size() + 1 : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The clear row is inflated fresh and never gets a tag, which is how the recycling check
		// below tells it apart from entry rows.
		if (position == list.size()) {
			convertView = inflater.inflate(R.layout.clear_view, null);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {	
					for (HistorytLineInfo historyLocationInfo : list) {
						try {
							finalDb.delete(historyLocationInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					update();
				}
			});
			
			return convertView;
		}
		
		ViewHolder holder;
		// A recycled view without a tag was a clear row, so a new entry row is inflated instead of
		// reusing it.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView =inflater.inflate(R.layout.adapter_historyinfo,null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.textView1);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.textView2);
			holder.imagDelete =(ImageView) convertView.findViewById(R.id.imageView_delete);
			convertView.setTag(holder);
		}
		holder.tvTitle.setText(list.get(position).getLineName());
		holder.tvMessage.setVisibility(View.GONE);
		// Both listeners capture this call's position; after a removal, notifyDataSetChanged
		// rebinds the rows so later positions point at the shifted entries.
		holder.imagDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					finalDb.delete(list.get(position));
				} catch (DbException e) {
					e.printStackTrace();
				}
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LineResultActivity.class);
				
				HistorytLineInfo info = list.get(position);
				// Spaces are stripped from the line name before it is passed to the next screen.
				intent.putExtra("lineName", info.getLineName().replaceAll(" ", ""));
				intent.putExtra("lineResult", info.getLineResult());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	public void update(){
		try {
			// Repeats the constructor's load, reverse and single-record trim, then refreshes the
			// view.
			list = finalDb.findAll(HistorytLineInfo.class);
			Collections.reverse(list);
			if (list != null && list.size()>5) {
				finalDb.delete(list.get(list.size()-1));
				list.remove(list.size()-1);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
	class ViewHolder {
		TextView tvTitle;
		TextView tvMessage;
		ImageView imagDelete;
	}
	
	
	

	LayoutInflater inflater;
}
