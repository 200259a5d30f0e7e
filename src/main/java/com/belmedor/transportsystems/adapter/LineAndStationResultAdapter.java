/*
 * Renders a numbered list of result strings for a ListView, one row per string, and can highlight
 * one row. The list and the highlight index come in through a constructor. datasetChanged moves
 * the highlight and asks the attached view to redraw. getView reads both values on every bind and
 * reuses row views through a holder kept in the view tag.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

import java.util.List;

public class LineAndStationResultAdapter extends BaseAdapter {

	public List<String> parentResult;
	public Context context;
	LayoutInflater inflater;

	public LineAndStationResultAdapter(Context context, List<String> result) {
		this.context = context;
		this.parentResult = result;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Index of the highlighted row, or null for none. getView compares it against each position.
	 */
	Integer defaultPosition = null;

	public LineAndStationResultAdapter(Context context, List<String> result,
			Integer defaultPosition) {
		this.context = context;
		this.parentResult = result;
		this.defaultPosition = defaultPosition;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The highlight is set before notifying, so the redraw that this call triggers already sees
	 * the new index.
	 */
	public void datasetChanged(Integer defaultPosition) {
		this.defaultPosition = defaultPosition;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return parentResult.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Row holder stored as the view tag, so recycled rows skip the findViewById lookups.
	 */
	private class Parent {
		private TextView tvResult;
		private TextView orderView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Parent holder;
		if (convertView == null) {
			holder = new Parent();
			convertView = inflater.inflate(
					R.layout.adapter_lineandstation_result, null);
			holder.tvResult = (TextView) convertView
					.findViewById(R.id.tv_result);
			holder.orderView = (TextView) convertView
					.findViewById(R.id.orderView);
			convertView.setTag(holder);
		} else {
			holder = (Parent) convertView.getTag();
		}
		
		// Both branches set size and colour because a recycled row may still carry the highlighted
		// style. With defaultPosition 2, only the third row gets 18sp and the cyan colour, and
		// every other row goes back to 16sp black.
		if (defaultPosition != null && position == defaultPosition) {
			holder.tvResult.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
			holder.tvResult.setTextColor(0xFF16C9E9);
		}else{
			holder.tvResult.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
			holder.tvResult.setTextColor(0xFF000000);
		}
		
		// Every space is removed, not only those at the ends. The number column is 1-based, so
		// position 0 shows "1".
		holder.tvResult
				.setText(parentResult.get(position).replaceAll(" ", ""));
		holder.orderView.setText((position + 1) + "");

		return convertView;
	}

}
