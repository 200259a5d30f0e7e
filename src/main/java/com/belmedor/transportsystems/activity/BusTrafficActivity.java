/*
 * Bus hub screen. Its buttons open search, nearby lines and the add-waiting-stop screen, one list
 * shows waiting stops stored in BusWaitDB, and another shows line history. A broadcast on
 * Constants.updateBroadcast, tagged by its "fragmenttag" extra, reloads whichever list changed.
 * The receiver is registered in onCreate and unregistered in onDestroy. Tapping a waiting stop
 * passes its line name, direction and station number to BusWaitActivity.
 */
package com.belmedor.transportsystems.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.HistoryLineInfoAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.BusWaitInfo;
import com.belmedor.transportsystems.util.BusWaitDB;
import com.belmedor.transportsystems.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交：线路与地点检索、附近线路、候车站点列表（可添加）与线路历史
 */
public class BusTrafficActivity extends BaseActivity implements View.OnClickListener {
	private ListView lvBusWait, lvHistory;
	private BusWaitListAdapter busWaitAdapter;
	private HistoryLineInfoAdapter historyAdapter;
	/**
	 * loadBusWait replaces this list. The inner adapter reads this field on every call, so
	 * swapping the reference and then notifying is enough to redraw.
	 */
	private List<BusWaitInfo> busWaitInfos = new ArrayList<BusWaitInfo>();

	/**
	 * 候车站点添加后刷新候车列表，查看线路后刷新线路历史
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String tag = intent.getStringExtra("fragmenttag");
			// The constant is on the left of equals, so a missing tag (null) matches neither
			// branch and nothing reloads.
			if ("busWaitFragment".equals(tag)) {
				loadBusWait();
			} else if ("lineFragment".equals(tag)) {
				historyAdapter.update();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_traffic);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
		findViewById(R.id.btn_near).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		lvBusWait = (ListView) findViewById(R.id.lv_buswait);
		lvHistory = (ListView) findViewById(R.id.lv_history);

		busWaitAdapter = new BusWaitListAdapter();
		lvBusWait.setAdapter(busWaitAdapter);
		lvBusWait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BusWaitInfo info = busWaitInfos.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("name", info.getLinename());
				bundle.putInt("isUpDown", info.getIsUpDown());
				bundle.putInt("stationNum", info.getStationNum());
				openActivity(BusWaitActivity.class, bundle);
			}
		});
		// Must come after busWaitAdapter is created, because loadBusWait calls
		// notifyDataSetChanged on it.
		loadBusWait();

		historyAdapter = new HistoryLineInfoAdapter(this);
		lvHistory.setAdapter(historyAdapter);

		// Registered only after historyAdapter is built, so a "lineFragment" broadcast never finds
		// it null.
		registerReceiver(updateReceiver, new IntentFilter(Constants.updateBroadcast));
	}

	/**
	 * 读取候车站点
	 */
	private void loadBusWait() {
		// Each call opens a new BusWaitDB and reads every stored row.
		busWaitInfos = new BusWaitDB(this).findAll();
		busWaitAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_search:
			openActivity(SearchActivity.class);
			break;
		case R.id.btn_near:
			openActivity(NearLineActivity.class);
			break;
		case R.id.btn_add:
			openActivity(BusWaitAddActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 候车站点行：线路与站点
	 */
	private class BusWaitListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return busWaitInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return busWaitInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused; only the two texts are rewritten for each position.
			if (convertView == null) {
				convertView = LayoutInflater.from(BusTrafficActivity.this).inflate(
						android.R.layout.simple_list_item_2, parent, false);
			}
			BusWaitInfo info = busWaitInfos.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getLinename());
			((TextView) convertView.findViewById(android.R.id.text2)).setText("候车站点:" + info.getStationName());
			return convertView;
		}
	}
}
