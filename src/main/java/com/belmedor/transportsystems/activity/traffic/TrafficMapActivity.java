/*
 * Shows a Baidu map with the live traffic layer, centred and marked at the stored location or a
 * default point, and keeps an address search box in step with the map. Typing in the box starts a
 * suggestion search in a fixed city. Picking a suggestion starts a POI search, and the map
 * recentres on the first result that has a point. A long press or the end of a map drag
 * reverse-geocodes that point and writes the address back into the box. All searches share one
 * `MKSearch`, created in `initMap`, and their results arrive on `SearchListener`, which also
 * resets the spinner and delete-button state.
 */
package com.belmedor.transportsystems.activity.traffic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapStatus;
import com.baidu.mapapi.map.MKMapStatusChangeListener;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRouteAddrResult;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class TrafficMapActivity extends BaseActivity implements View.OnClickListener{

	private MapView mMapView = null;
	private ItemizedOverlay mOverlay = null;
	private MapController mMapController = null;
	private AppContext app;
	/**
	 * Zoom level used at start-up and again each time the map is recentred on the user or a search
	 * result.
	 */
	private float mapZoom = 14;
	AutoCompleteTextView actv;
	ProgressBar progressBar;
	ImageButton deleteBtn;
	MKSearch mSearch;
	/**
	 * Point most recently sent for reverse geocoding or returned by it. It is set at start-up, on
	 * a long press, when a drag ends and when an address result arrives.
	 */
	GeoPoint currentPt;
	
	private GeoPoint point;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AppContext)this.getApplication();
		// The map manager is held in a static field and created once, before `setContentView`
		// inflates the layout holding the map view, then reused by later launches.
		if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(getApplicationContext());
			AppContext.mBMapManager.init(new AppContext.MyGeneralListener());
		}
		setContentView(R.layout.activity_traffic_map);
		initView();
		initQueryLayout();
		initMap();
		// Must run after `initMap`, because it adds its overlay to the `mMapView` set there.
		showCurrentLocation();
	}
	
	@Override
	protected void onPause() {
		// The map view is paused and resumed along with the activity so that its rendering follows
		// the activity lifecycle.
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
		// The search object is created in `initMap`, so teardown assumes `onCreate` has completed.
		mSearch.destory();
		super.onDestroy();
	}
	
	/**
	 * 显示当前位置
	 */
	private void showCurrentLocation(){
		// The overlay's default drawable is overridden for this item by `setMarker` below.
		mOverlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.icon_gcoding), mMapView);
		
		// Falls back to `AppContext.defaultpoint` whenever no location has been stored, the same
		// rule used in `requestLoc` and `initMap`.
		OverlayItem item = new OverlayItem(AppContext.geoPoint != null ? AppContext.geoPoint : AppContext.defaultpoint, "当前位置", "");
		item.setMarker(this.getResources().getDrawable(R.drawable.icon_geo));
		mOverlay.addItem(item);
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
	}
	
	/**
	 * Only switches the box into its busy state and hides the keyboard. It starts no search
	 * itself.
	 */
	public void queryCenter(View v){
		progressBar.setVisibility(View.VISIBLE);
		deleteBtn.setVisibility(View.GONE);
		AppUtil.closeSoftInput(this);
	}
	
	public void requestLoc(View v){
		// Recentres on the stored location or the default point and restores the standard zoom,
		// undoing any panning or zooming by the user.
		mMapController.animateTo(AppContext.geoPoint != null ? AppContext.geoPoint : AppContext.defaultpoint);
		mMapController.setZoom(mapZoom);
	}
	
	
	/**
	 * 初始化标题栏
	 */
	public void initView() {
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		TextView tv = (TextView)findViewById(R.id.text_content);
		tv.setText("路况");
		Button btn = (Button) findViewById(R.id.btnLeft);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);
	}
	
	private void initQueryLayout(){
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		deleteBtn = (ImageButton)findViewById(R.id.deleteBtn);
		deleteBtn.setOnClickListener(this);
		actv = (AutoCompleteTextView)findViewById(R.id.query_et);
		actv.addTextChangedListener(watcher);
		actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The text of the picked row comes from the adapter at the clicked position, so
				// positions must match the adapter set by the latest suggestion result. The answer
				// arrives in `onGetPoiResult`.
				mSearch.poiSearchInCity("郑州", actv.getAdapter().getItem(position).toString());
				progressBar.setVisibility(View.VISIBLE);
				deleteBtn.setVisibility(View.GONE);
				AppUtil.closeSoftInput(context);
			}
		});
	}
	
	/**
	 * 地址搜索
	 * @param t 关键字
	 */
	public void searchResult(String t) {
		MKPlanNode stNode = new MKPlanNode();
		stNode.name = t.toString();
		// The answer arrives in `onGetSuggestionResult`, which hides the spinner again and may
		// fill the drop-down.
		mSearch.suggestionSearch(t.toString(), "郑州");
		progressBar.setVisibility(View.VISIBLE);
		deleteBtn.setVisibility(View.GONE);
	}
	
	List<String> likeStartStationDate = new ArrayList<String>();
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Empty text, for example after the delete button clears the box, starts no search.
			if(s.length()>0){
				searchResult(s.toString());
			}
		}
	};
	
	/**
	 * 地图初始化
	 */
	private void initMap(){
		mMapView = (MapView)findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(mapZoom);
		mMapView.setBuiltInZoomControls(true);
		//显示路况
		mMapView.setTraffic(true);
		if (AppContext.geoPoint != null) {
			mMapController.setCenter(AppContext.geoPoint);
			currentPt = AppContext.geoPoint;
		}else{
			mMapController.setCenter(AppContext.defaultpoint);
			currentPt = AppContext.defaultpoint;
		}
		
		//地图搜索
		mSearch = new MKSearch();
		// One listener receives every kind of result from this search object. Only the address,
		// POI, suggestion and walking-route callbacks act on them.
		mSearch.init(AppContext.mBMapManager, new SearchListener());
		

		//根据地图坐标点获取地址信息
		mSearch.reverseGeocode(currentPt);
		mMapView.refresh();
		// 注册地图点击事件监听器
		mMapView.regMapTouchListner(new MKMapTouchListener() {
			@Override
			public void onMapClick(GeoPoint point) {
			}

			@Override
			public void onMapDoubleClick(GeoPoint point) {
			}

			// 地图长按事件监听
			@Override
			public void onMapLongClick(GeoPoint point) {
				currentPt = point;
				mMapView.refresh();
				// The map is not recentred here. Only `currentPt` and, through the address result,
				// the text in the box follow the pressed point.
				mSearch.reverseGeocode(point);
			}
		});
		
		mMapView.regMapViewListener(AppContext.mBMapManager,
				new MKMapViewListener() {

					@Override
					public void onMapMoveFinish() {
						// After each drag the new centre is reverse-geocoded, so the box keeps
						// showing the address under the map centre.
						GeoPoint mapCenter = mMapView.getMapCenter();
						currentPt = mapCenter;
						mSearch.reverseGeocode(mapCenter);
					}

					@Override
					public void onGetCurrentMap(Bitmap arg0) {

					}

					@Override
					public void onMapLoadFinish() {

					}

					@Override
					public void onMapAnimationFinish() {

					}

					@Override
					public void onClickMapPoi(MapPoi poiItem) {

					}
				});
		
		mMapView.regMapStatusChangeListener(statusChangeListener);
	}
	
	MKMapStatusChangeListener statusChangeListener = new MKMapStatusChangeListener() {
		@Override
		public void onMapStatusChange(MKMapStatus arg0) {
			
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.deleteBtn:
			// Clearing fires the watcher with length 0, which starts no search.
			actv.setText("");
			deleteBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public class SearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// Failed or empty lookups change nothing, so the box keeps its previous text.
			if (error != 0 || res == null) {
				return;
			}
			// 1: 反地理编码结果
			if (res.type == 1) {
				// The watcher is detached while the box is filled programmatically. Otherwise
				// `setText` would start a suggestion search for the address just received. It is
				// re-attached straight afterwards.
				actv.removeTextChangedListener(watcher);
				currentPt = res.geoPt;
				String addr = res.strAddr;
				// An address beginning with the fixed province-and-city prefix keeps only the text
				// after it. `replace` removes every occurrence of the prefix, not only the leading
				// one.
				if(addr.startsWith("河南省郑州市")){
					addr = addr.replace("河南省郑州市", "");
				}
				actv.setText(addr);
				deleteBtn.setVisibility(View.VISIBLE);
				actv.addTextChangedListener(watcher);
			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			// Busy state is cleared before the result is inspected, so the spinner disappears on
			// both success and failure.
			progressBar.setVisibility(View.GONE);
			if(actv.getText().length()>0){
				deleteBtn.setVisibility(View.VISIBLE);
			}
			if (error != 0 || res == null) {
				// Duration 1 is `Toast.LENGTH_LONG`.
				Toast.makeText(context, "未找到地址", 1).show();
				return;
			} else if (res.getCurrentNumPois() > 0) {
				// 遍历所有poi，找到第一个有坐标的poi并移动地图到该点
				for (MKPoiInfo poi : res.getAllPoi()) {
					if (poi.pt != null) {
						mMapController.setZoom(mapZoom);
						mMapController.setCenter(poi.pt);
						progressBar.setVisibility(View.GONE);
						if(actv.getText().length()>0){
							deleteBtn.setVisibility(View.VISIBLE);
						}
						break;
					}
				}
			} else if (res.getCityListNum() > 0) {
				String strInfo = "在";
				for (int i = 0; i < res.getCityListNum(); i++) {
					strInfo = strInfo + res.getCityListInfo(i).city + ",";
				}
				strInfo = strInfo + "找到结果";
				Toast.makeText(context, strInfo, 1).show();
			}
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			// The list is refilled on every result, and each adapter gets its own copy, so an empty
			// result leaves the shown suggestions and their onItemClick positions as they were.
			likeStartStationDate.clear();
			if (res != null) {
				ArrayList<MKSuggestionInfo> stPois = res.getAllSuggestions();
				if (stPois != null && stPois.size() > 0) {
					for (MKSuggestionInfo poiInfo : stPois) {
						likeStartStationDate.add(poiInfo.key);
					}
				}
			}else{
				// A null result shows a failure toast. The list stays empty, so the adapter is not
				// replaced.
				progressBar.setVisibility(View.INVISIBLE);
				if(actv.getText().length()>0){
					deleteBtn.setVisibility(View.VISIBLE);
				}
				showShortToast("查询失败");
			}
			if(likeStartStationDate.size()>0){
				actv.setAdapter(new ArrayAdapter<String>(context, R.layout.adapter_buschoose, R.id.textView1, new ArrayList<String>(likeStartStationDate)));
				actv.showDropDown();
			}
			// Runs on every path, so the spinner is always hidden once suggestions return, and the
			// delete button reappears only if there is text to clear.
			progressBar.setVisibility(View.INVISIBLE);
			if(actv.getText().length()>0){
				deleteBtn.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int arg1) {
			LogUtils.i("error---->"+arg1);
			//起点或终点有歧义
			try{
				if (res != null) {
					GeoPoint pt;
					// With no plan for the first route, the route's address result is used
					// instead, and a point is chosen from its start candidates.
					MKRoutePlan plan = res.getPlan(0);
					if(plan==null){
						MKRouteAddrResult routeAddrResult = res.getAddrResult();
						ArrayList<MKPoiInfo> mStartPoiList = routeAddrResult.mStartPoiList;
						int i = 0;
						for (MKPoiInfo mkPoiInfo : mStartPoiList) {
							if(mkPoiInfo.address.length()!=9){
								continue;
							}
							String address = mkPoiInfo.address;
							boolean contains1 = address.contains("上街区");
							boolean contains2 = address.contains("巩义市");
							boolean contains3 = address.contains("新郑市");
							boolean contains4 = address.contains("登封市");
							boolean contains5 = address.contains("新密市");
							boolean contains6 = address.contains("荥阳市");
							boolean contains7 = address.contains("中牟县");
							if(!contains1&&!contains2&&!contains3&&!contains4&&!contains5&&!contains6&&!contains7){
								break;
							}
							i++;
						}
						pt = mStartPoiList.get(i).pt;
					}else{
						// With a plan, the map centres on the start point of its first route.
						MKRoute route = plan.getRoute(0);
						pt = route.getStart();
					}
					mMapController.setZoom(mapZoom);
					mMapController.setCenter(pt);
					progressBar.setVisibility(View.GONE);
					if(actv.getText().length()>0){
						deleteBtn.setVisibility(View.VISIBLE);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}

}
