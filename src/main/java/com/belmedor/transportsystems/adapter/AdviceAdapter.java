/*
 * Binds a JSON array of advice records to list rows, one row per object. Each row shows the
 * record's "title", a trimmed "publishTime" and a status label whose text and left icon depend on
 * "acceptStatus". dataSetChanged replaces the array and asks the list to redraw, after which
 * getCount reads the new length and getView reads the object at each row position. Rows are
 * recycled by storing a ViewHolder in the row view's tag, so each bind only looks up the three
 * TextViews once per inflated row.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AdviceAdapter extends BaseAdapter {
	JSONArray jsonArray;
	Context mContext;
	
	/**
	 * Replacing the reference alone would not refresh the list; notifyDataSetChanged makes it call
	 * getCount and getView again against the new array.
	 */
	public void dataSetChanged(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
		notifyDataSetChanged();
	}
	
	public AdviceAdapter(JSONArray jsonArray, Context mContext) {
		super();
		this.jsonArray = jsonArray;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_advice, null);
			mHolder = new ViewHolder();
			mHolder.title = (TextView) convertView.findViewById(R.id.title);
			mHolder.time = (TextView) convertView.findViewById(R.id.time);
			mHolder.status = (TextView) convertView.findViewById(R.id.status);
			// Keeping the holder in the tag lets a recycled row reach its TextViews in the else
			// branch without repeating findViewById.
			convertView.setTag(mHolder);
		}else {
			mHolder =(ViewHolder)convertView.getTag();
		}
		try {
			mHolder.title.setText(jsonArray.getJSONObject(position).getString("title"));
			// Only the first 19 characters of "publishTime" are shown, so a 21-character value
			// loses its last 2. A shorter value is shown whole.
			mHolder.time.setText(jsonArray.getJSONObject(position).getString("publishTime")==null?"":jsonArray.getJSONObject(position).getString("publishTime").substring(0, Math.min(19, jsonArray.getJSONObject(position).getString("publishTime").length())));
			// Only the exact string "1" takes the accepted branch; any other value, such as "0" or
			// "", takes the other label and icon.
			if(jsonArray.getJSONObject(position).getString("acceptStatus").equals("1")) {
				mHolder.status.setText("已受理");
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.status_done);
				// setCompoundDrawables draws with the drawable's current bounds, so they are set
				// here to its minimum size before it is attached.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mHolder.status.setCompoundDrawables(null, null, null, null);
				mHolder.status.setCompoundDrawables(drawable, null, null, null);
			}else {
				mHolder.status.setText("未受理");
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.status_unhandle);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mHolder.status.setCompoundDrawables(null, null, null, null);
				mHolder.status.setCompoundDrawables(drawable, null, null, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView title;
		TextView time;
		TextView status;
	}
	
}
