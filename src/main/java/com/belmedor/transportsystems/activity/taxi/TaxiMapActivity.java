/*
 * Shows free taxis near a current point on a Baidu map and lets the user move that point by
 * searching an address. queryStationInfo posts the point to the server and turns each car whose
 * runStatus is not "1" into a marker in a fresh MyOverlay. Two seconds later, mRun adds that
 * overlay to the map and, while needResetCenter is set, zooms to fit it. currentPt is shared
 * state: map moves (through reverse geocoding) and POI search results replace it, and a 15-second
 * timer re-queries it through mRunHand. Typing starts a suggestion search, picking a suggestion
 * starts a POI search, and tapping a marker opens a popup whose click dials that car.
 */
package com.belmedor.transportsystems.activity.taxi;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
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
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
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
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxiMapActivity extends BaseActivity implements View.OnClickListener{

	private MapView mMapView = null;
	private MapController mMapController = null;
	/**
	 * Replaced by a new overlay on every queryStationInfo call; mRun adds whichever one is current
	 * to the map.
	 */
	private MyOverlay mOverlay = null;
	private ItemizedOverlay longClickOverly = null;
	private PopupOverlay pop = null;
	private ArrayList<OverlayItem> mItems = null;
	/**
	 * The marker last tapped; the popup click listener reads its snippet to find the car again.
	 */
	private OverlayItem mCurItem = null;
	/**
	 * Holds the markers of the latest free cars; it is cleared on each non-empty successful
	 * response.
	 */
	private List<OverlayItem> itemList = new ArrayList<OverlayItem>();
	
	private AppContext app;
	/**
	 * Replaced by each successful response; marker snippets are indexes into this array.
	 */
	private JSONArray jsonArray; // 车辆集合
	private ProgressDialog progressDialog;
	private TextView stationName_tv;
	private TextView station_address_tv;
	private TextView busName_tv;
	private TextView busNum_tv;
	/**
	 * Used as the view id of the popup TextView built in MyOverlay.onTap and matched in onClick.
	 */
	public static final int popup_textview_id = -1;
	private String plateNum; // 车牌号
	private double currentLat, currentLng;
	private EditText query_et;// 地址控件
	AutoCompleteTextView actv;
	MKSearch mSearch;
	private View popupView;
	GeoPoint currentPt; //当前位置
	ProgressBar progressBar; // 进度
	ImageButton deleteBtn; // 到目的地删除按钮
	/**
	 * Any non-empty edit starts a suggestion search and sets needResetCenter, so the next overlay
	 * is fitted to the screen; emptied text starts nothing.
	 */
	TextWatcher watcher = new TextWatcher() {

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
	                              int count) {

	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start,
	                                  int count, int after) {

	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    	if(s.length()>0){
	    		searchResult(s.toString());
	    		needResetCenter = true;
	    	}
	    }


	};
	/**
	 * Keys from the latest suggestion result; a copy of it is handed to the dropdown adapter.
	 */
	List<String> likeStartStationDate = new ArrayList<String>();
	
	/**
	 * Null after onStop; onRestart builds a new timer only when this is null.
	 */
	private Timer mTimer;
	/**
	 * Runs one periodic refresh on the UI thread; the timer posts it through mRunHand.
	 */
	private final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			needResetCenter = false;
			queryStationInfo(currentPt);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		app = (AppContext) this.getApplication();
		// The shared manager is created and initialised once, before the layout holding the
		// MapView is inflated and before initMap passes it to MKSearch and the map view listener.
		if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(getApplicationContext());
			AppContext.mBMapManager.init(new AppContext.MyGeneralListener());
		}
		setContentView(R.layout.activity_taxi_map);
		initView();
		initMap();
	}

	private void initView(){
		((TextView)findViewById(R.id.text_content)).setText("出租打车");
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		TextView callTextView = (TextView) findViewById(R.id.call);
		callTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		callTextView.getPaint().setAntiAlias(true);
		callTextView.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
		deleteBtn.setOnClickListener(this);
		actv = (AutoCompleteTextView) findViewById(R.id.query_et);
		actv.addTextChangedListener(watcher);
		actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the adapter's current, possibly filtered, entries set in
				// onGetSuggestionResult.
				mSearch.poiSearchInCity("郑州", actv.getAdapter().getItem(position).toString());
				progressBar.setVisibility(View.VISIBLE);
				deleteBtn.setVisibility(View.GONE);
				AppUtil.closeSoftInput(context);
			}
		});
		// Looks up the same view id as actv, so both fields refer to one widget.
		query_et = (EditText) findViewById(R.id.query_et);
		
		// TimerTask runs on the timer's own thread, so each tick only posts mRefresh to mRunHand,
		// which runs it on the main thread; the first tick comes after 15 s, then one every 15 s.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			    @Override
			    public void run() {
			        mRunHand.post(mRefresh);
			    }

			}, 15*1000, 15*1000);
	}
	private void initMap(){
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		mMapView.setBuiltInZoomControls(true);
		// Starts at the stored location if there is one, else at the default point; currentPt
		// follows the same choice.
		if(AppContext.geoPoint != null){
			mMapController.setCenter(AppContext.geoPoint);
			currentPt = AppContext.geoPoint;
		}else{
			mMapController.setCenter(AppContext.defaultpoint);
			currentPt = AppContext.defaultpoint;
		}
		mSearch = new MKSearch();
		mSearch.init(AppContext.mBMapManager, new SearchListener());
		// The first reverse geocode fills the address box, and the query loads cars right away
		// instead of waiting for the first timer tick.
		mSearch.reverseGeocode(currentPt);
		queryStationInfo(currentPt);
		mMapView.refresh();
		
		mMapView.regMapTouchListner(new MKMapTouchListener() {

			@Override
			public void onMapDoubleClick(GeoPoint arg0) {
			}

			@Override
			public void onMapClick(GeoPoint arg0) {
			}

			@Override
			public void onMapLongClick(GeoPoint arg0) {

			}

		});
		
		mMapView.regMapViewListener(AppContext.mBMapManager, new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {
				// After a pan, the new centre is reverse geocoded; onGetAddrResult then makes it
				// currentPt, so the next timer refresh searches there.
				GeoPoint geoPoint = mMapView.getMapCenter();
				mSearch.reverseGeocode(geoPoint);
			}

			// 以下回调方法忽略
			@Override
			public void onClickMapPoi(MapPoi arg0) {

			}

			@Override
			public void onGetCurrentMap(Bitmap arg0) {

			}

			@Override
			public void onMapAnimationFinish() {

			}

			@Override
			public void onMapLoadFinish() {

			}

		});
		
		// Any status change clears needResetCenter, so a pan or zoom by the user is not undone by
		// mRun's zoom-to-fit.
		mMapView.regMapStatusChangeListener(statusChangeListener);

	}
    // 当搜索位置时
    public void searchResult(String text) {
		MKPlanNode stNode = new MKPlanNode();
		stNode.name = text.toString();
		mSearch.suggestionSearch(text.toString(), "郑州");
		progressBar.setVisibility(View.VISIBLE);
		deleteBtn.setVisibility(View.GONE);
    }
    
	
	 @Override
	 protected void onResume() {
	    mMapView.onResume();
	    super.onResume();
	 }
	 @Override
	 protected void onPause() {
	    mMapView.onPause();
	    super.onPause();
	 }
	 @Override
	 protected void onStop(){
		 super.onStop();
		 // The timer and the pending mRun post are stopped here, so no refresh runs while the
		 // activity is stopped; the handler stays for a search's answer after coming back.
		 if(mTimer !=null){
		 	mTimer.cancel();
		 }
		 if(mRunHand != null){
		 	mRunHand.removeCallbacks(mRun);
		 	mRunHand.removeCallbacks(mRefresh);
		 }
		 mTimer = null;
	 }
	 @Override
	 protected void onRestart() {
		 super.onRestart();
		 // The refresh timer stopped in onStop is started again with the same schedule.
		 if(mTimer == null){
			 mTimer = new Timer();
			 mTimer.schedule(new TimerTask() {
				 @Override
				 public void run() {
					 mRunHand.post(mRefresh);
				 }
			 }, 15*1000, 15*1000);
		 }
	 }
	@Override
	 protected void onDestroy() {
	    super.onDestroy();
	    // The refresh timer was already cancelled in onStop, so only the map view is released
	    // here.
	    mMapView.destroy();
	 }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call: {
			AppUtil.callphone(context,
					((TextView) v).getText().toString());
		}
			break;
		case R.id.btnLeft:
			finish();
			break;
		case R.id.deleteBtn:
			// Emptying the text starts no search, because the watcher ignores empty text.
			actv.setText("");
			deleteBtn.setVisibility(View.GONE);
			break;
		case popup_textview_id:  
			// The tag holds the car's phone number, set in MyOverlay.onTap.
			AppUtil.callphone(context, v.getTag().toString());
			break;
		default:
			break;
		}
	}
	
	 private void queryStationInfo(GeoPoint pt) {
			RequestParams params = new RequestParams();
			// Degrees come from E6 integers times a float factor, e.g. 34757000 * 1e-6f gives
			// about 34.757; float keeps roughly seven significant digits.
			params.addBodyParameter("lat", "" + pt.getLatitudeE6() * 1e-6f);
			params.addBodyParameter("lng", "" + pt.getLongitudeE6() * 1e-6f);
			params.addBodyParameter("raidus", "1500");
			// The new overlay is created before the request so the response fills it; the previous
			// overlay leaves the map only when a non-empty success clears the overlays.
			mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_gcoding),mMapView);
			mOverlay.removeAll();
			HttpUtil.post(ServerURL.url_queryTexiInfo, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				LogUtils.i(getClass().getName() +result.result);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result.result);
					String status = jsonObject.getString("status");
					// Any other status ends here with nothing shown beyond dismissing the dialog.
					if ("success".equals(status)) {
						jsonArray = jsonObject.getJSONArray("results");

						if(jsonArray == null || jsonArray.length() == 0){
							showCustomToast("没有查询到数据");
						}else{
							boolean isHasCar = false; 
							// Removes the previous overlay from the map before new markers are
							// built; mRun adds the new one later.
							mMapView.getOverlays().clear();
							itemList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								Double lat = jsonArray.getJSONObject(i).getDouble("lat");
								Double lng = jsonArray.getJSONObject(i).getDouble("lng");
								// Degrees are scaled back to E6 integers, e.g. 113.625 becomes
								// 113625000.
								GeoPoint p = new GeoPoint((int) (lat * 1E6),
										(int) (lng * 1E6));

								if (!jsonArray.getJSONObject(i).getString("runStatus").equals("1")) { // 只显示空车
									isHasCar = true;
									
									// The point is converted from WGS84 to Baidu coordinates, and
									// the snippet stores the car's index i so onTap can look it up
									// in jsonArray.
									OverlayItem item = new OverlayItem(CoordinateConvert.fromWgs84ToBaidu(p), "覆盖物", "" + i);
									itemList.add(item);
									item.setMarker(getResources().getDrawable(R.drawable.taxi_icon));
									mOverlay.addItem(item); 
								}
							}
							if (!isHasCar) {
								showShortToast("附近没有发现空出租车");
							}else{
								// Adding the overlay is delayed 2 s and done only when at least
								// one free car was found.
								mRunHand.postDelayed(mRun, 2000);
							}
							// The open popup is hidden because its marker may be gone; initOverlay
							// then builds a new PopupOverlay.
							if(pop != null){
								pop.hidePop();
							}
							mMapView.refresh();
							initOverlay();
						}
					}
				} catch (Exception e) {
					// A malformed body or a missing lat, lng or runStatus lands here and shows a
					// data-error toast.
					e.printStackTrace();
					showShortToast("服务器端数据错误");
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showShortToast(getResources().getString(R.string.is_no_network));
			}
		});

	}
	/*
	 * 初始化覆盖物
	 */
	public void initOverlay() {
		// Inflates the popup layout and keeps its text views; of these, onTap only sets
		// stationName_tv.
		popupView=getLayoutInflater().inflate(R.layout.map_popup, null);
		stationName_tv = (TextView) popupView.findViewById(R.id.station_name);
		station_address_tv = (TextView) popupView.findViewById(R.id.station_address);
		busName_tv = (TextView) popupView.findViewById(R.id.station_bus_name);
		busNum_tv = (TextView) popupView.findViewById(R.id.bus_num);
		
		// 点击弹出气泡，实例化PopupOverlay
		pop = new PopupOverlay(mMapView, mPopupClickListener);
	}
	


	public void clearOverlay(View view) {
		// Empties the current overlay's items and hides any popup, then redraws the map.
		mOverlay.removeAll();
		if (pop != null) {
			pop.hidePop();
		}
		mMapView.refresh();
	}

	public void resetOverlay(View view) {
		mOverlay.addItem(mItems);
		mMapView.refresh();
	}

	public void makeCall(View v) {
	}

	public void queryCenter(View v) {
		// Re-queries around currentPt without touching needResetCenter, and hides the keyboard.
		queryStationInfo(currentPt);
		AppUtil.closeSoftInput(this);
	}

	/**
	 * 
	 * 自定义覆盖物，继承ItemizedOverlay
	 */
	public class MyOverlay extends ItemizedOverlay {
		/**
		 * The default marker is icon_gcoding, but each taxi item sets its own taxi_icon marker.
		 */
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			OverlayItem item = getItem(index);
			mCurItem = item;
			try{
				// The marker's snippet is its car's index in jsonArray, the latest server response
				// (occupied cars get no marker); a missing plateNum, lat or lng throws
				// JSONException, which is caught, and then no popup is shown.
				int car = Integer.parseInt(item.getSnippet());
				plateNum = jsonArray.getJSONObject(car).getString("plateNum");
				String phone = jsonArray.optJSONObject(car).optString("mobilePhone");
				currentLat = jsonArray.getJSONObject(car).getDouble("lat");
				currentLng = jsonArray.getJSONObject(car).getDouble("lng");
				stationName_tv.setText(plateNum);
				// A fresh TextView is built on each tap, carrying the popup id and the phone
				// number as its tag.
				TextView tv = new TextView(TaxiMapActivity.this);  
				tv.setId(popup_textview_id);
				ViewGroup.LayoutParams vp=new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.map_popupview_width),
						ViewGroup.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(vp);
				tv.setBackgroundResource(R.drawable.bubble_bg);
				tv.setPadding(20, 20, 20, 30);
				String string=String.format("车牌:%1$s", plateNum);
				tv.setTextColor(0xFF3FA2B5);
				tv.setTag(phone);
				tv.setText(string);
				// Anchors the popup at the marker's point, raised by the map_popup_height
				// dimension.
				pop.showPopup(tv, mCurItem.getPoint(),getResources().getDimensionPixelSize(R.dimen.map_popup_height));
			}catch (JSONException e) {
				e.printStackTrace();
			}
			// Returning true tells the overlay the tap on this item was consumed.
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// A tap anywhere else on the map hides the popup; returning false lets the map keep
			// handling the tap.
			if (pop != null) {
				pop.hidePop();
			}
			return false;
		}

	}
	
	/**
	 * 自定义选中事件
	 */
	PopupClickListener mPopupClickListener = new PopupClickListener() {
		@Override
		public void onClickedPopup(int arg0) {
			// optJSONObject gives null for an index outside the current array, so then no call is
			// made.
			if (mCurItem != null && jsonArray != null) {
				JSONObject car = jsonArray.optJSONObject(Integer.parseInt(mCurItem.getSnippet()));
				if (car != null) {
					AppUtil.callphone(context, car.optString("mobilePhone"));
				}
			}
		}

	};
	
	 /**
	  * Receives every MKSearch answer; only the address, suggestion, walking-route and POI
	  * callbacks do anything.
	  */
	 public class SearchListener implements MKSearchListener {

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
				int arg1) {
		}

		/**
		 * 在此处理地址搜索结果
		 */
		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// A non-zero error or a null result is ignored.
			if (error != 0 || res == null) {
				return;
			}
			if (res.type == 1) {// 逆地理编码结果
				 // The watcher is detached around setText, so writing the address starts no
				 // suggestion search and leaves needResetCenter unchanged.
				 actv.removeTextChangedListener(watcher);
				 String addr = res.strAddr;
				 // Only a leading province-and-city prefix is stripped, so an address made of that
				 // prefix plus a street shows just the street.
				 if(addr.startsWith("河南省郑州市")){
					 addr = addr.replace("河南省郑州市", "");
				 }
				 actv.setText(addr);
				 // The geocoded point becomes currentPt, which the next timer refresh queries.
				 currentPt = res.geoPt;
				 deleteBtn.setVisibility(View.VISIBLE);
				 actv.addTextChangedListener(watcher);
			}
		}

		/**
		 * 在此处理公交换乘搜索结果
		 */
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}
		/**
		 * 在此处理输入提示
		 */
		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			// The list is cleared first so only the new suggestions are offered.
			likeStartStationDate.clear();
			// A null result shows a failure toast; a non-null result with no suggestions leaves
			// the old adapter in place.
			if (res != null) {
				ArrayList<MKSuggestionInfo> stPois = res.getAllSuggestions();
				if (stPois != null && stPois.size() > 0) {
					for (MKSuggestionInfo poiInfo : stPois) {
						likeStartStationDate.add(poiInfo.key);
					}
				}
			}else{
				progressBar.setVisibility(View.INVISIBLE);
				if(actv.getText().length()>0){
					deleteBtn.setVisibility(View.VISIBLE);
				}
				showShortToast("查询失败");
			}
			if (likeStartStationDate.size() > 0) {
				// The adapter gets a copy, so clearing likeStartStationDate on the next result
				// does not change the entries it shows.
				actv.setAdapter(new ArrayAdapter<String>(context,
						R.layout.adapter_buschoose, R.id.textView1,
						new ArrayList<String>(likeStartStationDate)));
				actv.showDropDown();
			}
			progressBar.setVisibility(View.INVISIBLE);
			if(actv.getText().length()>0){
				deleteBtn.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			// Any exception thrown while reading the result, such as from an empty start list, is
			// caught and printed.
			try {
				if (res != null) {
					MKRoutePlan plan = res.getPlan(0);
					GeoPoint ptList;
					// With no plan, a point is taken from the start POI list: entries whose
					// address length is not 9 are skipped without counting, entries naming one of
					// the listed districts advance i, and the first that names none stops the
					// loop.
					if(plan == null){
						MKRouteAddrResult addrResult = res.getAddrResult();
						ArrayList<MKPoiInfo> mStartPoiList = addrResult.mStartPoiList;
						int i =0;
						for (MKPoiInfo mkPoiInfo : mStartPoiList) {
							if(mkPoiInfo.address.length()!=9){
								continue;
							}
							String address = mkPoiInfo.address;
							boolean sh = address.contains("上街区");
							boolean gy = address.contains("巩义市");
							boolean xz = address.contains("新郑市");
							boolean dc = address.contains("登封市");
							boolean xm = address.contains("新密市");
							boolean ry = address.contains("荥阳市");
							boolean zy = address.contains("中牟县");
							if(!sh && !gy && !xz && !dc && !xm && !ry && !zy){
								break;
							}
							i++;
						}
						MKPoiInfo mkPoiInfo = mStartPoiList.get(i);
						ptList = mkPoiInfo.pt;
					}else{
						MKRoute route = plan.getRoute(0);
						ptList = route.getStart();
					}
					OverlayItem item1 = new OverlayItem(ptList, "覆盖物", "");
					item1.setMarker(getResources().getDrawable(R.drawable.icon_gcoding));
					progressBar.setVisibility(View.GONE);
					if(actv.getText().length()>0){
						deleteBtn.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {
		}
		/**
		 * 在此处理POI搜索结果,当搜索到地点需要重定位时
		 */
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			// The progress bar is hidden first, whatever the result.
			progressBar.setVisibility(View.GONE);
			if(actv.getText().length()>0){
				deleteBtn.setVisibility(View.VISIBLE);
			}
			if (error == 0 && res != null) {// 找到地址
				if(res.getCurrentNumPois()>0){
					Iterator<MKPoiInfo> iterator = res.getAllPoi().iterator();
					while(iterator.hasNext()){
						MKPoiInfo next = iterator.next();
						// The first POI that has a point wins: it becomes currentPt,
						// needResetCenter is set so the new overlay is fitted, and the search
						// stops there.
						if(next.pt != null){
							
							currentPt = next.pt;
							needResetCenter = true;
							mMapView.getController().setCenter(currentPt);
							queryStationInfo(currentPt);
							progressBar.setVisibility(View.GONE);
							if(actv.getText().length()>0){
								deleteBtn.setVisibility(View.VISIBLE);
							}
							return;
						}
					}
				}else{
					// With no POIs but a city list, one toast names the cities, e.g. cities A and
					// B give "在A,B,找到结果".
					if (res.getCityListNum() > 0) {
						String strInfo = "在";
						for (int i = 0; i < res.getCityListNum(); i++) {
							strInfo += res.getCityListInfo(i).city;
							strInfo += ",";
						}
						strInfo += "找到结果";
						Toast.makeText(context, strInfo, Toast.LENGTH_LONG).show();
						return;
					}
				}
			}else{
				Toast.makeText(context, "未找到地址", Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			
		}
		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		}
	}
	 /**
	  * Created while the activity is constructed on the main thread, so the runnables posted here
	  * run on that thread.
	  */
	 Handler mRunHand = new Handler();
		/**
		 * When true, the next mRun zooms and pans to fit the markers; typing and POI results set
		 * it, and timer refreshes and map status changes clear it.
		 */
		boolean needResetCenter = true;
		Runnable mRun = new Runnable() {
		      @Override
		      public void run() {
		    	  try{
		    		  // Returns without doing anything if the map view or an overlay does not
		    		  // exist yet.
		    		  if(mMapView == null || mOverlay== null){
		    			  return;
		    		  }
		    		  // The overlays were cleared in onSuccess before the markers were built, so
		    		  // this puts the current overlay back onto the map.
		    		  mMapView.getOverlays().add(mOverlay);  
		              mMapView.refresh();  
		              if(needResetCenter){
		            	  // Zooms to the markers' latitude and longitude span, then animates to
		            	  // their centre.
		            	  mMapView.getController().zoomToSpan(mOverlay.getLatSpanE6(), mOverlay.getLonSpanE6()); 
		            	  mMapView.getController().animateTo(mOverlay.getCenter()); 
		              }
		    	  }catch(Exception e){
		    		  e.printStackTrace();
		    	  }
		      }
	};
	MKMapStatusChangeListener statusChangeListener = new MKMapStatusChangeListener() {

		@Override
		public void onMapStatusChange(MKMapStatus arg0) {
			needResetCenter = false;
		}

	};

}
