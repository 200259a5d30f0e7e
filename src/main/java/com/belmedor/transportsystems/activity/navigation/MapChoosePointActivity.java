/*
 * Lets the user pick a point on a Baidu map and returns it as a route endpoint to the caller. The
 * map is centred on AppContext.geoPoint, or AppContext.defaultpoint when that is null. Only when
 * the "flag" extra is 4 does the activity show the address panel and a MyIcon overlay. In that
 * mode every touch-up takes the point at MyIcon's pixel position into currentPt and starts a
 * reverse-geocode lookup; the search listener then writes the address into tv_address. The change
 * button packs currentPt and that address into an MKPlanNode, returns it as JSON with result code
 * 999, and refuses while the lookup text is still showing.
 */
package com.belmedor.transportsystems.activity.navigation;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.view.MyIcon;

import java.util.List;

/**
 * 地图选点
 * 
 */
public class MapChoosePointActivity extends BaseActivity implements View.OnClickListener {

	View popView;

	Button btnBack;
	Button btnMapReset;

	MapView mapView;
	MyOverlay mOverlay;
	TextView tvTitle;
	

	Drawable drawableDefault;
	Drawable drawableLocation;
	Drawable drawableStart;
	Drawable drawableEnd;

	int flag;
	AppContext app;
	private int startOrEnd;

	private Button btn_change;

	private TextView tv_address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_choose_point);
		app = (AppContext) this.getApplication();
		// Creates and initializes the shared BMapManager once if no other screen has done so;
		// MKSearch.init in initListener depends on it existing.
		if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(getApplicationContext());
			AppContext.mBMapManager.init(new AppContext.MyGeneralListener());
		}
		getViews();
		init();
	}

	@Override
	protected void onPause() {
		// Lifecycle calls are forwarded to the map view so its state follows the activity's.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		tvTitle.requestFocus();
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	private void getViews() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnMapReset = (Button) findViewById(R.id.btn_mapreset);
		mapView = (MapView) findViewById(R.id.mapview);
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}
	private GeoPoint currentPt;
	List<String> stationName;
	private void init() {
		mapView.getController().enableClick(true);
		mapView.setBuiltInZoomControls(true);
		// Prefers the last known position and falls back to the default point, so the map always
		// has a centre.
		mapView.getController().setZoom(14);
		if(AppContext.geoPoint != null){
			currentPt = AppContext.geoPoint;
		}else{
			currentPt = AppContext.defaultpoint;
		}
		mapView.getController().setCenter(currentPt);
		btnBack.setOnClickListener(this);
		btnMapReset.setOnClickListener(this);

		// 加载标注图标资源
		drawableDefault = getResources().getDrawable(R.drawable.iconmarka);
		drawableLocation = getResources().getDrawable(R.drawable.start_detail);
		drawableStart = getResources().getDrawable(R.drawable.start);
		drawableEnd = getResources().getDrawable(R.drawable.end);

		// 初始化弹出泡泡
		pop = new PopupOverlay(mapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				// Tapping the popup bubble just hides it.
				pop.hidePop();
			}
		});

		Intent intent = getIntent();
		// 根据传值进行不同的处理
		flag = intent.getIntExtra("flag", -1);
		switch (flag) {
		case 4:
			
			tvTitle.setText("地图选点");
			tv_address = (TextView) findViewById(R.id.tv_address);
			btn_change = (Button) findViewById(R.id.btn_change);
			btn_change.setOnClickListener(this);
			findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_location).setVisibility(View.VISIBLE);
			
			// Passed back unchanged in the result so the caller knows which endpoint (start or
			// end) was chosen; it defaults to 0.
			startOrEnd = intent.getIntExtra("startorend", 0);
			MyIcon mi = new MyIcon(this);
			this.getWindow().addContentView(mi,
					new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
			// Must run before reverseGeocode on the next line, because initListener is where
			// mSearch is created and given its listener.
			initListener();
			mSearch.reverseGeocode(currentPt);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_change:

			if (flag == 4) {

				// Ignores the tap while the "loading location" placeholder set by the touch
				// listener is shown, so a point is never returned with placeholder text as its
				// name.
				if (!tv_address.getText().toString().equals("获取位置信息中...")) {
					MKPlanNode planNode = new MKPlanNode();
					planNode.name = tv_address.getText().toString();
					planNode.pt = currentPt;
					Intent intent = new Intent();
					intent.putExtra("fragmenttag", "busChangeFragment");
					intent.putExtra("startorend", startOrEnd);
					// The plan node goes to the caller as a Gson JSON string; the receiver has to
					// deserialize it back into MKPlanNode.
					intent.putExtra("name", new Gson().toJson(planNode));
					setResult(999, intent);
					finish();
				}

			}
			break;

		case R.id.btn_mapreset:
			switch (flag) {
			case 4:
				double cLat = 34.75;
				double cLon = 113.66;
				// Degrees are scaled to the integer 1E6 units GeoPoint takes and truncated, so
				// 34.75 becomes 34750000 and 113.66 becomes 113660000.
				GeoPoint p = new GeoPoint((int) (cLat * 1E6), (int) (cLon * 1E6));
				// The reset applies the same rule as init: last known position first, then this
				// fixed fallback. It re-centres the map and looks up the address again.
				if(AppContext.geoPoint != null){
					currentPt = AppContext.geoPoint;
				}else{
					currentPt = p;
				}
				mapView.getController().setCenter(currentPt);
				mSearch.reverseGeocode(currentPt);
				break;
			default:
				break;
			}
			break;
		}

	}

	private MKSearch mSearch;

	private void initListener() {
		mSearch = new MKSearch();
		mSearch.init(AppContext.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {

			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Failed or empty lookups leave the previous address text in place.
				if (error != 0 || res == null) {
					return;
				}
				// 1: reverse geocoding result
				if (res.type == 1) {
					tv_address.setText(res.strAddr);
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {

			}

		});
		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// On finger release, the map point under MyIcon's static pixel coordinates w
					// and h becomes the new selection. The label is set to the placeholder until
					// onGetAddrResult replaces it.
					currentPt = mapView.getProjection().fromPixels(MyIcon.w, MyIcon.h);
					tv_address.setText("获取位置信息中...");
					mSearch.reverseGeocode(currentPt);
				}
				// Returning false leaves the event unconsumed, so the map still handles its own
				// drag and zoom gestures.
				return false;
			}
		});

	}

	private OverlayItem mCurItem = null;
	private PopupOverlay pop;
	GeoPoint point0 = null;

	/**
	 * 自定义覆盖物
	 * 
	 */
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			// Tapping a marker stores it as the current item and shows its title in a popup
			// anchored at the marker's point, offset by 32.
			mCurItem = getItem(index);
			popView = getLayoutInflater().inflate(R.layout.popview, null);
			TextView tv = (TextView) popView.findViewById(R.id.textcache);
			tv.setText(mCurItem.getTitle());
			pop.showPopup(popView, mCurItem.getPoint(), 32);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (pop != null) {
				pop.hidePop();
			}
			// A tap on empty map closes any open popup and returns false so the tap is not
			// consumed.
			return false;
		}

	}

	protected boolean isRouteDisplayed() {
		return false;
	}
}
