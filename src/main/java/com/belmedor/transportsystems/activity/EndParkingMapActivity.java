/*
 * Shows a map centred on a stored end point, searches for parking lots within 5000 of it and draws
 * the results. onCreate makes sure the shared BMapManager exists, reads the end point from
 * AppContext.objMap, builds the map with an end marker and starts a nearby POI search.
 * SearchListener.onGetPoiResult receives the reply, keeps it in mkPoiResult and replaces the
 * overlays with the end marker plus a tappable overlay of the lots. Tapping a lot, or coming back
 * from another screen with a chosen index, shows its name, address and phone in one popup through
 * selectPoi.
 */
package com.belmedor.transportsystems.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;

/**
 * 终点附近停车场地图
 */
public class EndParkingMapActivity extends BaseActivity implements View.OnClickListener {

	MKSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	private MapView mMapView = null;// 地图View
	private MapController mMapController = null;// 地图控制
	private TextView call;
	private LinearLayout imgTip;
	private PopupOverlay pop;// 弹出泡泡图层，点击图标使用
	private View popView;// 泡泡view
	/**
	 * Set by onGetPoiResult; onActivityResult looks up the chosen lot in it by index.
	 */
	MKPoiResult mkPoiResult;// 显示的结果
	private MyOverlay mOverlay;
	/**
	 * The end-point marker item, kept in mOverlay.
	 */
	private OverlayItem item;
	// 终点
	private GeoPoint endPt;

	double cityLon = 113.663221;
	double cityLat = 34.7568711;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext app = (AppContext) this.getApplication();
		// The map manager lives on the application object and is created and initialised only
		// once. MKSearch.init below needs it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager.init(new AppContext.MyGeneralListener());
		}

		setContentView(R.layout.activity_taxi_map);
		// endPt must be read before initMap, which centres the map on it and places the end marker
		// there.
		endPt=(GeoPoint) AppContext.objMap.get("selfDrivingEndPt");
		initMap();
		initView();
		// 初始化搜索模块，注册搜索事件监听
		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new SearchListener());
		
		// The reply arrives asynchronously in SearchListener.onGetPoiResult.
		mSearch.poiSearchNearBy("停车场", endPt, 5000);
	}

	private void initView() {
		call=(TextView) findViewById(R.id.call);
		call.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.text_content);
		title.setText("终点停车场");
		Button btn = (Button) findViewById(R.id.btnRight);
		btn.setVisibility(View.GONE);
		btn = (Button) findViewById(R.id.btnLeft);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);
		View center = findViewById(R.id.icon_center);
		center.setVisibility(View.GONE);
		// Inflated once and reused for every popup that selectPoi shows.
		popView = this.getLayoutInflater().inflate(R.layout.map_popup, null);
		
		findViewById(R.id.query_layout).setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 100 together with requestCode 99 is handled. The "position" extra
		// indexes mkPoiResult, and the map zooms to 17 and centres on that lot before its popup
		// opens.
		if(resultCode ==100){
			if(requestCode ==99){
				int index=data.getExtras().getInt("position");
				MKPoiInfo info=mkPoiResult.getPoi(index);
	    	    mMapController.setZoom(17);
	    	    mMapController.animateTo(info.pt);
	    	    selectPoi(info);
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initMap() {
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		// 地图api的，地图的管理器， 比如设置动作
		mMapController = mMapView.getController();
		// 让地图有一个点击事件
		mMapController.enableClick(true);
		// 设置地图的缩放比例
		mMapController.setZoom(14);
		// 设置控件是否有放大 缩放的按键
		mMapView.setBuiltInZoomControls(true);
		// Centres the first view on the end point at zoom 14.
		mMapController.animateTo(endPt);
		// 覆盖物
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.iconmarka), mMapView);
		item = new OverlayItem(endPt, "中心点", "");
		item.setMarker(getResources().getDrawable(R.drawable.end));
		mOverlay.addItem(item);
		mMapView.getOverlays().add(mOverlay);
		// 泡泡 用于当一个 点击上面一个图片时 做出来的争气提示用户的窗口
		pop = new PopupOverlay(mMapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				// Tapping the popup only hides it.
				pop.hidePop();
			}
		});
		mMapView.refresh();
	}

	@Override
	protected void onPause() {
		// The MapView is told of each pause and resume so it follows the activity's lifecycle.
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
		// The search module is released and nulled before the map view is destroyed.
		if (mSearch != null) {
			mSearch.destory();
			mSearch = null;
		}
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

	/**
	 * 创建自己的覆盖物
	 */
	public class MyOverlay extends ItemizedOverlay {
		public MyOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			// A tap on the end marker is consumed without opening a popup.
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// Any other map tap hides an open popup. Returning false leaves the tap unconsumed.
			if (pop != null) {
				pop.hidePop();
			}
			return false;
		}
	}

	/**
	 * 选择Poi,点击标记物时，泡泡显示具体信息
	 * 
	 * @param info
	 *            the poi info
	 */
	private void selectPoi(MKPoiInfo info) {
		// 每一个气泡始终只能显示一个，如果当前显示一个气泡在移动到第二个上面 需要移除第一个
		if (pop != null) {
			pop.hidePop();
			mMapView.removeView(popView);
		}
		// The shared popView is filled with the lot's fields. bus_num is hidden, so only name,
		// address and phone appear, anchored at the lot's point.
		TextView name = (TextView) popView.findViewById(R.id.station_name); // 停车场名称
		name.setText(info.name);
		TextView address = (TextView) popView.findViewById(R.id.station_address); // 停车场地址
		address.setText("地址:"+info.address);
		TextView station_buses = (TextView) popView.findViewById(R.id.station_bus_name); // 停车场电话
		station_buses.setText(info.phoneNum);
		popView.findViewById(R.id.bus_num).setVisibility(View.GONE);
		pop.showPopup(popView, info.pt, 42);
	}

	class MyPoiOverlay extends PoiOverlay {

		MKSearch mSearch;

		public MyPoiOverlay(Activity activity, MapView mapView, MKSearch search) {
			super(activity, mapView);
			mSearch = search;
		}

		@Override
		protected boolean onTap(int i) {
			// The tapped index is mapped to its POI in this overlay's data.
			EndParkingMapActivity.this.selectPoi(this.getPoi(i));
			return true;
		}
	}

	public class SearchListener implements MKSearchListener {

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			// 错误号可参考MKEvent中的定义
			if (error != 0 || res == null) {
				Toast.makeText(EndParkingMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			mkPoiResult = res;
			// 找到地点,找到地址,找到公交信息
			if (res.getCurrentNumPois() > 0) {
				// 清楚屏幕中所有的overlay
				MyPoiOverlay poiOverlay = new MyPoiOverlay(EndParkingMapActivity.this, mMapView, mSearch);
				poiOverlay.setData(res.getAllPoi());
				// Clearing removes any earlier lot overlay. mOverlay is added back first so the
				// end marker stays, below the lots.
				mMapView.getOverlays().clear();

				mMapView.getOverlays().add(mOverlay);

				mMapView.getOverlays().add(poiOverlay);

				// 缩放地图以显示停车场覆盖物
				mMapController.zoomToSpan(poiOverlay.getLatSpanE6(), poiOverlay.getLonSpanE6());

				mMapView.refresh();
				return;
			} else if (res.getCityListNum() > 0) {
				// 搜索不到结果的时候提醒搜索哪个地方的时候有结果
				String strInfo = "在";
				// Builds, for example with cities A and B, the message "在A,B,找到结果", trailing comma
				// included. With no POIs and no city list, nothing is shown.
				for (int i = 0; i < res.getCityListNum(); i++) {
					strInfo += res.getCityListInfo(i).city;
					strInfo += ",";
				}
				strInfo += "找到结果";
				Toast.makeText(EndParkingMapActivity.this, strInfo, Toast.LENGTH_LONG).show();
				return;
			}
		}

		/**
		 * The remaining callbacks are empty because this screen starts only a POI search.
		 */
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {

		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult res, int type, int error) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult res, int error) {

		}

	}

}
