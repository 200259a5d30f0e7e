/*
 * Builds station rows showing the station name and a tag strip of the bus lines that pass through
 * it. Each row also has three actions: plan a trip to the station, navigate to it, or open its
 * line list. getView inflates a new row on every call and binds all listeners to the StationInfo
 * at that position, held in a final local. The pass-line string is split, sorted and turned into
 * tags before the row is filled.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.torrerio.android.maps.Point2D;
import com.belmedor.android.commonlib.util.StringUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.StationLineListActivity;
import com.belmedor.transportsystems.bean.SimpleBackPage;
import com.belmedor.transportsystems.bean.StationInfo;
import com.belmedor.transportsystems.info.TrafficInfo;
import com.belmedor.transportsystems.utils.BaiduMapUtils;
import com.belmedor.transportsystems.utils.UIHelper;
import com.belmedor.transportsystems.utils.WGSTOGCJ02;
import com.belmedor.transportsystems.view.flow.Tag;
import com.belmedor.transportsystems.view.flow.TagListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StationAdapter extends BaseAdapter{
	
	private Context context;
	public List<StationInfo> channelList;

	public StationAdapter(Context context, List<StationInfo> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	/**
	 * Returns null for a null or empty list. getView casts and uses this result without a check,
	 * so it relies on positions below getCount.
	 */
	@Override
	public StationInfo getItem(int position) {
		return channelList == null ? null
				: channelList.size() == 0 ? null : channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row on every call means no holder is kept and the listeners never point at an old
		// position.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_station, null);
		LinearLayout rootView = (LinearLayout) convertView.getRootView();

		final StationInfo elePosition = (StationInfo) getItem(position);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		LinearLayout ll_go = (LinearLayout) convertView.findViewById(R.id.ll_go);
		LinearLayout ll_navi = (LinearLayout) convertView.findViewById(R.id.ll_navi);
		LinearLayout ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);

		TagListView tgv_pass_station = (TagListView) convertView.findViewById(R.id.tgv_pass_station);
		List<Tag> tags = new ArrayList<Tag>();
		// A blank pass-line string leaves tags empty, which hides the tag strip below.
		if(StringUtils.isNotBlank(elePosition.getPassLine())){
			List<String> list = Arrays.asList(elePosition.getPassLine().split(","));
			// Sorting uses plain String order, not numeric order. "3,10路,2" becomes "10路", "2",
			// "3", because '1' sorts before '2'. Arrays.asList gives a fixed-size list, which sort
			// can still reorder in place.
			Collections.sort(list, new Comparator<String>() {

				@Override
				public int compare(String str0, String str1) {
					return str0.compareTo(str1);
				}
			});
			for(int i=0; i<list.size();i++){
				// The 路 suffix is added only when it is missing, so the example gives 10路, 2路 and
				// 3路 with ids 0, 1 and 2.
				Tag tag = new Tag(i, list.get(i) + (list.get(i).endsWith("路") ? "" : "路"));
				tags.add(tag);
			}
		}
		if (tags.isEmpty()) {
			tgv_pass_station.setVisibility(View.GONE);
		} else {
			tgv_pass_station.setVisibility(View.VISIBLE);
			tgv_pass_station.setTags(tags);
		}
		tv_name.setText(elePosition.getStationName());
		ll_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NBSEventTraceEngine.onClickEventEnter(arg0, this);

				// The destination carries the station name and converted coordinates. getLng and
				// getLat must parse as doubles, or parseDouble throws.
				TrafficInfo endInfo = new TrafficInfo();
				endInfo.setName(elePosition.getStationName());
				// Longitude is passed first and latitude second. The returned point's x is stored
				// as lng and its y as lat, both as strings.
				Point2D point = WGSTOGCJ02.transformaspoint2(Double.parseDouble(elePosition.getLng()), Double.parseDouble(elePosition.getLat()));
				endInfo.setLng(point.x + "");
				endInfo.setLat(point.y + "");

				Bundle bundle = new Bundle();
				bundle.putSerializable("endInfo", endInfo);
				// Opens the TRANSFER simple-back page with the destination stored under the key
				// endInfo.
				UIHelper.showSimpleBack(context, SimpleBackPage.TRANSFER, bundle);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		ll_navi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NBSEventTraceEngine.onClickEventEnter(arg0, this);
				// Navigation passes getLatLng as it is, with none of the coordinate conversion
				// done in the trip action.
				BaiduMapUtils.toNavi(context, elePosition.getLatLng());
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		ll_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NBSEventTraceEngine.onClickEventEnter(arg0, this);
				// The line list screen learns which station to show only from its name, passed as
				// the "name" extra.
				Intent intent = new Intent(context, StationLineListActivity.class);
				intent.putExtra("name", elePosition.getStationName());

				context.startActivity(intent);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		return convertView;
	}


}
