/*
 * A suggestion adapter that filters its own full copy of the items. It keeps names that contain
 * the typed text, or whose initials from ChinesePy start with it, ignoring case.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.widget.Filter;

import com.belmedor.transportsystems.utils.ChinesePy;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点输入联想：保留站名包含输入文字、或站名拼音首字母以输入字母开头的项
 */
public class CustomAtcpAdapter<T> extends MyArrayAdapter<T> {

	/**
	 * The unfiltered items, copied so that clearing the displayed list never loses them.
	 */
	private final List<T> mAll;
	private Filter mFilter;

	public CustomAtcpAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, new ArrayList<T>(objects));
		mAll = new ArrayList<T>(objects);
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<T> matched = new ArrayList<T>();
					// Null or empty input matches everything, since every name contains "".
					String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase();
					for (T item : mAll) {
						String name = item.toString();
						if (name.toLowerCase().contains(typed)
								|| new ChinesePy().getAllFirstLetter(name).toLowerCase().startsWith(typed)) {
							matched.add(item);
						}
					}
					FilterResults results = new FilterResults();
					results.values = matched;
					results.count = matched.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Notification is turned off so that clear and addAll do not each refresh the
					// list; the single notifyDataSetChanged at the end redraws once.
					setNotifyOnChange(false);
					clear();
					addAll((List<T>) results.values);
					notifyDataSetChanged();
				}
			};
		}
		return mFilter;
	}
}
