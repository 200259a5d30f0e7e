/*
 * Feeds a list view with station names from one of two sources: a list of station entities, or a
 * JSON array whose objects carry an "mc" string. When the JSON array is set, it takes precedence
 * for both the row count and each row's text. datasetChanged swaps in a new array but does not
 * notify the view itself.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.StationEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EndStationAdapter extends BaseAdapter{
	Context mContext;
	List<StationEntity> listEntities;
	JSONArray jsonArray;
	
	public EndStationAdapter(Context context, List<StationEntity> listEntities) {
		this.mContext = context;
		this.listEntities = listEntities;
	}
	
	public EndStationAdapter(Context context, JSONArray array) {
		this.mContext = context;
		this.jsonArray = array;
	}
	public void datasetChanged (JSONArray array) {
		this.jsonArray = array;
	}

	public EndStationAdapter() {}
	
	@Override
	public int getCount() {
		// The count follows the JSON array when one is set, otherwise the entity list, so one of
		// the two sources must be set before the adapter is shown.
		return jsonArray == null ? listEntities.size() : jsonArray.length();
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
		ViewHolder mHolder = null;
		// Rows are recycled: a row is inflated only when none is passed in, and its holder is
		// cached in the tag for later reuse.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.end_station_item, null);
			mHolder = new ViewHolder();
			mHolder.tv = (TextView) convertView.findViewById(R.id.textview1);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		if (jsonArray == null) {
			mHolder.tv.setText(listEntities.get(position).station);
		} else {
			try {
				// A missing "mc" key throws JSONException, which is only logged, so a recycled row
				// keeps whatever text it showed before.
				mHolder.tv.setText(jsonArray.optJSONObject(position).getString("mc"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	class ViewHolder{
		TextView tv;
	}
}
