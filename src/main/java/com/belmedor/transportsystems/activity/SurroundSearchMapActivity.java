/*
 * Shows a map centred on the stored location, or the default point when there is none, and runs a
 * nearby POI search for the keyword given in the launching intent. onCreate makes sure the shared
 * BMapManager exists, then calls initMap, initView and initEvent in that order: mSearch must exist
 * before initMap hands it to MyPoiOverlay, and initEvent uses the progressBar that initView finds.
 * Search results arrive in the MKSearchListener set up in initEvent, which rebuilds the overlays
 * and zooms to the results. Tapping a POI calls selectPoi to show the shared popup bubble, and map
 * clicks or taps on the centre overlay hide it.
 */
package com.belmedor.transportsystems.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapTouchListener;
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
import com.belmedor.transportsystems.view.MyIcon;

import java.util.ArrayList;
import java.util.List;

public class SurroundSearchMapActivity extends BaseActivity implements
		View.OnClickListener {

	private MapView mMapView = null;
	private MKSearch mSearch = null;

	private AppContext app;
	private GeoPoint nearbypoint;
	private List<String> list = new ArrayList<String>();
	private ProgressBar progressBar;

	private PopupOverlay pop; // 弹出泡泡图层，浏览节点时使用
	private View popView; // 点击站点时弹出气泡视图
	private OverlayItem item;
	private MyOverlay mOverlay;

	private MyIcon mi;

	private MyPoiOverlay poiOverlay;
	private ArrayList<MKPoiInfo> poinInfoList;
	private String searchText = "公交站";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AppContext) this.getApplication();
		// BMapManager is a static on AppContext shared across activities, so it is created and
		// initialised only once, and here before setContentView inflates the layout holding the
		// MapView.
		if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(getApplicationContext());
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			AppContext.mBMapManager.init(new AppContext.MyGeneralListener());
		}

		setContentView(R.layout.activity_surroundsearch);

		// nearbypoint is the centre for every search in this activity, and the centre marker is
		// drawn here too.
		if (AppContext.geoPoint != null) {
			nearbypoint = AppContext.geoPoint;
		} else {
			nearbypoint = AppContext.defaultpoint;
		}
		// The search object exists from here on, but it only gets its listener and manager in
		// initEvent.
		mSearch = new MKSearch();

		initMap(); // 步骤1：初始化地图
		initView();
		// 步骤2：初始化控件
		initEvent(); // 步骤3：注册搜索事件
	}

	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode,
			Intent aData) {
		super.onActivityResult(aRequestCode, aResultCode, aData);
		// Result code 100 carries a new keyword in the extras; this search uses a 1000 radius, not
		// the 150000 of the first search.
		if (aResultCode == 100) {
			String keyword = aData.getExtras().getString("keyword");
			mSearch.poiSearchNearBy(keyword, nearbypoint, 1000);
			progressBar.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		((TextView) findViewById(R.id.text_content)).setText("便民搜索");
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		popView = getLayoutInflater().inflate(R.layout.map_popup, null);

		Button queryBtn = (Button) findViewById(R.id.search_query);
		searchEdit = (TextView) findViewById(R.id.search_edit);
		searchEdit.setOnClickListener(this);
		queryBtn.setOnClickListener(this);
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);

		mMapView.getController().enableClick(true);
		mMapView.setLongClickable(true);
		mMapView.getController().setZoom(16);
		mMapView.setBuiltInZoomControls(true);
		mMapView.getController().enableClick(true);

		if (AppContext.geoPoint != null) {
			mMapView.getController().setCenter(AppContext.geoPoint);
		} else {
			mMapView.getController().setCenter(AppContext.defaultpoint);
		}

		poiOverlay = new MyPoiOverlay(this, mMapView, mSearch);

		// mOverlay holds only the centre marker, drawn with the icon_geo drawable; onGetPoiResult
		// adds it back after every clear, so it survives each search.
		mOverlay = new MyOverlay(getResources().getDrawable(
				R.drawable.iconmarka), mMapView);
		item = new OverlayItem(nearbypoint, "中心点", "");
		item.setMarker(getResources().getDrawable(R.drawable.icon_geo));
		mOverlay.addItem(item);
		mMapView.getOverlays().add(mOverlay);

		// Tapping the bubble itself just hides it.
		pop = new PopupOverlay(mMapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				pop.hidePop();
			}
		});

		mMapView.regMapTouchListner(new MKMapTouchListener() {

			@Override
			public void onMapLongClick(GeoPoint point) {
			}

			@Override
			public void onMapDoubleClick(GeoPoint point) {

			}

			@Override
			public void onMapClick(GeoPoint point) {
				pop.hidePop();
			}
		});

		mMapView.refresh();

		// 获取截图对象
		mi = new MyIcon(this);
		// 设置截图范围(这里添加在最顶层，范围为全屏)
		this.getWindow().addContentView(mi,
				new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT));
		mi.setVisibility(View.GONE);
	}

	/**
	 * 注册搜索事件
	 */
	private void initEvent() {
		// Only POI results are handled; the other callbacks do nothing.
		mSearch.init(AppContext.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {

				progressBar.setVisibility(View.INVISIBLE);
				// Clearing removes the POI overlay from the previous search before the centre
				// marker is put back.
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(mOverlay);

				// On an error or null result the map is redrawn with just the centre marker, a
				// toast is shown, and nothing else changes.
				if (error != 0 || res == null) {
					mMapView.refresh();
					Toast.makeText(SurroundSearchMapActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();

					return;
				}
				int perSize = res.getCurrentNumPois();
				// A result with zero POIs leaves only the centre marker in the overlay list, with
				// no toast.
				if (perSize > 0) {
					poiOverlay.setData(res.getAllPoi());
					mMapView.getOverlays().add(poiOverlay);
					mMapView.refresh();
					list.clear();

					poinInfoList = res.getAllPoi();
					for (MKPoiInfo poiInfo : poinInfoList) {
						list.add(poiInfo.name);
					}

					// 根据POI站点计算地图的缩放范围和中心
					MyOverlay tempOverlay = new MyOverlay(getResources()
							.getDrawable(R.drawable.iconmarka), mMapView);
					for (MKPoiInfo poiInfo : res.getAllPoi()) {
						OverlayItem tempItem = new OverlayItem(poiInfo.pt, "",
								"");
						tempOverlay.addItem(tempItem);
					}

					mMapView.getController().zoomToSpan(
							tempOverlay.getLatSpanE6(),
							tempOverlay.getLonSpanE6());
					mMapView.getController().animateTo(tempOverlay.getCenter());

				}

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result,
					int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult aRes,
					int aError) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult aRres,
					int aError) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo result, int error) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult aResult, int aError) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult aRes,
					int aError) {

			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {

			}

		});
		// The intent keyword replaces the default searchText, and the first search uses the wide
		// 150000 radius around nearbypoint.
		searchText = getIntent().getStringExtra("keyword");
		mSearch.poiSearchNearBy(searchText, nearbypoint, 150000);
		progressBar.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onPause() {
		// Any open bubble is hidden when the activity goes to the background.
		mMapView.onPause();
		if (pop != null) {
			pop.hidePop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The map view and search object are released along with the activity.
		mMapView.destroy();
		mSearch.destory();
		super.onDestroy();
	}

	@Override
	public void onClick(View aView) {

		// The back button and the search field both close the activity; the query button only
		// shows a toast.
		switch (aView.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.search_edit: {
			finish();
			break;
		}
		case R.id.search_query: {
			showShortToast("输入查询条件");
			break;
		}

		default:
			break;
		}

	}

	private MKPoiInfo selectInfo;
	TextView searchEdit;

	/**
	 * Hides and detaches any bubble that is showing, then fills the single shared popView with the
	 * POI's name, address and phone number. The bus-count view is hidden, and the bubble is shown
	 * anchored at the POI's point.
	 */
	private void selectPoi(MKPoiInfo aPoiInfo) {
		if (pop != null) {
			pop.hidePop();
			mMapView.removeView(popView);
		}

		mi.setVisibility(View.GONE);

		selectInfo = aPoiInfo;

		((TextView) popView.findViewById(R.id.station_name))
				.setText(selectInfo.name);
		((TextView) popView.findViewById(R.id.station_address)).setText("地址:"
				+ selectInfo.address);
		((TextView) popView.findViewById(R.id.station_bus_name))
				.setText(selectInfo.phoneNum);
		// 公交线路条数隐藏
		((View) popView.findViewById(R.id.bus_num)).setVisibility(View.GONE);

		pop.showPopup(
				popView,
				selectInfo.pt,
				42);
	}

	/**
	 * Tapping an item of the POI overlay passes that POI to selectPoi; returning true marks the
	 * tap as handled.
	 */
	class MyPoiOverlay extends PoiOverlay {

		MKSearch mSearch;

		public MyPoiOverlay(Activity activity, MapView mapView, MKSearch search) {
			super(activity, mapView);
			this.mSearch = search;
		}

		@Override
		protected boolean onTap(int index) {

			selectPoi(getPoi(index));

			return true;
		}
	};

	// 重写ItemizedOverlay类
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);

		}

		/**
		 * A tap on the centre marker is consumed without showing anything.
		 */
		public boolean onTap(int index) {

			return true;
		}

		/**
		 * A tap elsewhere on the map hides the bubble and returns false, so the tap is not
		 * consumed.
		 */
		public boolean onTap(GeoPoint pt, MapView mMapView) {

			if (pop != null) {
				pop.hidePop();
			}

			return false;
		}

	}

	/**
	 * The view must be a Button, because its label becomes the search keyword; the search uses the
	 * 1000 radius and closes any open bubble.
	 */
	public void click(View view) {
		searchText = ((Button) view).getText().toString();

		mSearch.poiSearchNearBy(searchText, nearbypoint, 1000);
		if (pop != null) {
			pop.hidePop();
			mMapView.removeView(popView);
		}
		progressBar.setVisibility(View.VISIBLE);
	}
}
