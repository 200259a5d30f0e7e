/*
 * Lists saved location history from the xUtils database, each record holding a Gson-serialized
 * Baidu MKPlanNode whose name is shown, followed by a clear row. Records keep the order findAll
 * returns. On each load, if more than five exist, the first one is deleted from both the database
 * and the list. getEntity gives callers the record behind a position, and update reloads after a
 * bulk delete.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPlanNode;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.HistoryLocationInfo;

import java.util.List;

public class HistoryLocationInfoAdapter extends BaseAdapter {
	
	
	public HistoryLocationInfoAdapter(Context context, int startOrEnd) {
		super();
		this.context = context;
		
		finalDb = DbUtils.create(context);
		
		try {
			list = finalDb.findAll(HistoryLocationInfo.class);
			
			// At most one record is trimmed per load: with 7 stored, the first is deleted and 6
			// are shown.
			if (list != null && list.size()>5) {
				finalDb.delete(list.get(0));
				list.remove(0);
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Loads exactly like the other constructor, and also keeps the start and end EditTexts in
	 * package-visible fields.
	 */
	public HistoryLocationInfoAdapter(Context context, int startOrEnd,
			EditText startEditText, EditText endEditText) {
		super();
		this.context = context;
		
		finalDb = DbUtils.create(context);
		
		this.startEditText = startEditText;
		this.endEditText = endEditText;
		
		try {
			list = finalDb.findAll(HistoryLocationInfo.class);
			
			if (list != null && list.size()>5) {
				finalDb.delete(list.get(0));
				list.remove(0);
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	private Context context;
	private List<HistoryLocationInfo> list;
	private DbUtils finalDb;
	EditText startEditText, endEditText;
	@Override
	public int getCount() {
		// The null check keeps a failed or empty load at zero rows; otherwise the position one
		// past the records is the clear row.
		return list != null && list.size()>0 ? list.size()+1 : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return  list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (position == list.size()) {
			view = inflater.inflate(R.layout.clear_view, null);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Deletes every shown record, then update reloads whatever remains; a
						// DbException stops the loop and skips the reload.
						for (HistoryLocationInfo historyLocationInfo : list) {
							finalDb.delete(historyLocationInfo);
						}
						update();
						
					} catch (DbException e) {
						e.printStackTrace();
					}
					
				}
			});
			return view;
		}
		
		// convertView is not reused: a fresh row is inflated every time
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_historyinfo,null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.textView1);
			holder.imagDelete =(ImageView) view.findViewById(R.id.imageView_delete);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Gson gson = new Gson();
		// The row title is the name field of the MKPlanNode decoded from the record's stored JSON.
		MKPlanNode planNode = gson.fromJson(list.get(position).getPlanNodeJson(), MKPlanNode.class);
		holder.tvTitle.setText(planNode.name);
		holder.imagDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The list and view change only after the database delete succeeds; the
					// captured position indexes the list as it was when this row was bound.
					finalDb.delete(list.get(position));
					list.remove(position);
					notifyDataSetChanged();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
		
		return view;
	}
	/**
	 * Typed access to a record; positions at or past list.size(), such as the clear row, throw.
	 */
	public HistoryLocationInfo getEntity(int position){
		return list.get(position);
	}
	/**
	 * Passes DbException to the caller instead of logging it, and trims the first record when more
	 * than five are stored.
	 */
	public void update() throws DbException{
		list = finalDb.findAll(HistoryLocationInfo.class);
		
		if (list != null && list.size()>5) {
			finalDb.delete(list.get(0));
			list.remove(0);
		}
		
		notifyDataSetChanged();
	}
	LayoutInflater inflater;
	
	class ViewHolder {
		TextView tvTitle;
		public ImageView imagDelete;
	}
}
