/*
 * Shows parking places near a point on a map and lets the user search for another place to search
 * around. onCreate makes sure the shared map manager exists, builds the map and views, then asks
 * MKSearch for nearby "停车场" results around AppContext.geoPoint or the default point. Results come
 * back to SearchListener.onGetPoiResult, which keeps them in mkPoiResult, swaps the POI overlay
 * and zooms to fit. Typing fills the autocomplete from suggestion searches. The query button runs
 * a transit search whose end point, or a place picked from an ambiguity dialog, starts a new
 * nearby search. The list button passes mkPoiResult to ParkingPlaceList through AppContext.objMap,
 * and onActivityResult focuses the chosen entry.
 */
package com.belmedor.transportsystems.activity.parking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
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
import com.belmedor.transportsystems.adapter.SimpleListDialogAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.dialog.SimpleListDialog;
import com.belmedor.transportsystems.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ParkingPlaceMapActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Created in onCreate after the views exist; used by the listener callbacks and the text
	 * watcher.
	 */
	private MKSearch mSearch = null;
	private MapView mMapView = null;
	private MapController mMapController = null;
	/**
	 * Latest successful POI result; it stays null until one arrives, which is why the list button
	 * shows a wait toast until then. onActivityResult indexes into it.
	 */
	private MKPoiResult mkPoiResult;
	/**
	 * Centre marker; onGetPoiResult adds it back to mOverlay on every result so the zoom span
	 * includes the centre.
	 */
	private OverlayItem item;
	private MyOverlay mOverlay;
	private MyPoiOverlay mPoiOverlay;
	/**
	 * Holds start-candidate names for the ambiguity dialog, but onGetSuggestionResult also clears
	 * and refills it with suggestion keys, so the two callbacks share its contents.
	 */
	List<String> likeStartStationDate = new ArrayList<String>();
	List<String> likeEndStationDate = new ArrayList<String>();
	private View popView;
	private PopupOverlay pop;
	private AutoCompleteTextView query_et;
	private ProgressBar progressBar;
	private ProgressDialog progressDialog;
	TextView callTV;
	LinearLayout query_llayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext app = (AppContext) getApplication();
		// The manager is static in AppContext and created only once; here it is built before the
		// layout holding the MapView is inflated and before MKSearch.init receives it.
		if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(getApplicationContext());
			AppContext.mBMapManager
					.init(new AppContext.MyGeneralListener());
		}

		setContentView(R.layout.activity_parking_map);
		initMap();
		initView();

		mSearch = new MKSearch();
		mSearch.init(AppContext.mBMapManager, new SearchListener());
		// With no located point the fallback AppContext.defaultpoint is used, matching the choice
		// initMap makes for the map centre.
		if (AppContext.geoPoint == null) {
			mSearch.poiSearchNearBy("停车场", AppContext.defaultpoint, 5000);
		} else
			mSearch.poiSearchNearBy("停车场", AppContext.geoPoint, 5000);
	}

	/**
	 * The query bar and the call text start hidden. popView is inflated once here and reused by
	 * every selectPoi call.
	 */
	private void initView() {
		
		((TextView) findViewById(R.id.text_content)).setText("停车场");
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setBackgroundResource(R.drawable.btn_map_list);
		btnRight.setOnClickListener(this);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		popView = getLayoutInflater().inflate(R.layout.map_popup, null);
		ImageButton queryBtn = (ImageButton) findViewById(R.id.query_btn);
		query_et = (AutoCompleteTextView) findViewById(R.id.query_et);
		query_et.addTextChangedListener(textWatcher);
		queryBtn.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		findViewById(R.id.query_layout).setVisibility(View.GONE);
		query_llayout = (LinearLayout) findViewById(R.id.query_llayout);
		query_llayout.setVisibility(View.GONE);
		callTV = (TextView) findViewById(R.id.call);
		callTV.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回的参数position 即是MKPoiInfo集合的位置
		if (resultCode == 100 && requestCode == 99) {
			MKPoiInfo info = mkPoiResult.getPoi(data.getExtras().getInt(
					"position"));
			mMapController.setZoom(17);
			mMapController.animateTo(info.pt);
			selectPoi(info);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts at zoom 14 centred on the located or default point. The centre item gets icon_geo,
	 * which replaces the overlay's default iconmarka marker for that item only.
	 */
	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		mMapView.setBuiltInZoomControls(true);
		if (AppContext.geoPoint == null) {
			mMapController.animateTo(AppContext.defaultpoint);
			item = new OverlayItem(AppContext.defaultpoint, "中心点", "");
		} else {
			mMapController.animateTo(AppContext.geoPoint);
			item = new OverlayItem(AppContext.geoPoint, "中心点", "");
		}

		// 初始化图层
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.iconmarka),
				mMapView);
		item.setMarker(getResources().getDrawable(R.drawable.icon_geo));
		mOverlay.addItem(item);
		mMapView.getOverlays().add(mOverlay);

		// 初始化弹出框overlay
		pop = new PopupOverlay(mMapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				pop.hidePop();
			}
		});
		mMapView.refresh();
	}

	/**
	 * Each lifecycle call is forwarded to the MapView so the map pauses, resumes and frees its
	 * resources with the activity.
	 */
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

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
		case R.id.btnRight:
			// mkPoiResult is set only by a successful onGetPoiResult, so the list screen never
			// opens empty-handed.
			if (mkPoiResult != null) {
				AppContext.objMap.put("res", mkPoiResult);
				startActivityForResult(
						new Intent(ParkingPlaceMapActivity.this,
								ParkingPlaceList.class), 99);
			} else {
				showShortToast("请等待地图数据加载完成");
			}

			break;
		case R.id.query_btn:
			AppUtil.closeSoftInput(ParkingPlaceMapActivity.this);
			// Empty input shows a toast and sends no search.
			if (query_et.getText() != null && query_et.getText().length() > 0) {
				progressDialog.setMessage("正在查询位置……");
				progressDialog.show();
				MKPlanNode startNode = new MKPlanNode();
				// The start is always the default point, not geoPoint. The end has only a name, so
				// the service must resolve it, and it may answer with the ambiguity code that
				// onGetTransitRouteResult handles.
				startNode.pt = AppContext.defaultpoint;
				MKPlanNode endNode = new MKPlanNode();
				endNode.name = query_et.getText().toString();
				mSearch.transitSearch("郑州", startNode, endNode);
			} else {
				showShortToast("请输入查询地点");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Hides and detaches any open popup, fills the shared popView with the POI's name, address and
	 * phone, and shows it at the POI with offset 42. The 300 ms delayed animateTo re-centres after
	 * the popup has appeared.
	 */
	private void selectPoi(MKPoiInfo poiInfo){
		if (pop != null) {
			pop.hidePop();
			mMapView.removeView(popView);
		}
		((TextView) popView.findViewById(R.id.station_name))
				.setText(poiInfo.name);
		((TextView) popView.findViewById(R.id.station_address)).setText("地址:"
				+ poiInfo.address);
		((TextView) popView.findViewById(R.id.station_bus_name))
				.setText(poiInfo.phoneNum);
		popView.findViewById(R.id.bus_num).setVisibility(View.GONE);
		pop.showPopup(popView, poiInfo.pt, 42);
		final GeoPoint pt = poiInfo.pt;
		// 这里设置了延时刷新界面,为确保动画结束后再刷新
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mMapController.animateTo(pt);
			}
		}, 300);
	}
	
	/**
	 * Draws the current results. A tap on result i opens the popup for that POI.
	 */
	class MyPoiOverlay extends PoiOverlay {

		MKSearch mSearch;

		public MyPoiOverlay(Activity activity, MapView mapView, MKSearch search) {
			super(activity, mapView);
			mSearch = search;
		}

		@Override
		protected boolean onTap(int i) {
			selectPoi(getPoi(i));
			return true;
		}
	}

	/**
	 * Holds the centre marker plus plain copies of the results, used for span and centre.
	 * onTap(index) consumes item taps. onTap(pt, mapView) hides the popup on a tap elsewhere and
	 * returns false so the map still handles the tap.
	 */
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			return true;
		}

		public boolean onTap(GeoPoint pt, MapView mapView) {
			if (pop != null) {
				pop.hidePop();
			}
			return false;
		}
	}

	public class SearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			String str;
			// Any non-zero error shows a toast and leaves the map as it is.
			if (error != 0) {
				str = String.format("未查询到当前输入地址经纬度");
				Toast.makeText(ParkingPlaceMapActivity.this, str, Toast.LENGTH_LONG)
						.show();

			} else {
				mMapView.getController().animateTo(res.geoPt);
				// 0: 地理编码结果
				if (res.type == 0) {
					mSearch.poiSearchNearBy("停车场", res.geoPt, 5000);
				}
				// 1: 反地理编码结果
				if (res.type == 1) {
					str = res.strAddr;
					Toast.makeText(ParkingPlaceMapActivity.this, str,
							Toast.LENGTH_LONG).show();
				}

			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int iError) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
				int iError) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0,
				int iError) {
			// Both candidate lists are rebuilt as names in the same order as the POI lists, so a
			// dialog position indexes both. An ambiguous start wins, so at most one dialog is
			// shown per result.
			if (iError == 4) { // 起始点有歧义
				ArrayList<MKPoiInfo> stPois = arg0.getAddrResult().mStartPoiList;
				ArrayList<MKPoiInfo> enPois = arg0.getAddrResult().mEndPoiList;
				likeStartStationDate.clear();
				likeEndStationDate.clear();
				for (MKPoiInfo poiInfo : stPois) {
					likeStartStationDate.add(poiInfo.name);
				}
				for (MKPoiInfo poiInfo : enPois) {
					likeEndStationDate.add(poiInfo.name);
				}

				if (stPois.size() > 1) {
					showSelectDialog(likeStartStationDate, stPois, 0);//始发点有歧义
				} else {
					if (enPois.size() > 1) {
						showSelectDialog(likeEndStationDate, enPois, 1);//终点歧义
					}
				}
			} else {
				// Every other non-zero code, or a null result, closes the progress dialog and
				// stops.
				if (iError != 0 || arg0 == null) {
					progressDialog.dismiss();
					showShortToast("未查询到该地点");
					return;
				}
				// On success the route's end point becomes the new search centre. The progress
				// dialog stays open until onGetPoiResult dismisses it.
				GeoPoint poiPt = arg0.getEnd().pt;
				progressDialog.setMessage("定位成功，正在查询附近停车场……");
				mMapController.animateTo(poiPt);
				mSearch.poiSearchNearBy("停车场", poiPt, 5000);
			}
		}

		// 显示选择对话框 startorend=0 起点 startorend=1 终点
		private void showSelectDialog(final List<String> datas,
				final ArrayList<MKPoiInfo> pois, int startorend) {
			// Picking an item writes its name into query_et, which also fires textWatcher and a
			// suggestion search, then searches for parking near the chosen point.
			SimpleListDialog mDialog = new SimpleListDialog(context);
			mDialog.setTitle("您要选择的地点是");
			mDialog.setTitleLineVisibility(View.GONE);
			mDialog.setAdapter(new SimpleListDialogAdapter(context, datas));
			mDialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
				@Override
				public void onItemClick(int position) {
					MKPlanNode endNode = new MKPlanNode();
					MKPlanNode startNode = new MKPlanNode();
					startNode.pt = AppContext.defaultpoint;
					endNode.name = pois.get(position).name;
					endNode.pt = pois.get(position).pt;
					query_et.setText(endNode.name);
					mSearch.poiSearchNearBy("停车场", pois.get(position).pt, 5000);
				}
			});
			mDialog.show();
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			// The shared list is cleared first, so a null or empty answer leaves the adapter
			// unchanged. The adapter gets a copy, so later clears do not empty the dropdown. The
			// progress bar is hidden on both paths.
			likeStartStationDate.clear();
			if (arg0 != null) {
				ArrayList<MKSuggestionInfo> stPois = arg0.getAllSuggestions();
				if (stPois != null && stPois.size() > 0) {
					for (MKSuggestionInfo poiInfo : stPois) {
						likeStartStationDate.add(poiInfo.key);
					}
				}
			} else {
				progressBar.setVisibility(View.INVISIBLE);
				showShortToast("查询失败");
			}
			if (likeStartStationDate.size() > 0) {
				query_et
						.setAdapter(new ArrayAdapter<String>(
								context,
								R.layout.adapter_buschoose, R.id.textView1,
								new ArrayList<String>(likeStartStationDate)));
			}
			progressBar.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			//隐藏进度框
			progressDialog.dismiss();
			if (error != 0 || res == null) {
				Toast.makeText(ParkingPlaceMapActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (res != null) {
				mkPoiResult = res;
			}
			if (res.getCurrentNumPois() > 0) {
				MyPoiOverlay poiOverlay = new MyPoiOverlay(
						ParkingPlaceMapActivity.this, mMapView, mSearch);
				// poiOverlay draws the results and handles taps. The plain copies added to
				// mOverlay below only widen its span for zoomToSpan. mOverlay is reset to the
				// centre item first, so the span covers the centre and the current results.
				poiOverlay.setData(res.getAllPoi());
				// The old POI overlay is removed right away, but the new one is added only inside
				// the delayed runnable, so for 300 ms no results are drawn.
				if (mPoiOverlay != null) {
					mMapView.getOverlays().remove(mPoiOverlay);
				}
				mPoiOverlay = poiOverlay;
				// Rebuilding mOverlay from the centre item keeps earlier results out of the span.
				mOverlay.removeAll();
				mOverlay.addItem(ParkingPlaceMapActivity.this.item);
				try {
					for (MKPoiInfo poiinfo : res.getAllPoi()) {
						OverlayItem item = new OverlayItem(poiinfo.pt, "",
								"");
						mOverlay.addItem(item);
					}
					final MyPoiOverlay poiOverlay2 = poiOverlay;
					// 延时添加POI图层并缩放到所有标注的范围
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// Runs 300 ms later. It adds the new overlay, then zooms to mOverlay's
							// latitude and longitude span and centres on its middle.
							mMapView.getOverlays().add(poiOverlay2);
							mMapView.refresh();
							mMapView.getController().zoomToSpan(
									mOverlay.getLatSpanE6(),
									mOverlay.getLonSpanE6());
							mMapView.getController().animateTo(
									mOverlay.getCenter());
						}
					}, 300);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e("");
				}
			}else{
			// When no POIs came back but other cities have matches, their names are joined into
			// one toast. For cities A and B it reads 在A,B,找到结果, with a trailing comma.
			if (res.getCityListNum() > 0) {
				String strInfo = "在";
				for (int i = 0; i < res.getCityListNum(); i++) {
					strInfo += res.getCityListInfo(i).city;
					strInfo += ",";
				}
				strInfo += "找到结果";
				Toast.makeText(ParkingPlaceMapActivity.this, strInfo,
						Toast.LENGTH_LONG).show();
			}
			}
		}
	}

	/**
	 * Every edit shows the progress bar and asks for suggestions for the text in the fixed city.
	 * onGetSuggestionResult hides the bar again.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			progressBar.setVisibility(View.VISIBLE);
			mSearch.suggestionSearch(s.toString(), "郑州");
		}
	};
}
