/*
 * Shows the bus lines that pass through a station whose name arrives in the "name" extra. The name
 * is posted to the station search URL, and the JSON reply is parsed into StationInfo objects. The
 * first match's comma-separated pass-line string is split, sorted and listed. A MultiStateView
 * switches between loading, error, empty and content; tapping the error or empty view repeats the
 * query. Tapping a line opens BusWaitActivity for it.
 */
package com.belmedor.transportsystems.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.LineAndStationResultAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.StationInfo;
import com.belmedor.transportsystems.util.HttpUtils;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.view.MultiStateView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class StationLineListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView tvtop;
	private ListView lvStationResult;
	private MultiStateView mMultiStateView;
	
	private LineAndStationResultAdapter resultAdapter;
	// 根据站点名找路线
	private List<String> stationLines = new ArrayList<String>();
	private StationInfo stationInfo;
	private String stationName;

	/**
	 * Retries with the stored stationName, which initEvent sets before the first query.
	 */
	View.OnClickListener layoutClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			queryStationByName(stationName);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_line_list);
		getViews();
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	private void getViews() {
		tvtop = (TextView) findViewById(R.id.tv_top);
		
		lvStationResult = (ListView) findViewById(R.id.lv_stationResult);
		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		// Both the error view and the empty view act as retry buttons.
		mMultiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(layoutClick);
		mMultiStateView.getView(MultiStateView.ViewState.EMPTY).setOnClickListener(layoutClick);
	}
	private void initEvent() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		stationName = getIntent().getStringExtra("name");
		tvtop.setText(stationName);
		queryStationByName(stationName);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putString("name", stationLines.get(position));
		bundle.putInt("isUpDown", 0);
		bundle.putInt("stationNum", -1);
		openActivity(BusWaitActivity.class, bundle);
	}
	// 根据站点名词条件查找站点
	private void queryStationByName(String stationName) {
		AjaxParams params = new AjaxParams();
		params.put("stationName", stationName);
		HttpUtils.getSington(context).post(ServerURL.url_getStationLikeMore, params, true, new HttpUtils.ResultCallBack() {
			

			@Override
			public void onStart() {
				mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}

			@Override
			public void onSuccess(Object t) {
				try {
					// Malformed JSON or a null pass-line string throws; the catch below then shows
					// the error state.
					List<StationInfo> stationInfoList = new Gson()
							.fromJson(t.toString(), new TypeToken<List<StationInfo>>() {}.getType());

					if (stationInfoList != null && stationInfoList.size() != 0) {
						mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
						// Only the first matching station is shown; an empty or null result shows
						// the empty state.
						stationInfo = stationInfoList.get(0);
						// 获得站点经过的路线,做成列表
						stationLines = Arrays.asList(stationInfo.getPassLine().split(","));
						// 路线排序
						Collections.sort(stationLines, new Comparator<String>() {
							@Override
							public int compare(String lhs, String rhs) {
								return lhs.compareTo(rhs);
							}
						});
						resultAdapter = new LineAndStationResultAdapter(StationLineListActivity.this, stationLines);
						lvStationResult.setAdapter(resultAdapter);
						// Set again on every successful load so clicks map to the newest list.
						lvStationResult.setOnItemClickListener(StationLineListActivity.this);
					} else {
						mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
}
