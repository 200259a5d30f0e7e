/*
 * Shows recent traveller reports as markers on a Baidu map and lets a logged-in user submit a new
 * report for their current position. On creation the activity fills a label table, builds the map
 * and views, reverse-geocodes the stored location into the address field, and loads the report
 * list from the server. tripFindAll parses the list and hands it to addMarkers, which rebuilds the
 * overlay. trafficCollect uploads the chosen category, direction and address, then reloads the
 * list. TimeCount and the isenable flag block further submissions for two minutes after each
 * successful upload.
 */
package com.belmedor.transportsystems.activity.travelinteract;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.InteractiveListActivity;
import com.belmedor.transportsystems.activity.LoginActivity;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.LonLatInfo;
import com.belmedor.transportsystems.info.TravelInteractInfo;
import com.belmedor.transportsystems.util.CoordinateChange;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:出行互动
 */
public class TravelInteractActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private com.belmedor.transportsystems.view.RadioGroup radioGroup;
	private Spinner sp_direction;
	private TextView tv_location;
	private MapView mMapView;
	@SuppressWarnings("deprecation")
	private PopupOverlay pop;// 弹出泡泡图层，点击图标使用
	private MyOverlay mOverlay = null;
	private RadioGroup tab_trip_menu;
	/**
	 * Last report list parsed from the server, in the same order as the markers added to mOverlay.
	 */
	List<TravelInteractInfo> list;
	List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
	String resultsData;// 反馈信息，保存至下一个页面显示
	private TimeCount tc = null;
	/**
	 * Cool-down after a successful submission, in milliseconds (120 seconds).
	 */
	private long timeLimit = 120000;
	/**
	 * Cleared by each TimeCount tick and set again when the countdown finishes; onClick checks it
	 * before uploading.
	 */
	boolean isenable = true;
	private MapController mMapController = null;
	/**
	 * Labels keyed by report code: 1 to 3 are categories, and the two-digit codes are subtypes
	 * whose tens digit names their category (11–13 under 1, 21–23 under 2, 31–33 under 3).
	 */
	private Map<Integer, String> map = new HashMap<Integer, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		map.put(1, "路况");		map.put(2, "人多拥挤");		map.put(3, "其它");
		map.put(11, "拥堵");		map.put(12, "缓行");		map.put(13, "畅行");
		map.put(21, "公交站点");		map.put(22, "地铁站点");		map.put(23, "长途站点");
		map.put(31, "道路施工");		map.put(32, "交通事故");		map.put(33, "信号灯故障");
		AppContext application = (AppContext) this.getApplication();
		// The shared map manager is created and initialised before setContentView, because the
		// layout inflated there contains the MapView.
		if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(getApplicationContext());
			AppContext.mBMapManager.init(new AppContext.MyGeneralListener());
		}

		setContentView(R.layout.activity_travelinteract);
		initMap();
		initView();
		MKSearch mSearch = new MKSearch();
		mSearch.init(AppContext.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
			}

			// Reverse-geocoding callback; on success its address goes into tv_location, and
			// trafficCollect later uploads that text as the report address.
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A non-zero error code or a null result leaves the address field unchanged.
				if (error != 0 || res == null) {
					return;
				}
				// 反地理编码结果
				if (res.type == 1) {
					tv_location.setText(res.strAddr);
				}
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int arg1, int error) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {
			}
		});
		// The request is asynchronous, and the address arrives later through onGetAddrResult.
		mSearch.reverseGeocode(AppContext.geoPoint);

	}

	private void initView() {
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setBackgroundResource(R.drawable.btn_map_list);
		btnRight.setVisibility(View.VISIBLE);
		btnLeft.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.text_content)).setText("出行互动");
		tab_trip_menu = (RadioGroup) findViewById(R.id.tab_trip_menu);
		tab_trip_menu.setOnCheckedChangeListener(this);
		// Report-category selector; each radio button's hint holds the numeric subtype that
		// trafficCollect reads.
		radioGroup = (com.belmedor.transportsystems.view.RadioGroup) findViewById(R.id.rdg);
		radioGroup.check(R.id.lukuang0);
		radioGroup
				.setOnCheckedChangeListener(new com.belmedor.transportsystems.view.RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							com.belmedor.transportsystems.view.RadioGroup group,
							int checkedId) {
						// The group's own selected id is set to the one just checked, so
						// getCheckedRadioButtonId returns it at submission.
						radioGroup.check(checkedId);
					}
				});
		tv_location = (TextView) findViewById(R.id.tv_location);
		sp_direction = (Spinner) findViewById(R.id.sp_direction);
		String[] directions = { "东向西", "西向东", "东西双向", "北向南", "南向北", "南北双向" };
		// The spinner's selected text is uploaded unchanged as the report direction.
		sp_direction.setAdapter(new ArrayAdapter<String>(context,
				R.layout.textview_dropdown, directions));
		// The submission form starts hidden and appears only when the second top tab is chosen
		// (see onCheckedChanged).
		findViewById(R.id.collect_layout).setVisibility(View.GONE);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		// The timer wraps the submit button so it can show the remaining seconds on the button
		// itself.
		tc = new TimeCount((Button) findViewById(R.id.btn_submit), timeLimit);
		tripFindAll();// 加载出行互动信息
	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		mMapView.setBuiltInZoomControls(true);
		// The map centres on the stored location when there is one, otherwise on the default
		// point.
		if (AppContext.geoPoint == null) {
			mMapController.setCenter(AppContext.defaultpoint);
		} else {
			mMapController.setCenter(AppContext.geoPoint);
		}
		// 点击泡泡时隐藏
		pop = new PopupOverlay(mMapView, new PopupClickListener() {

			@Override
			public void onClickedPopup(int arg0) {
				pop.hidePop();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btn_submit:
			// While the cool-down runs, the user only gets a message and nothing is uploaded.
			if (isenable) {
				trafficCollect();
			} else {
				showCustomToast(getResources().getString(R.string.road_collect));
			}
			break;
		case R.id.btnRight:// 列表页面
			Bundle bundle = new Bundle();
			// The raw JSON results string from the last list load is passed on so the list screen
			// can show the same reports.
			bundle.putString("data", resultsData);
			Intent intent = new Intent(this, InteractiveListActivity.class);
			intent.putExtras(bundle);
			// A result code of 99 from this screen comes back through onActivityResult and opens
			// that report's bubble.
			startActivityForResult(intent, 9);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mMapView.destroy();
		// The timer is cancelled and set to null, so a late upload callback sees tc == null and
		// returns without touching this activity.
		tc.cancel();
		tc = null;
		super.onDestroy();
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" text starting at position 0; the two-argument parse returns
	 * null instead of throwing when the text does not match.
	 */
	public java.util.Date strToDateLong(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		java.util.Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}

	/**
	 * 增加标注
	 */
	@SuppressWarnings("deprecation")
	private void addMarkers(List<TravelInteractInfo> list) {
		// A previous overlay means markers are already on the map, so all overlays are cleared
		// before the new set is built.
		if (mOverlay != null) {
			mMapView.getOverlays().clear(); // 清空地图overlay
		}
		// 创建OverlayItem用以标注
		try {
			mOverlay = new MyOverlay(getResources().getDrawable(
					R.drawable.icon_gcoding), mMapView);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		for (TravelInteractInfo poi : list) {
			// Degrees are scaled to integer microdegrees, e.g. lat 39.915 becomes 39915000, then
			// converted from WGS84 to Baidu coordinates for display.
			GeoPoint pt = new GeoPoint((int) (poi.getLat() * 1E6),
					(int) (poi.getLng() * 1E6));
			pt = CoordinateConvert.fromWgs84ToBaidu(pt);// 转换成百度坐标
			geoPoints.add(pt);

			// 设置创建时间
			java.util.Date creatTime = strToDateLong(poi.getCreateTime());
			// Age of the report, e.g. diff = 5,400,000 ms gives hour 1 and minute 30, while diff =
			// 600,000 ms gives hour 0 and minute 10, so only the minutes form is used.
			long diff = new Date().getTime() - creatTime.getTime();
			long hour = diff / 1000 / 60 / 60;
			long minute = diff / 1000 / 60 % 60;
			String timeContext = (hour == 0) ? minute + "分钟前提交\n" : hour + "小时"
					+ minute + "分钟前提交\n";
			String context = timeContext;
			// Builds the bubble text from the report fields and the label table; an unknown type
			// keeps only the age line.
			switch (poi.getType()) {
			case 1:
				context = timeContext + poi.getAddress()
						+ poi.getDirection() + "方向" + " "
						+ map.get(poi.getType()) + ":"
						+ map.get(poi.getSubType());
				break;
			case 2:
				context = timeContext + poi.getAddress()
						+ map.get(poi.getSubType()) + poi.getDirection()
						+ "方向" + map.get(poi.getType());
				break;
			case 3:
				context = timeContext + poi.getAddress()
						+ poi.getDirection() + "方向"
						+ map.get(poi.getSubType());
				break;
			default:
				break;
			}
			// The text is stored as the item title, which MyOverlay.onTap shows in the bubble.
			OverlayItem item = new OverlayItem(pt, context, "");
			int drawableid = 0;
			// Picks a marker icon by subtype; codes 21–23 share one icon.
			switch (poi.getSubType()) {
			case 11:
				drawableid = R.drawable.lk_yd;
				break;
			case 12:
				drawableid = R.drawable.lk_hm;
				break;
			case 13:
				drawableid = R.drawable.lk_cx;
				break;
			case 21:
				drawableid = R.drawable.lk_yj;
				break;
			case 22:
				drawableid = R.drawable.lk_yj;
				break;
			case 23:
				drawableid = R.drawable.lk_yj;
				break;
			case 31:
				drawableid = R.drawable.lk_sg;
				break;
			case 32:
				drawableid = R.drawable.lk_jt;
				break;
			case 33:
				drawableid = R.drawable.lk_xh;
				break;
			default:
				break;
			}
			item.setMarker(getResources().getDrawable(drawableid));
			mOverlay.addItem(item);
		}
		// The user's own position is added with an empty title, so tapping it shows no bubble
		// because onTap returns false.
		if (AppContext.geoPoint != null) {
			OverlayItem item = new OverlayItem(AppContext.geoPoint,
					"", "");
			item.setMarker(getResources().getDrawable(R.drawable.icon_geo));
			mOverlay.addItem(item);
		}
		// Attaching the overlay, fitting the zoom to all items, centring and refreshing run 300 ms
		// later on the main thread, and only if both the overlay and the map still exist.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (mOverlay != null && mMapView != null) {
					try {
						// 添加ItemizedOverlay实例到MapView
						mMapView.getOverlays().add(mOverlay);
						mMapView.getController().zoomToSpan(
								mOverlay.getLatSpanE6(),
								mOverlay.getLonSpanE6()); // 自动放缩地图到显示全部坐标点的所有span
						mMapView.getController().animateTo(
								mOverlay.getCenter()); // 地图中心移动到指定坐标点
						mMapView.refresh(); // 刷新地图
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					LogUtils.i("mMapView是否为空" + (mMapView == null));
					LogUtils.i("mOverlay是否为空" + (mOverlay == null));
				}
			}
		}, 300);

	}

	/**
	 * 获取出行互动列表的内容
	 */
	private void tripFindAll() {
		// Posts with no parameters; the response is JSON with a "status" string and a "results"
		// array.
		HttpUtil.post(ServerURL.url_tripfindall, null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String status = json.optString("status");
							String results = json.optString("results");
							// 存储返回值，传入InteractiveListActivity
							resultsData = results;
							if (status.equals("success")) {
								list = new Gson()
										.fromJson(
												results,
												new TypeToken<List<TravelInteractInfo>>() {
												}.getType());
								addMarkers(list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String arg1) {
						showShortToast("网络链接错误");
					}

					@Override
					public void onStart() {
						super.onStart();

					}
				});

	}

	/**
	 * @Description:路况采集
	 */
	private void trafficCollect() {
		// A user who is not logged in is sent to the login screen and nothing is uploaded.
		if (!HttpUtil.isLogin) {
			openActivity(LoginActivity.class);
			showShortToast("请登录后操作");
			return;
		}
		RequestParams params = new RequestParams();
		if (AppContext.geoPoint == null) {
			showShortToast("定位失败");
			return;
		}
		// The stored location is in Baidu coordinates and is converted back to GPS for upload, the
		// reverse of the conversion in addMarkers.
		LonLatInfo lonlat = CoordinateChange.baiduChangeGPS(AppContext.geoPoint);
		RadioButton radiolukuang = ((RadioButton) findViewById(radioGroup
				.getCheckedRadioButtonId()));
		String type;
		// The subtype comes from the checked button's hint, and its range chooses the category: 12
		// gives "1", 22 gives "2", and 31 gives "3".
		int subtype = Integer.parseInt(radiolukuang.getHint().toString());
		if (subtype < 20) {
			type = "1";
		} else if (20 < subtype && subtype < 30) {
			type = "2";
		} else {
			type = "3";
		}
		params.addBodyParameter("type", type);
		params.addBodyParameter("subType", subtype + "");
		params.addBodyParameter("lng", lonlat.getLng() + "");
		params.addBodyParameter("lat", lonlat.getLat() + "");
		params.addBodyParameter("address", tv_location.getText().toString());
		params.addBodyParameter("direction", sp_direction.getSelectedItem()
				.toString());
		HttpUtil.post(ServerURL.url_uploadTraffic, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String status = json.optString("status");
							String results = json.optString("results");
							// On success the cool-down starts, the list and markers reload, and
							// the first tab is checked, which hides the form through
							// onCheckedChanged.
							if (status.equals("success")) {
								if (tc == null) {
									return;
								}
								tc.start();
								showShortToast("提交成功");
								tripFindAll();
								tab_trip_menu.check(R.id.radio0);// 打开首页
							} else {
								showShortToast("提交失败");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String arg1) {
						showShortToast("网络链接错误");
					}

					@Override
					public void onStart() {
						super.onStart();

					}
				});

	}

	/**
	 * 点击出行互动信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list screen returns the tapped row's position, which is used as the overlay item
		// index; that works because markers are added in list order.
		if (resultCode == 99) {
			int index = data.getIntExtra("position", 0);
			mOverlay.onTap(index);
		}
	}

	public class MyOverlay extends ItemizedOverlay {
		@SuppressWarnings("deprecation")
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTap(int index) {
			// Index is a position in this overlay's items, from a map tap or from
			// onActivityResult.
			OverlayItem item = getItem(index);
			boolean nameIsEmpty = TextUtils.isEmpty(item.getTitle());
			if (nameIsEmpty) {
				return false;
			}
			// The bubble is a TextView created on each tap, with the configured popup width and
			// height that follows its text.
			TextView textView = new TextView(TravelInteractActivity.this.context);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					getResources()
							.getDimensionPixelOffset(
									R.dimen.map_popupview_width),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(layoutParams);
			textView.setBackgroundResource(R.drawable.bubble_bg);
			textView.setPadding(20, 20, 20, 30);
			textView.setGravity(Gravity.CENTER);
			textView.setEms(13);
			textView.setText(item.getTitle());
			// The last argument lifts the bubble above the marker point by the configured popup
			// height in pixels.
			pop.showPopup(textView, item.getPoint(),
					getResources()
							.getDimensionPixelSize(R.dimen.map_popup_height));// 第三个参数为弹出图层的位置
			return true;
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (pop != null) {
				pop.hidePop();
			}
			return false;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio0:
			findViewById(R.id.collect_layout).setVisibility(View.GONE);
			break;

		case R.id.radio1:
			findViewById(R.id.collect_layout).setVisibility(View.VISIBLE);
			break;
		}
	}

	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		private Button view;

		public TimeCount(Button view, long millisInFuture) {
			// Ticks every 1000 ms for the given total, which is timeLimit (120 seconds) here.
			super(millisInFuture, 1000);// 参数依次为总时长,和计时的时间间隔
			this.view = view;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			view.setText("提交");
			isenable = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows the whole seconds left, e.g. 45,300 ms left displays 45, and keeps submissions
			// blocked until onFinish.
			view.setText(millisUntilFinished / 1000 + "秒后提交");
			isenable = false;
		}
	}

}
