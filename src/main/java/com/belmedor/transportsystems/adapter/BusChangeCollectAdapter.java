/*
 * Lists saved transfer routes, one row per CollectTransfer, each titled "start＞end". The start and
 * end station fields hold JSON text that is parsed with Gson into TrafficInfo on every bind to get
 * the station names. A null or empty list yields one placeholder row, and getItem then returns
 * null. dataSetChanged replaces the list and triggers a redraw.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.CollectTransfer;
import com.belmedor.transportsystems.info.TrafficInfo;

import java.util.List;

public class BusChangeCollectAdapter extends BaseAdapter {
 	Context mContext;
	List<CollectTransfer> list;
	public BusChangeCollectAdapter(Context mContext,List<CollectTransfer> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}
	public void dataSetChanged(List<CollectTransfer> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	public BusChangeCollectAdapter(){}
	@Override
	public int getCount() {
		// Returning 1 for a null or empty list makes the list draw exactly one row, the
		// placeholder built in getView.
		return list==null||list.size() == 0?1:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null || list.size() == 0?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		View view = null;
		if(list==null || list.size() == 0){
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setMinHeight(60);
			tv.setBackgroundResource(R.drawable.background_long_more_textview);
			tv.setPadding(5, 5, 5, 5);
			tv.setText("暂无收藏");
			// The String tag "null" marks the placeholder so the instanceof check below never
			// treats it as a data row.
			tv.setTag("null");
			view = tv;
		}else{
			// A recycled placeholder fails the instanceof test and is discarded, so only rows
			// carrying a ViewHolder are reused.
			if(convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_buschange_collect, null);
				mHolder = new ViewHolder();
				mHolder.tvTitle = (TextView) convertView.findViewById(R.id.textView1);
				mHolder.tvMessage = (TextView) convertView.findViewById(R.id.textView2);
				mHolder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
				convertView.setTag(mHolder);
			}else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.icon.setImageResource(R.drawable.icon_search);
			// Each item's station fields must hold JSON that maps to TrafficInfo; both are parsed
			// again on every bind.
			TrafficInfo info1 = (new Gson()).fromJson(list.get(position).getStartStation(), TrafficInfo.class);
			TrafficInfo info2 = (new Gson()).fromJson(list.get(position).getEndStation(), TrafficInfo.class);
			String txt = info1.getName()+"＞"+info2.getName();
			mHolder.tvTitle.setText(txt);
			// Only the title is shown for saved routes, so the second text line is removed from
			// the layout.
			mHolder.tvMessage.setVisibility(View.GONE);
			view = convertView;
		}
		
		return view;
	}
	
	class ViewHolder {
		TextView tvTitle;
		TextView tvMessage;
		public ImageView icon;
	}
	
}
