/*
 * Shows a station's exits in a list under a text header and centres a map on the station. Both the
 * exits array and the GeoPoint are read from AppContext.objMap under "stationEntranceInfo" and
 * "stationPoint", so they must be stored there before this screen starts. initMap must run before
 * initView, because initView moves the map through the controller that initMap obtains.
 */
package com.belmedor.transportsystems.activity.railtransit;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.SubwayExitsAdapter;
import com.belmedor.transportsystems.base.BaseActivity;

import org.json.JSONArray;

public class SubwayExitMapActivity extends BaseActivity implements
		View.OnClickListener {
	ListView listView;

	// 声明百度地图变量
	private MapView mMapView = null;
	private MapController mMapController = null;
	double cityLon = 113.663221;
	double cityLat = 34.7568711;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext application = (AppContext) this.getApplication();
		// The map manager is created before the layout that holds the map view is inflated.
		if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(getApplicationContext());
			AppContext.mBMapManager.init(new AppContext.MyGeneralListener());
		}
		setContentView(R.layout.activity_subway_exit_map);
		initMap();
		initView();
	}

	private void initView() {
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.text_content)).setText("轨道交通");

		TextView headTextView = new TextView(this);
		headTextView.setText("出口信息:");
		headTextView.setTextColor(0xFF5CB0C0);
		listView = (ListView) findViewById(R.id.listView1);
		listView.addHeaderView(headTextView);
		// Values in objMap are cast directly, so an entry of another type throws
		// ClassCastException.
		JSONArray lineArray = (JSONArray) AppContext.objMap.get("stationEntranceInfo");
		GeoPoint stationPoint = (GeoPoint) AppContext.objMap.get("stationPoint");
		// 设置地图中心点
		mMapController.setCenter(stationPoint);
		// Replaces the default centre and zoom 14 set in initMap with the station position at zoom
		// 18.
		mMapController.setZoom(18);
		listView.setAdapter(new SubwayExitsAdapter(SubwayExitMapActivity.this,
				lineArray));
	}

	private void initMap() {
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		mMapView.setBuiltInZoomControls(true);// 显示缩放控件
		// 设置地图中心点
		GeoPoint p = new GeoPoint((int) (cityLat * 1E6), (int) (cityLon * 1E6));
		mMapController.setCenter(p);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		// initMap sets mMapView during onCreate, so these lifecycle calls run without the null
		// checks the stop screen uses.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}
}
