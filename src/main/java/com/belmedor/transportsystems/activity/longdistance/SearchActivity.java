/*
 * Shows long-distance coach stations as markers on a Baidu map and opens the details of the one
 * the user picks. onCreate sets up the shared BMapManager if needed and centers the map.
 * queryStationInfo then turns each entry of the server's "results" array into a marker, adds the
 * user's position last, and attaches the overlay after a delay. Marker i in itemList matches entry
 * i of jsonArray, which MyOverlay.onTap relies on to fill the bottom bubble. Clicking the bubble
 * opens StationDetailActivity with the fields stored by the last tap, and a position returned from
 * the list view is replayed through onTap.
 */
package com.belmedor.transportsystems.activity.longdistance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "SearchActivity";
	private MapView mMapView = null;
	private MapController mMapController = null;

	private MyOverlay mOverlay = null;// 覆盖物
	private PopupOverlay pop = null; // 弹出泡泡类
	private ArrayList<OverlayItem> mItems = null;// 当前现实的覆盖物列表
	private OverlayItem mCurItem = null; // 当前选中的覆盖物

	/**
	 * Initial map center in degrees; onCreate scales it by 1E6 into the integer microdegrees
	 * GeoPoint takes, e.g. 34.7568711 becomes 34756871 because the int cast drops the fraction.
	 */
	double cityLon = 113.663221;
	double cityLat = 34.7568711;

	/**
	 * Cleared in onPause and onDestroy and set again in onResume, so the delayed overlay attach in
	 * queryStationInfo does nothing while the activity is in the background.
	 */
	private Boolean isActive = true;

	public final static int popup_textview_id = -1;

	TextView stationName_tv, station_address_tv, busName_tv, busNum_tv;
	TextView bottom_bubble;
	/**
	 * Null until the station query succeeds, which is how onClick blocks the list view; onTap
	 * indexes it by marker position.
	 */
	private JSONArray jsonArray;
	ProgressDialog progressDialog;
	private View popupView;
	/**
	 * Details of the station last tapped, written by MyOverlay.onTap and sent on when the bottom
	 * bubble is clicked.
	 */
	String stationId, stationName, stationTel, busStopName, stationAddress;
	private double currentLat;
	private double currentLng;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppContext app = (AppContext) this.getApplication();
		// The manager is kept statically in AppContext, so it is created and initialized once and
		// reused, and it exists before setContentView inflates the MapView.
		if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(getApplicationContext());
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			AppContext.mBMapManager.init(new AppContext.MyGeneralListener());
		}

		setContentView(R.layout.long_distance_search);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		mMapView.setBuiltInZoomControls(true);
		GeoPoint p = new GeoPoint((int) (cityLat * 1E6), (int) (cityLon * 1E6));
		mMapController.setCenter(p);
		
		initView();

		queryStationInfo();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.text_content);
		title.setText("客运查询");
		Button btnleft = (Button) findViewById(R.id.btnLeft);
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setOnClickListener(this);

		Button button = (Button) findViewById(R.id.btnRight);
		button.setBackgroundResource(R.drawable.btn_map_list);
		button.setOnClickListener(this);
		
		bottom_bubble = (TextView) findViewById(R.id.bottom_bubble);
	}

	private void queryStationInfo() {

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载站点信息……");
		progressDialog.show();

		// Created before the request is sent, so mOverlay is non-null once onCreate returns;
		// onActivityResult and clearOverlay use it.
		mOverlay = new MyOverlay(
				getResources().getDrawable(R.drawable.icon_gcoding), mMapView);
		HttpUtil.post(ServerURL.url_queryStationInfo, null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						LogUtils.i(response.result);
						if(progressDialog != null){
							progressDialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							jsonArray = jsonObject.getJSONArray("results");
							// Each result is converted to microdegrees like the map center and
							// added to itemList and to the overlay in jsonArray order, so index i
							// names the same station in all three.
							for (int i = 0; i < jsonArray.length(); i++) {
								Double lat = jsonArray.getJSONObject(i).getDouble("lat");
								Double lng = jsonArray.getJSONObject(i).getDouble("lng");
								GeoPoint geoPoint = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
								OverlayItem overlayItem = new OverlayItem(geoPoint, "覆盖物", "");
								itemList.add(overlayItem);
								overlayItem.setMarker(getResources().getDrawable(R.drawable.icon_gcoding));
								mOverlay.addItem(overlayItem);
							}

							// 将自己位置添加在覆盖物上
							if (AppContext.geoPoint != null) {
								OverlayItem dot = new OverlayItem(AppContext.geoPoint, "当前位置", "");
								dot.setMarker(getResources().getDrawable(
										R.drawable.icon_geo));
								mOverlay.addItem(dot);
							}

							// Attaching is deferred 300 ms and skipped if the activity is inactive
							// or offline; zoomToSpan and animateTo fit the view to all markers
							// before refresh redraws.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (mOverlay != null && mMapView != null
											&& checkNetWork(SearchActivity.this) && isActive) {
										mMapView.getOverlays().add(mOverlay);
										mMapView.getController().zoomToSpan(
												mOverlay.getLatSpanE6(),
												mOverlay.getLonSpanE6());
										mMapView.getController().animateTo(
												mOverlay.getCenter());
										// 刷新Mapview
										mMapView.refresh();
									}
								}
							}, 300);

							// Runs synchronously before the delayed attach makes markers tappable,
							// so stationName_tv is set before onTap uses it.
							initOverlay();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						if(progressDialog != null){
							progressDialog.dismiss();
						}
						showShortToast("网络链接错误");
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}
	
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			// 自己位置不是站点，不处理
			if (index >= itemList.size()) {
				return false;
			}
			OverlayItem overlayitem = getItem(index);
			mCurItem = overlayitem;

			// 更换所有图标
			for (int i = 0; i < itemList.size(); i++) {
				if (i != index) {
					itemList.get(i).setMarker(getResources().getDrawable(R.drawable.icon_gcoding));
				}
			}
			overlayitem.setMarker(getResources().getDrawable(R.drawable.iconmarka));

			// 更新图层
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(mOverlay);
			mMapView.refresh();

			// 处理点击事件,弹出泡泡
			if (overlayitem.getTitle().equals("")){
				return false;
			}
			
			try {
				// Read at the marker's own index; if a key is missing, the exception skips the
				// remaining assignments and the bubble keeps its previous text.
				stationName = jsonArray.getJSONObject(index).getString("stationName");
				stationId = jsonArray.getJSONObject(index).getString("stationId");
				stationAddress = jsonArray.getJSONObject(index).getString("address");
				stationTel = jsonArray.getJSONObject(index).getString("phone");
				currentLat = jsonArray.getJSONObject(index).getDouble("lat");
				currentLng = jsonArray.getJSONObject(index).getDouble("lng");
				busStopName = stationName;
				stationName_tv.setText(jsonArray.getJSONObject(index).getString("stationName"));

				//占位，显示StationName
		        String stationName = jsonArray.getJSONObject(index).getString("stationName");
		        String address = jsonArray.getJSONObject(index).getString("address");
				
		        // The resource is formatted with the name and then the address; the first
		        // stationName.length() characters get the teal color and a 24 px size.
		        String str = getResources().getString(R.string.map_popup_string);
		        String format = String.format(str, stationName, address);
		        SpannableStringBuilder style=new SpannableStringBuilder(format);
		        style.setSpan(new ForegroundColorSpan(Color.rgb(63, 162, 181)),0,stationName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        style.setSpan(new AbsoluteSizeSpan(24),0,stationName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				bottom_bubble.setText(style);
				bottom_bubble.setOnClickListener(SearchActivity.this);
				bottom_bubble.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Centering waits 350 ms, until after the refresh above; mCurItem is read when the
			// runnable fires, so a newer tap in that window wins.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mMapController.animateTo(mCurItem.getPoint());
				}
			}, 350);

			return true;
		}

		/**
		 * A tap reported by map point rather than by marker index hides the bubble; returning
		 * false leaves the event to the map.
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// 隐藏泡泡
			bottom_bubble.setVisibility(View.GONE);
			return false;
		}
	}

	PopupClickListener mPopupClickListener = new PopupClickListener() {
		@Override
		public void onClickedPopup(int index) {
			Log.i("SearchActivity", "arg0-----" + index);

		}
	};

	public void initOverlay() {

		popupView = getLayoutInflater().inflate(R.layout.map_popup, null);
		// 初始化自定义覆盖物
		stationName_tv = (TextView) popupView.findViewById(R.id.station_name);
		station_address_tv = (TextView) popupView.findViewById(R.id.station_address);
		busName_tv = (TextView) popupView.findViewById(R.id.station_bus_name);
		busNum_tv = (TextView) popupView.findViewById(R.id.bus_num);
		
		pop = new PopupOverlay(mMapView, null);
	}

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		mOverlay.removeAll();
		if (pop != null) {
			pop.hidePop();
		}
		mMapView.refresh();

	}

	/**
	 * 重新添加Overlay
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		mOverlay.addItem(mItems);
		mMapView.refresh();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		isActive = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		isActive = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		/**
		 * 退出时，销毁MapView
		 */
		mMapView.destroy();
		isActive = false;
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	List<OverlayItem> itemList = new ArrayList<OverlayItem>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 carries the list position chosen in the list view; passing it to onTap
		// highlights and describes that station just as a map tap would.
		if (resultCode == 100) {
			int index = data.getExtras().getInt("position");
			mOverlay.onTap(index);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			getParent().finish();
			break;
			// 地图 列表 切换
		case R.id.btnRight:
			// The loaded stations are handed to MapList through AppContext.objMap under a fixed
			// key, and the list is started with request code 99.
			if (jsonArray == null) {
				showShortToast("等待数据加载完成");
				return;
			}
			AppContext.objMap.put("longDistance_stationlist", jsonArray);
			startActivityForResult(new Intent(this, MapList.class), 99);
			break;
		case R.id.bottom_bubble:
			try {
				Intent intent = new Intent(this, StationDetailActivity.class);
				intent.putExtra("stationId", stationId);
				intent.putExtra("stationName", stationName);
				intent.putExtra("stationTel", stationTel);
				intent.putExtra("busStopName", busStopName);
				intent.putExtra("stationId", stationId);
				intent.putExtra("stationAddress", stationAddress);
				intent.putExtra("currentlat", currentLat);
				intent.putExtra("currentlng", currentLng);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
