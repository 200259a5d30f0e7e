/*
 * Shows details for one station: the departure time ranges for both directions in a list header,
 * the station's entrances in the list, and a map centred on the station. Names, times and the
 * station id arrive as intent extras from the line screen. The entrances and coordinates come from
 * a POST keyed by stationId. The map starts on a default point at zoom 14 and moves to the station
 * at zoom 19 once the reply is parsed.
 */
package com.belmedor.transportsystems.activity.railtransit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.SubwayExitsAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RailTransitStopInfoActivity extends BaseActivity implements
		View.OnClickListener {
	ListView listView;
	SubwayExitsAdapter mAdapter;
	JSONArray array;
	RadioGroup radioGroup1;
	TextView upStream, downStream, stationName_tv;

	ProgressDialog progressDialog;

	View subwayHeaderView;
	String stationId;
	/**
	 * Set from the reply and null until a response parses.
	 */
	Double lat, lng;
	private String stationName;

	// 声明百度地图变量
	private MapView mMapView = null;
	private MapController mMapController = null;
	/**
	 * Default centre used before the station position is known; converted to integer microdegrees,
	 * so 34.7568711 becomes 34756871.
	 */
	double cityLon = 113.663221;
	double cityLat = 34.7568711;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared map manager is created before setContentView so it exists when the layout's
		// map view is inflated; SubwayExitMapActivity runs the same check and reuses it.
		if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(getApplicationContext());
			AppContext.mBMapManager.init(new AppContext.MyGeneralListener());
		}
		setContentView(R.layout.activity_rail_transit_stopinfo);
		initView();
		// initView has already sent the request, and the success callback relies on
		// mMapController, which initMap sets.
		initMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (mMapView != null) {
			// The map view is paused before the activity pauses and destroyed before
			// super.onDestroy; on resume it follows super.onResume.
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mMapView != null) {
			mMapView.destroy();
		}
		super.onDestroy();
	}

	private void initMap() {
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		mMapView.setBuiltInZoomControls(false);// 隐藏缩放控件
		mMapView.setDoubleClickZooming(false);
		mMapController.setZoomGesturesEnabled(false);// 设置不可以手势缩放地图
		// 设置地图中心点
		GeoPoint p = new GeoPoint((int) (cityLat * 1E6), (int) (cityLon * 1E6));
		mMapController.setCenter(p);
	}

	private void initView() {
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		subwayHeaderView = getLayoutInflater().inflate(R.layout.view_subway_exitheader, null);

		upStream = (TextView) subwayHeaderView.findViewById(R.id.upStream);
		downStream = (TextView) subwayHeaderView.findViewById(R.id.downStream);
		Bundle bundle = getIntent().getExtras();
		// getExtras is read without a null check, so this screen must be started with the extras
		// the line screen puts.
		String upTime = bundle.getString("upTime");
		String downTime = bundle.getString("downTime");
		stationName = bundle.getString("stationName");
		((TextView) findViewById(R.id.text_content)).setText(stationName);
		stationId = bundle.getString("stationId");
		String startStation = bundle.getString("startStation");
		String endStation = bundle.getString("endStation");
		// Up trains head toward endStation and down trains toward startStation, matching how the
		// line screen paired the times.
		upStream.setText("开往" + endStation + "方向:" + upTime);
		downStream.setText("开往" + startStation + "方向:" + downTime);

		listView = (ListView) findViewById(R.id.listView1);
		// The header is added before any adapter is set, as ListView on older Android versions
		// requires.
		listView.addHeaderView(subwayHeaderView);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍后...");
		// The dialog is shown here because onStart adds nothing beyond super.
		progressDialog.show();
		queryStation(stationId);
	}

	private void queryStation(String stationId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("stationId", stationId);
		HttpUtil.post(ServerURL.url_getSwStationEntrance, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.i("SearchTicketsActivity", response.result);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response.result);
							// A reply missing results, stationEntranceInfo, lat or lng throws
							// before the list or the map changes, and a parse error toast is
							// shown.
							array = jsonObject.getJSONObject("results").getJSONArray("stationEntranceInfo");
							lat = jsonObject.getJSONObject("results").getDouble("lat");
							lng = jsonObject.getJSONObject("results").getDouble("lng");
							if (mAdapter == null) {
								mAdapter = new SubwayExitsAdapter(RailTransitStopInfoActivity.this, array);
								listView.setAdapter(mAdapter);
							} else {
								mAdapter.datasetChanged(array);
							}

							LogUtils.i("lat-->" + lat + "lng-->" + lng);
							// Uses the same microdegree conversion as the default centre; zoom 19
							// is closer than the initial 14.
							GeoPoint stationPoint = new GeoPoint(
									(int) (lat * 1E6), (int) (lng * 1E6));
							mMapController.setCenter(stationPoint);// 设定地图中心点
							mMapController.setZoom(19);

						} catch (JSONException e) {
							e.printStackTrace();
							showShortToast("数据解析错误");
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						exception.printStackTrace();
						showShortToast("网络链接错误"+msg);
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		}
	}
}
