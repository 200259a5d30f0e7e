/*
 * Puts one of three map modes on a Baidu MapView, chosen in onCreate by the "flag" extra: a route
 * line with station markers, a set of station markers, or a centre pin for picking a point. Any
 * other flag just centres on the user. Server coordinates go through toBaidu before they reach an
 * overlay. Both marker modes go through addStations, which adds a StationOverlay and frames the
 * map, and tapping a marker shows its title in the shared PopupOverlay. In picking mode MKSearch
 * reverse-geocodes the map centre after each touch ends, AddressListener writes the address, and
 * the confirm button broadcasts the point and closes the screen.
 */
package com.belmedor.transportsystems.activity;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.LonLatInfo;
import com.belmedor.transportsystems.info.StationInfo;
import com.belmedor.transportsystems.util.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 地图显示。flag 1：线路走向与站点（line、latlon、station、latlon_station、defaultPosition）；
 * flag 2：站点（stationinfos，站点列表的 JSON）；flag 4：地图选点（startorend），选中的点广播给换乘界面。
 * 服务器给的坐标为 GPS 坐标，显示前转为百度坐标。
 */
public class MapDisplayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shown while a reverse geocode is pending; onClick compares the label with this exact text to
	 * ignore the confirm button until the result arrives.
	 */
	private static final String LOADING_ADDRESS = "获取位置信息中...";

	private MapView mapView;
	private TextView titleTV;
	private TextView addressTV;
	/**
	 * One popup is shared by all markers, so showing a station replaces the previous bubble.
	 */
	private PopupOverlay pop;
	/**
	 * Created only in point-picking mode, so onDestroy checks it for null.
	 */
	private MKSearch mSearch;
	/**
	 * The "flag" extra, or -1 when it is absent, which falls to the default case.
	 */
	private int flag;
	private int startOrEnd;
	/**
	 * The map centre last sent for reverse geocoding; onClick sends it together with the address
	 * shown.
	 */
	private GeoPoint currentPt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared map manager is created lazily and set up before setContentView inflates the
		// MapView.
		if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(getApplicationContext());
			AppContext.mBMapManager.init(new AppContext.MyGeneralListener());
		}
		setContentView(R.layout.activity_map_display);
		mapView = (MapView) findViewById(R.id.mapview);
		titleTV = (TextView) findViewById(R.id.text_content);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		mapView.getController().enableClick(true);
		mapView.setBuiltInZoomControls(true);
		mapView.getController().setZoom(14);
		pop = new PopupOverlay(mapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				// Tapping the bubble itself closes it.
				pop.hidePop();
			}
		});

		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", -1);
		switch (flag) {
		case 1:
			showLine(intent);
			break;
		case 2:
			showStations(intent.getStringExtra("stationinfos"));
			break;
		case 4:
			choosePoint(intent.getIntExtra("startorend", 0));
			break;
		default:
			// An unknown or missing flag centres on the last known user position, or on the
			// default point.
			mapView.getController().setCenter(myPosition());
			break;
		}
		// Redraws once, after the chosen mode has added its overlays.
		mapView.refresh();
	}

	@Override
	protected void onPause() {
		// The MapView receives the activity's pause and resume so its rendering follows the
		// lifecycle.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the map first, then the search engine if point picking created one.
		mapView.destroy();
		if (mSearch != null) {
			mSearch.destory();
		}
		super.onDestroy();
	}

	/**
	 * Converts WGS-84 degrees to a Baidu GeoPoint. Degrees are first scaled by 1E6 and truncated
	 * to int, so a latitude of 39.9087654 becomes 39908765 micro-degrees before conversion.
	 */
	private static GeoPoint toBaidu(double lat, double lng) {
		return CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)));
	}

	private static GeoPoint myPosition() {
		// Returns the last known user position from AppContext, or the app's default point when
		// none is known.
		return AppContext.geoPoint != null ? AppContext.geoPoint : AppContext.defaultpoint;
	}

	/** flag 1：线路走向和各站点 */
	private void showLine(Intent intent) {
		titleTV.setText(intent.getStringExtra("line"));
		ArrayList<LonLatInfo> path = intent.getParcelableArrayListExtra("latlon");
		ArrayList<String> names = intent.getStringArrayListExtra("station");
		ArrayList<LonLatInfo> stationPoints = intent.getParcelableArrayListExtra("latlon_station");
		Integer defaultPosition = (Integer) intent.getSerializableExtra("defaultPosition");

		// A route needs at least two points: the first and last become start and end, and the rest
		// are intermediate points. With two points the middle array is empty, and with fewer
		// points no line is drawn.
		if (path != null && path.size() > 1) {
			// For example, 5 points give a 3-element array holding points 1 to 3.
			GeoPoint[] between = new GeoPoint[path.size() - 2];
			for (int i = 1; i < path.size() - 1; i++) {
				between[i - 1] = toBaidu(path.get(i).getLat(), path.get(i).getLng());
			}
			LonLatInfo first = path.get(0);
			LonLatInfo last = path.get(path.size() - 1);
			MKRoute route = new MKRoute();
			route.customizeRoute(toBaidu(first.getLat(), first.getLng()),
					toBaidu(last.getLat(), last.getLng()), between);
			RouteOverlay routeOverlay = new RouteOverlay(this, mapView);
			routeOverlay.setData(route);
			mapView.getOverlays().add(routeOverlay);
		}

		List<OverlayItem> items = new ArrayList<OverlayItem>();
		if (stationPoints != null) {
			for (int i = 0; i < stationPoints.size(); i++) {
				// Names pair with coordinates by index; a station without a matching name gets an
				// empty title.
				String name = names != null && i < names.size() ? names.get(i) : "";
				items.add(new OverlayItem(toBaidu(stationPoints.get(i).getLat(),
						stationPoints.get(i).getLng()), name, ""));
			}
		}
		StationOverlay overlay = addStations(items);
		// A valid index zooms to 16, centres on that station and opens its bubble through onTap,
		// as if the user had tapped it. An out-of-range index keeps the framing made by
		// addStations.
		if (defaultPosition != null && defaultPosition >= 0 && defaultPosition < items.size()) {
			mapView.getController().setZoom(16);
			mapView.getController().setCenter(items.get(defaultPosition).getPoint());
			overlay.onTap(defaultPosition);
		}
	}

	/** flag 2：站点 */
	private void showStations(String json) {
		titleTV.setText("站点位置");
		List<StationInfo> stations = null;
		if (json != null) {
			// Gson parses the JSON array into StationInfo objects; a null string leaves the list
			// empty.
			stations = new Gson().fromJson(json, new TypeToken<List<StationInfo>>() {
			}.getType());
		}
		List<OverlayItem> items = new ArrayList<OverlayItem>();
		if (stations != null) {
			for (StationInfo s : stations) {
				// Unparsable or null coordinates throw NumberFormatException or
				// NullPointerException, both RuntimeExceptions, so only that station is dropped.
				try {
					items.add(new OverlayItem(toBaidu(Double.parseDouble(s.getLat()),
							Double.parseDouble(s.getLng())), s.getStationName(), ""));
				} catch (RuntimeException e) {
					// 没有坐标的站点不显示
				}
			}
		}
		StationOverlay overlay = addStations(items);
		// A lone station gets no span zoom from addStations, so it is zoomed to 16 here and its
		// name is shown at once.
		if (items.size() == 1) {
			mapView.getController().setZoom(16);
			overlay.onTap(0);
		}
	}

	/** 把站点标注加到地图上，并让地图显示全部站点 */
	private StationOverlay addStations(List<OverlayItem> items) {
		StationOverlay overlay = new StationOverlay(getResources().getDrawable(R.drawable.iconmarka), mapView);
		overlay.addItem(items);
		mapView.getOverlays().add(overlay);
		// With no markers the map centres on the user. With one marker it only centres, keeping
		// the current zoom. With several it zooms to fit the overlay's span, then centres on it.
		if (items.isEmpty()) {
			mapView.getController().setCenter(myPosition());
		} else {
			if (items.size() > 1) {
				mapView.getController().zoomToSpan(overlay.getLatSpanE6(), overlay.getLonSpanE6());
			}
			mapView.getController().setCenter(overlay.getCenter());
		}
		return overlay;
	}

	/** flag 4：地图中心为选中的点，拖动地图后查询该点的地址 */
	private void choosePoint(int startOrEnd) {
		// Kept for the "startorend" extra of the broadcast in onClick.
		this.startOrEnd = startOrEnd;
		titleTV.setText("地图选点");
		findViewById(R.id.map_pin).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_choose).setVisibility(View.VISIBLE);
		addressTV = (TextView) findViewById(R.id.tv_address);
		findViewById(R.id.btn_change).setOnClickListener(this);
		currentPt = myPosition();
		mapView.getController().setCenter(currentPt);
		mSearch = new MKSearch();
		// Results reach AddressListener through the shared map manager, so the search is
		// initialised with it.
		mSearch.init(AppContext.mBMapManager, new AddressListener());
		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger lift the lookup is posted, so it runs after the MapView has handled
				// this event. Returning false leaves the touch to the MapView, so dragging still
				// moves the map.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.post(new Runnable() {
						@Override
						public void run() {
							lookUpCenter();
						}
					});
				}
				return false;
			}
		});
		// The first lookup covers the starting centre, before any touch.
		lookUpCenter();
	}

	private void lookUpCenter() {
		// Reads the centre again instead of reusing currentPt, since the map may have been
		// dragged. The label then shows the loading text until AddressListener replaces it.
		currentPt = mapView.getMapCenter();
		addressTV.setText(LOADING_ADDRESS);
		mSearch.reverseGeocode(currentPt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btn_change:
			// 地址查询中时不响应
			if (!LOADING_ADDRESS.equals(addressTV.getText().toString())) {
				// The plan node carries the shown address as its name and currentPt as its point.
				// Gson turns it into the JSON string sent as the "name" extra, alongside the
				// target fragment tag and startOrEnd.
				MKPlanNode planNode = new MKPlanNode();
				planNode.name = addressTV.getText().toString();
				planNode.pt = currentPt;
				Intent intent = new Intent(Constants.updateBroadcast);
				intent.putExtra("fragmenttag", "busChangeFragment");
				intent.putExtra("startorend", startOrEnd);
				intent.putExtra("name", new Gson().toJson(planNode));
				sendBroadcast(intent);
				// The screen closes only after a broadcast; while the address is loading, the
				// click does nothing.
				finish();
			}
			break;
		}
	}

	/** 站点标注：点击显示站名 */
	class StationOverlay extends ItemizedOverlay<OverlayItem> {

		StationOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			// Called for user taps and also directly by showLine and showStations; each call
			// inflates a fresh popup view with the item's title as the station name.
			OverlayItem item = getItem(index);
			View popView = getLayoutInflater().inflate(R.layout.map_popup, null);
			((TextView) popView.findViewById(R.id.station_name)).setText(item.getTitle());
			pop.showPopup(popView, item.getPoint(), 32);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// Any tap on the map away from a marker hides the bubble; returning false leaves the
			// tap unconsumed.
			pop.hidePop();
			return false;
		}
	}

	class AddressListener implements MKSearchListener {
		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// Only a result with type 1 and error 0 shows strAddr. Anything else blanks the label,
			// which also ends the loading state so the confirm button responds again.
			if (res != null && res.type == 1 && error == 0) {
				addressTV.setText(res.strAddr);
			} else {
				addressTV.setText("");
			}
		}

		/**
		 * The remaining callbacks are required by MKSearchListener and do nothing, since only
		 * reverse geocoding is requested.
		 */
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
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
		}
	}
}
