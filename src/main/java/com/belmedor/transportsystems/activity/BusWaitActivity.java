/*
 * Real-time waiting view for one bus line and direction, driven by the "name", "isUpDown" and
 * "stationNum" extras. queryLine runs first and builds the adapter. Detours, road conditions and
 * live bus positions are requested only after it succeeds, because each of those callbacks writes
 * into that adapter. A special-line lookup runs alongside and posts message 1 to the handler,
 * which redraws the rows once the adapter exists. The refresh button re-requests bus positions
 * only.
 */
package com.belmedor.transportsystems.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.BusWaitAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.bean.BusState;
import com.belmedor.transportsystems.info.LineInfo;
import com.belmedor.transportsystems.info.LineStationInfo;
import com.belmedor.transportsystems.info.RaoXing;
import com.belmedor.transportsystems.info.SpecialLineInfo;
import com.belmedor.transportsystems.interfaces.BusURL;
import com.belmedor.transportsystems.util.HttpUtils;

import java.util.List;

import org.json.JSONArray;

/**
 * 实时候车：线路一个方向的站点，站点上的车辆、路况与绕行，点击站点显示车辆距离
 */
public class BusWaitActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private TextView tvTitle;
	private BusWaitAdapter adapter;

	private String name;// 线路名称
	private int isUpDown;// 方向
	private int stationNum;// 所选站点（从1开始，-1 为未选）

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 舒适线路已取得，重画车辆图标
			if (msg.what == 1 && adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buswait);
		name = getIntent().getStringExtra("name");
		// When the extras are absent, direction defaults to 0 and the station to -1 (none
		// selected).
		isUpDown = getIntent().getIntExtra("isUpDown", 0);
		stationNum = getIntent().getIntExtra("stationNum", -1);
		listView = (ListView) findViewById(R.id.listView_result);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(name);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_refresh)).setOnClickListener(this);
		SpecialLineInfo.getSpecialLine(this, handler);
		queryLine();
	}

	/**
	 * 查询线路站点，取所选方向
	 */
	private void queryLine() {
		BusURL.queryLineAll(name, new HttpUtils.ResultCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object result) {
				try {
					List<LineInfo> lines = new Gson().fromJson(result.toString(), new TypeToken<List<LineInfo>>() {
					}.getType());
					// Falls back to the first returned direction when none matches isUpDown. If
					// several match, the loop keeps the last one.
					LineInfo line = lines.get(0);
					for (LineInfo l : lines) {
						if (l.getIsUpDown() == isUpDown) {
							line = l;
						}
					}
					// isUpDown takes the chosen line's direction, so the follow-up queries ask for
					// a direction that exists.
					isUpDown = line.getIsUpDown();
					List<LineStationInfo> stations = line.getStations();
					// The title names the last station as the terminus: line "12" whose last stop
					// is "X" shows "12(开往:X)".
					tvTitle.setText(name + "(开往:" + stations.get(stations.size() - 1).getStationName() + ")");
					adapter = new BusWaitAdapter(stations, stationNum, BusWaitActivity.this);
					listView.setAdapter(adapter);
					// Scrolls so the chosen station sits two rows below the top. Station 5
					// (1-based) is at index 4, so selection goes to index 2. Stations 1 and 2
					// leave the list at the top.
					if (stationNum > 2) {
						listView.setSelection(stationNum - 3);
					}
					queryAway();
					queryRoad();
					getBusState();
				} catch (Exception e) {
					e.printStackTrace();
					showShortToast("未查询到相关数据");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showShortToast("网络链接错误");
			}
		});
	}

	/**
	 * 绕行站点
	 */
	private void queryAway() {
		BusURL.getAwayStations(name, isUpDown, new HttpUtils.ResultCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object result) {
				try {
					List<RaoXing> list = new Gson().fromJson(result.toString(), new TypeToken<List<RaoXing>>() {
					}.getType());
					// A failed detour or road-condition request is silent; the list is simply
					// drawn without that data.
					if (list != null) {
						adapter.setRaoxingList(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}

	/**
	 * 路况
	 */
	private void queryRoad() {
		BusURL.getRoadCondition(name, isUpDown, new HttpUtils.ResultCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object result) {
				try {
					adapter.setRoadCondition(new JSONArray(result.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}

	/**
	 * Changes the selected stop; the next getBusState call counts distances from the new value.
	 */
	public void setStationNum(int stationNum) {
		this.stationNum = stationNum;
	}

	/**
	 * 实时车辆：每辆未到本站的车给出“距本站k站”
	 */
	public void getBusState() {
		BusURL.getBusState(name, isUpDown, new HttpUtils.ResultCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object result) {
				try {
					List<BusState> states = new Gson().fromJson(result.toString(), new TypeToken<List<BusState>>() {
					}.getType());
					StringBuilder msg = new StringBuilder();
					for (BusState state : states) {
						// Only buses before the selected stop are counted. With stationNum 7 and
						// buses at labels 3, 7 and 9, the message is "距本站4站；". With no station
						// selected (-1), the message stays empty.
						if (stationNum > 0 && state.getLabelNo() < stationNum) {
							msg.append("距本站").append(stationNum - state.getLabelNo()).append("站；");
						}
					}
					adapter.setBusStateList(states, msg.toString(), name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showShortToast("网络链接错误");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_refresh:
			// Refresh does nothing until queryLine has created the adapter, because getBusState
			// writes into it.
			if (adapter != null) {
				getBusState();
			}
			break;
		default:
			break;
		}
	}
}
