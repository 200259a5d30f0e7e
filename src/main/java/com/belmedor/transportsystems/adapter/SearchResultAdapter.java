/*
 * Lists search results as single-line rows built from the history-record layout, one row per
 * SearchInfo in the given list. getView inflates a row only when no recycled view is passed in. It
 * hides the delete icon and the second text at that moment, and recycled rows keep that state
 * because they come from this adapter's own rows. Each bind then picks the title text and the icon
 * from the item's type.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.bean.SearchInfo;
import com.belmedor.transportsystems.info.PoiInfo;

import java.util.List;

/**
 * 检索结果：线路（type 0）与地点（type 1，name 为 PoiInfo 的 JSON），行样式同历史记录但无删除
 */
public class SearchResultAdapter extends BaseAdapter {
	private List<SearchInfo> list;
	private Context context;
	private LayoutInflater inflater;

	public SearchResultAdapter(List<SearchInfo> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_historyinfo, null);
			convertView.findViewById(R.id.imageView_delete).setVisibility(View.GONE);
			convertView.findViewById(R.id.textView2).setVisibility(View.GONE);
		}
		TextView title = (TextView) convertView.findViewById(R.id.textView1);
		ImageView icon = (ImageView) convertView.findViewById(R.id.image_icon);
		SearchInfo info = list.get(position);
		// Type 1 rows hold PoiInfo JSON in name, so the text is the parsed object's name field,
		// and the JSON is parsed again on every bind. Every other type value shows the raw name
		// with the search icon.
		if (info.getType() == 1) {
			title.setText(new Gson().fromJson(info.getName(), PoiInfo.class).name);
			icon.setImageResource(R.drawable.icon_hisstation);
		} else {
			title.setText(info.getName());
			icon.setImageResource(R.drawable.icon_search);
		}
		return convertView;
	}
}
