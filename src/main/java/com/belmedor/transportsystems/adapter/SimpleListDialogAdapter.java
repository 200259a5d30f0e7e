/*
 * Binds each string to the simple_dialog_text view of a reused or newly inflated row. The list is
 * held by reference, so changes made to it show after the list view refreshes.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

import java.util.List;

/** The rows of a SimpleListDialog: one text row per string. */
public class SimpleListDialogAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mDatas;

	public SimpleListDialogAdapter(Context context, List<String> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching gives the row layout params from the
			// list, while the ListView itself adds the row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_simple_dialog, parent, false);
		}
		((TextView) convertView.findViewById(R.id.simple_dialog_text)).setText(mDatas.get(position));
		return convertView;
	}
}
