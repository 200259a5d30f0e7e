/*
 * Draws the first route of a stored driving plan on a Baidu map. The shared BMapManager is created
 * if missing before the map layout is inflated, then the map is centred on fixed coordinates at
 * zoom 14. After a 300 ms delay the route overlay is added, the map zooms to fit it and animates
 * to the route start. The plan and route result come from AppContext.objMap under "routePlan" and
 * "routeResult", and the MapView follows the activity's pause, resume and destroy calls.
 */
package com.belmedor.transportsystems.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;

/**
 * 自驾查询路线地图显示
 */
public class SelfDrivingRouteOnMap extends BaseActivity implements View.OnClickListener{
	
	private  MapView mMapView =null;													//mapView 地图主控件
    private  MapController mMapController =null;
    
    double cityLon = 113.663221;
	double cityLat = 34.7568711;	
	MKRoutePlan plan;
	MKDrivingRouteResult routeResult;
	RouteOverlay routeOverlay = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext app = (AppContext) this.getApplication();
		// The manager lives in a static AppContext field, so it is created at most once and before
		// setContentView inflates the layout that holds the map view.
		if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(getApplicationContext());
			AppContext.mBMapManager.init(new AppContext.MyGeneralListener());
		}
		setContentView(R.layout.activity_self_driving_route);
		initView();
		initMap();
	}
	private void initView() {
		((TextView) findViewById(R.id.text_content)).setText("自驾查询");
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
	}
	
	private void initMap() {
		// Both entries must already be in objMap; the delayed task reads plan.getRoute(0) and
		// routeResult.getStart().
		plan =(MKRoutePlan) AppContext.objMap.get("routePlan");
		routeResult =(MKDrivingRouteResult) AppContext.objMap.get("routeResult");
		//获取地图控件应用
		
		mMapView =(MapView)findViewById(R.id.bmapView);
		mMapController =mMapView.getController();
		mMapController.enableClick(true);	
		mMapController.setZoom(14);
		//显示内置缩放控件
		mMapView.setBuiltInZoomControls(true);
		
		// Degrees are scaled by 1E6 and truncated to the integer E6 form GeoPoint takes.
		GeoPoint p = new GeoPoint((int)(cityLat * 1E6),(int)(cityLon * 1E6));
		mMapController.setCenter(p);//设置地图中心点
		// Runs 300 ms after setup; clearing the overlays first leaves only this route on the map.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				routeOverlay =new RouteOverlay(SelfDrivingRouteOnMap.this, mMapView);
				routeOverlay.setData(plan.getRoute(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
				// Zooms to the overlay's latitude and longitude span so the whole route fits on
				// screen.
				mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(routeResult.getStart().pt);
			}
		}, 300);
	}
	@Override
	protected void onPause() {
		// The map view is paused and resumed before the superclass calls and destroyed with the
		// activity.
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;

		default:
			break;
		}
	}
	
}
