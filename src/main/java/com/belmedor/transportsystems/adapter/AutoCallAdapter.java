/*
 * Lists saved stations from a JSON array, each row with station name, address and a map button.
 * All map buttons share one click listener passed in at construction; each button's tag holds its
 * row position, so the listener can tell which record was clicked. When no array is set, a single
 * placeholder text row is shown instead. datasetChanged replaces the array and redraws.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AutoCallAdapter extends BaseAdapter {
	JSONArray jsonArray;
	Context mContext;
	OnClickListener listener;
	
	public AutoCallAdapter(Context mContext,OnClickListener l,JSONArray jsonArray) {
		super();
		this.mContext = mContext;
		this.listener = l;
		this.jsonArray = jsonArray;
	}
	public AutoCallAdapter(){}
	@Override
	public int getCount() {
		// A null array gives one row, the placeholder; otherwise the count is the array length.
		return jsonArray==null?1:jsonArray.length();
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
		View view = null;
		if(jsonArray==null || jsonArray.length()==0){
			// The placeholder is built in code and has no tag, which the reuse check below relies
			// on.
			TextView tv = new TextView(mContext);
			tv.setText("暂无收藏");
			tv.setMinHeight(40);
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			view = tv;
		}else{
			ViewHolder mHolder;
			// Checking for a null tag keeps a recycled placeholder TextView from being cast to
			// ViewHolder; such a view is replaced by a newly inflated row.
			if(convertView==null || convertView.getTag()==null){
				mHolder = new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.list_item_auto_call, null);
				mHolder.name = (TextView)convertView.findViewById(R.id.name);
				mHolder.address = (TextView)convertView.findViewById(R.id.address);
				mHolder.tel = (TextView)convertView.findViewById(R.id.tel);
				mHolder.seeMap = (Button)convertView.findViewById(R.id.seeMapBtn);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Clearing first means a record missing a key shows blank fields rather than a
			// recycled row's old text.
			mHolder.name.setText("");
			mHolder.address.setText("");
			try {
				mHolder.name.setText(jsonArray.getJSONObject(position).getString("stationName"));
				mHolder.address.setText(jsonArray.getJSONObject(position).getString("address"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The position is stored as an Integer tag; the listener reads it from the clicked
			// button to find the record index in the array.
			mHolder.seeMap.setTag(position);
			mHolder.seeMap.setOnClickListener(listener);
			view = convertView;
		}
		
		return view;
	}
	
	class ViewHolder {
		TextView name;
		TextView address;
		TextView tel;
		Button seeMap;
	}
	
	public void datasetChanged(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
		notifyDataSetChanged();
	}
	
}
