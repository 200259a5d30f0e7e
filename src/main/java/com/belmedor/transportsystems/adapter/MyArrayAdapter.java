package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/**
 * An ArrayAdapter for an AutoCompleteTextView whose items the server has already matched to the
 * typed text: its filter keeps all items, in their order.
 */
public class MyArrayAdapter<T> extends ArrayAdapter<T> {

	private final List<T> mItems;
	private Filter mFilter;

	public MyArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
		mItems = objects;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					results.values = mItems;
					results.count = mItems.size();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return mFilter;
	}
}
