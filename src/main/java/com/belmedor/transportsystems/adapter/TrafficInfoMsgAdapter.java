/*
 * Lists news items from a JSON array: each row shows the title, the first ten characters of
 * createTime, and the source. When hasImg equals 1, a marker character is appended to the title
 * and styled white on red. dataSetChanged swaps the array and triggers a redraw.
 */
package com.belmedor.transportsystems.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 地铁资讯适配器
 * 
 *
 */
public class TrafficInfoMsgAdapter extends BaseAdapter {

	JSONArray jsonArray;
	Context mContext;
	
	public TrafficInfoMsgAdapter(JSONArray jsonArray, Context mContext) {
		super();
		this.jsonArray = jsonArray;
		this.mContext = mContext;
	}
	
	/**
	 * 数据改变后
	 * 
	 * @param jsonArray
	 */
	public void dataSetChanged(JSONArray jsonArray){
		this.jsonArray = jsonArray;
		notifyDataSetChanged();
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

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_traffic_info_msg, null);
			mHolder = new ViewHolder();
			mHolder.title = (TextView)convertView.findViewById(R.id.title);
			mHolder.time = (TextView)convertView.findViewById(R.id.time);
			mHolder.src_tv = (TextView)convertView.findViewById(R.id.src);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		
		// Clearing all three fields first keeps a reused row from showing the previous item's text
		// if a lookup below throws.
		mHolder.title.setText("");
		mHolder.time.setText("");
		mHolder.src_tv.setText("");
		try {
			mHolder.title.setText(jsonArray.getJSONObject(position).getString("title"));
			// Keeps the first 10 characters of createTime. A shorter value is shown whole.
			mHolder.time.setText(jsonArray.getJSONObject(position).getString("createTime").substring(0, Math.min(10, jsonArray.getJSONObject(position).getString("createTime").length())));
			// optString gives an empty string when newsSrc is missing, so this line does not throw
			// for a missing source.
			mHolder.src_tv.setText(jsonArray.optJSONObject(position).optString("newsSrc"));
			// optInt gives 0 for a missing or non-numeric hasImg, so only an explicit 1 adds the
			// marker.
			if(jsonArray.getJSONObject(position).optInt("hasImg")==1){
				String oldStr = jsonArray.getJSONObject(position).getString("title");
				String newStr = jsonArray.getJSONObject(position).getString("title")+" 图";
				// newStr is the title, a space and one marker character. Both spans run from
				// oldStr.length()+1 to the end, covering only the marker; for a 5-character title
				// that is 6 to 7.
				SpannableStringBuilder style=new SpannableStringBuilder(newStr);  
		        style.setSpan(new BackgroundColorSpan(Color.RED),oldStr.length()+1,newStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        // The exclusive-inclusive flag means text inserted at the span's end would also
		        // take the white foreground.
		        style.setSpan(new ForegroundColorSpan(Color.WHITE),oldStr.length()+1,newStr.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		        mHolder.title.setText(style);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView title,time,src_tv;
	}

}
