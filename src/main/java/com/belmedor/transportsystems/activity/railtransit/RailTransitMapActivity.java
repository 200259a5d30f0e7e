/*
 * Shows one rail line on a map and lets the user pick an origin and a destination station before
 * opening a route result screen. onCreate sets up the map, the zoom listener, the views and the
 * marker popup, then requests the data for line "1". When the response arrives, the "down"
 * stations are stored in the local database if their name is new, and the "up" stations become map
 * markers and vertical name labels. The database is then read back to fill stationMap and the
 * autocomplete lists. The index a marker tap stores on the popup buttons points into jsonArrayU,
 * which is shared by every handler.
 */
package com.belmedor.transportsystems.activity.railtransit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapStatus;
import com.baidu.mapapi.map.MKMapStatusChangeListener;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.CustomAtcpAdapter;
import com.belmedor.transportsystems.adapter.MyArrayAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.RTstationEntity;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.utils.ChinesePy;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ImageUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RailTransitMapActivity extends BaseActivity implements View.OnClickListener{
	private MapView mMapView;
	private MyOverlay mOverlay = null;
	private MyOverlay textOverlay=null;

	private PopupOverlay pop = null;
	private CustomAtcpAdapter<String> cAtcpAdapter;
	/**
	 * Names of all stations read from the database; it backs the autocomplete adapter and is
	 * cleared before each reload.
	 */
	List<String> stationList = new ArrayList<String>();
	ProgressDialog progressDialog;
	List<RTstationEntity> locStationList;
	private MapController mMapController = null;
	private MyArrayAdapter<String> myArrayAdapterS;
	private MyArrayAdapter<String> myArrayAdapterE;
	AutoCompleteTextView startPoint_et;
	AutoCompleteTextView endPoint_et;
	String[] array;
	public DbUtils finalDb ;
	Boolean isStart;
	Button searchBtn;
	double cityLon=113.663221;
	double cityLat=34.7568711;
	ImageView switchAddress;
	Button setStart;
	Button setEnd;
	Boolean isDefaultChangeData =false; //标记结果列表页面是否已查询过默认数据，true已查询
	Boolean isCompletedS=false;
	Boolean isCompletedE=false;
	JSONArray jsonArray;
	JSONArray jsonArrayD;	//下行数据集合
	JSONArray jsonArrayU;	//上行数据集合
	View popoView; //PopupOverlay对应的布局
	PopupWindow popupWindow;
	ListView resultListView;
	List<GeoPoint> geoPoints=new ArrayList<GeoPoint>();
	MKMapViewListener mMapListener = null;
	MKMapTouchListener mapTouchListener=null;
	/**
	 * Font size in sp of the label bitmaps currently on the map, either 9 or 15; the zoom listener
	 * compares against it so it only rebuilds labels when the size band changes.
	 */
	int textsize=9;
    View popupView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The map manager lives in AppContext and is created only once. It is set up here, before
    	// setContentView inflates the layout that holds the map view.
    	if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(getApplicationContext());
			AppContext.mBMapManager.init(new AppContext.MyGeneralListener());
		}
		setContentView(R.layout.activity_rail_transit_map);
		//初始化百度地图相关
		initMap();
		// Needs mMapView, so it must come after initMap. The listener it registers returns early
		// until jsonArrayU has been loaded.
		initListener();
		// initView must run before show() below because it creates progressDialog. initPopoView
		// creates the popup buttons that MyOverlay.onTap tags.
		initView();
		initPopoView();
		progressDialog.show();
		queryStationLoc("1");//查询地铁图数据
	}
	
	private void initView(){
		finalDb = DbUtils.create(this);
		progressDialog = new ProgressDialog(
				context);
		progressDialog.setMessage("正在查询，请稍候……");
		progressDialog.setCancelable(true);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setBackgroundResource(R.drawable.btn_bottom_refresh);
		btnRight.setOnClickListener(this);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		TextView textContent = (TextView) findViewById(R.id.text_content);
		textContent.setText("轨道交通");
		searchBtn= (Button) findViewById(R.id.searchBtn);
		startPoint_et = (AutoCompleteTextView) findViewById(R.id.startPoint);
		endPoint_et = (AutoCompleteTextView) findViewById(R.id.endPoint);
		
		searchBtn.setOnClickListener(this);
		switchAddress=(ImageView) findViewById(R.id.switchAddress);
		switchAddress.setOnClickListener(this);
		startPoint_et.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dropdown rows come from android.R.layout.simple_dropdown_item_1line, so the
				// clicked view is a TextView. stationMap.get returns null for a name that has no
				// stored id.
				fromStationName=((TextView)view).getText().toString();
				fromStationId=stationMap.get(fromStationName);
				AppUtil.closeSoftInput(context);//选择过站点接入收起键盘
			}
		});
		endPoint_et.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				toStationName=((TextView)view).getText().toString();
				toStationId=stationMap.get(toStationName);
				AppUtil.closeSoftInput(context);//选择过站点接入收起键盘
			}
		});
		
	}
	
	//百度地图相关代码
	private void initMap(){
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		mMapView.setBuiltInZoomControls(true);
		// Centers on AppContext.geoPoint when one is set, otherwise on AppContext.defaultpoint;
		// the zoom is changed again once the markers load.
		if (AppContext.geoPoint==null){
			mMapController.setCenter(AppContext.defaultpoint);
		}else 
		mMapController.setCenter(AppContext.geoPoint);
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		};
		// One popup overlay is shared by all marker taps; the setStart and setEnd handlers hide it
		// after use.
		pop = new PopupOverlay(mMapView, popListener);
	}
	/**
	 * 接受结果列表返回的ID
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 carries the station to focus and the id pair of the route that was
		// shown. Storing resultFromId and resultToId lets the next search with the same pair set
		// isDefaultChangeData.
		if(resultCode==100){
			String coordinate = data.getStringExtra("stationName");
			resultFromId = data.getStringExtra("fromId");
			resultToId = data.getStringExtra("toId");
			LogUtils.i("stationName-->"+coordinate);
			isDefaultChangeData = true;
			// If station data has not arrived yet, there is nothing to match the name against, so
			// the map is left as it is.
			if(jsonArrayU==null){
				return;
			}
			try {
				for(int i=0;i<jsonArrayU.length();i++){
					LogUtils.i("jsonArrayU_stationName--->"+jsonArrayU.getJSONObject(i).getString("stationName"));
					// Only the first up station whose name equals the returned name is used; if
					// none matches, the map does not move.
					if(jsonArrayU.getJSONObject(i).getString("stationName").equals(coordinate)){
						//获取站点经纬度，并设置地图中心点
						Double lat=jsonArrayU.getJSONObject(i).getDouble("lat");
						Double lng=jsonArrayU.getJSONObject(i).getDouble("lng");
						//新建一个百度地图经纬度
						GeoPoint pt = new GeoPoint((int)(lat* 1E6), (int)(lng* 1E6));
						mMapController.setZoom(19);
						mMapController.animateTo(pt);
						
						LogUtils.i("定位后的经度--->"+jsonArrayU.getJSONObject(i).getDouble("lng"));
						LogUtils.i("定位到--->"+jsonArrayU.getJSONObject(i).getString("stationName"));
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// super is called for every result code, including those not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//进入到站点详情页面的方法
	private void toStopDetail(int position) {
		Intent intent = new Intent(this,RailTransitStopInfoActivity.class);
		try {
			//获取站点的到站、出发时间
			JSONObject jobj = jsonArrayU.getJSONObject(position);
			String startTimeU = jobj.getString("startPassTime");
			String endTimeU = jobj.getString("endPassTime");
			String stationName = jobj.getString("stationName");
			
			//拼接上行字符串
			String upTime = new StringBuilder(startTimeU).append("-").append(endTimeU).toString();
			//获取下行到站、出发时间
			String startTimeD = jsonArrayD.getJSONObject(jsonArrayD.length()-position-1).getString("startPassTime");
			String endTimeD = jsonArrayD.getJSONObject(jsonArrayD.length()-position-1).getString("endPassTime");
			//拼接下行字符串
			String downTime = new StringBuilder(startTimeD).append("-").append(endTimeD).toString();
			
			intent.putExtra("upTime", upTime);
			intent.putExtra("downTime", downTime);
			intent.putExtra("stationId", jsonArrayU.optJSONObject(position).getString("stationId"));
			intent.putExtra("stationName", stationName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("startStation", startStation);
		intent.putExtra("endStation", endStation);
		startActivity(intent);
	}
	
	String startStation;
	String endStation;
	String fromStationId; //出发点站点id
	String fromStationName; //出发点站点名称
	String toStationId; //到达点站点id
	String toStationName; //到达点站点名称
	String resultFromId; //结果找回的出发点站点id
	String resultToId; //结果找回的到达点站点id
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.btnRight: //刷新
			queryStationLoc("1");
			break;
		case R.id.switchAddress://换起终点
			Editable start = startPoint_et.getText();
			Editable desination = endPoint_et.getText();
			// Both completion flags are set before the texts are swapped.
			isCompletedE=true;
			isCompletedS=true;
			//交换地址
			String idTemp = fromStationId;
			fromStationId = toStationId;
			toStationId = idTemp;
			String nameTemp = fromStationName;
			fromStationName = toStationName;
			toStationName = nameTemp;
			startPoint_et.setText(desination);
			endPoint_et.setText(start);
			startPoint_et.dismissDropDown();
			endPoint_et.dismissDropDown();
			break;
		case R.id.searchBtn://搜索线路
			// The search uses whatever text is in the fields, so a typed name works only if it
			// exactly matches a key in stationMap.
			fromStationName = startPoint_et.getText().toString();
			toStationName = endPoint_et.getText().toString();
			// One station name typed without its suffix is changed to the stored name with the
			// suffix, so the map lookup below can find it.
			if("市体育中心".equals(fromStationName)){
				fromStationName = "市体育中心站";
			}
			if("市体育中心".equals(toStationName)){
				toStationName = "市体育中心站";
			}
			fromStationId = stationMap.get(fromStationName);
			toStationId = stationMap.get(toStationName);
			// A name that has no id in stationMap, or an empty field, stops the search with a
			// toast.
			if(fromStationId==null||toStationId==null){
				showShortToast("请选择出发地或目的地");
				return;
			}
			//将查询所需的起点终点ID，名称打包上传
			Bundle bundle = new Bundle();
			bundle.putString("fromStationId", fromStationId);
			bundle.putString("fromStationName", fromStationName);
			bundle.putString("toStationId", toStationId);
			bundle.putString("toStationName", toStationName);
			// Flags the request when the chosen pair is the same one the result page last returned
			// through onActivityResult.
			if(resultFromId!=null && resultToId!=null && resultFromId.equals(fromStationId) && resultToId.equals(toStationId)){
				bundle.putBoolean("isDefaultChangeData", true);
			}
				
			Intent intent = new Intent(this,RailTransitLineInfoActivity.class);
			intent.putExtras(bundle);
			// Opened with request code 99; onActivityResult acts on the result code 100 that this
			// page sends back.
			startActivityForResult(intent,99);
			break;

		case R.id.setStart: //将地图上点击的站点设置为起点
			try {
				// The tag is the overlay item index set in MyOverlay.onTap. Both overlays are
				// built from jsonArrayU in the same order, so it is a valid index into the up
				// list.
				int index = (Integer)v.getTag();
				fromStationId = jsonArrayU.optJSONObject(index).getString("stationId");
				String stationName = jsonArrayU.getJSONObject(index).getString("stationName");
				// The full name is kept; the field text and fromStationName get the same value.
				fromStationName = stationName;
				startPoint_et.setText(stationName);
				startPoint_et.dismissDropDown();
				endPoint_et.dismissDropDown();
				pop.hidePop();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.exitMap: { //进入站点详情
			AppUtil.closeSoftInput(context);
			int index = (Integer)v.getTag();
			// Guards against a tag from an older overlay that is longer than the currently loaded
			// up list.
			if(index<jsonArrayU.length()){
				toStopDetail(index);
			}
			break;
		}
		case R.id.setEnd: //将地图上点击的站点设置为终点
			try {
				int index = (Integer)v.getTag();
				toStationId = jsonArrayU.optJSONObject(index).getString("stationId");
				String stationName = jsonArrayU.getJSONObject(index).getString("stationName");
				toStationName = stationName;
				endPoint_et.setText(stationName);
				startPoint_et.dismissDropDown();
				endPoint_et.dismissDropDown();
				pop.hidePop();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		// The map view receives the activity's pause, resume and destroy calls so it can follow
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
		super.onDestroy();
	}
	
	private void queryStationLoc(String lineNo) {
		// lineNo is sent as a form body parameter; both onCreate and the refresh button request
		// line "1".
		RequestParams params = new RequestParams();
		params.addBodyParameter("lineNo", lineNo);//查询地铁1号线路数据
		HttpUtil.post(ServerURL.url_getSwStationInfoAndLineInfo, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("SearchTicketsActivity", responseInfo.result);
						// The dialog is dismissed on both success and failure, before any parsing,
						// so a bad response does not leave it showing.
						if(progressDialog!=null){
							progressDialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// The whole response, and later both station arrays, are cached in
							// AppContext.objMap under fixed keys.
							AppContext.objMap.put("stationList", jsonObject);
							
							JSONArray jsonArray=jsonObject.getJSONArray("results");
							// Only the first element of "results" is read; it supplies the line's
							// end stations and both direction lists.
							JSONObject obj = jsonArray.getJSONObject(0);
							startStation = obj.getString("startStation");
							endStation = obj.getString("endStation");
							jsonArrayD = obj.getJSONObject("stations").getJSONArray("down");

							for (int i = 0; i < jsonArrayD.length(); i++) {
								// Each down station is converted to an entity with Gson, and setEn
								// is given the value of ChinesePy's getAllFirstLetter for its
								// name.
								RTstationEntity entity=new Gson().fromJson(jsonArrayD.getString(i), RTstationEntity.class);
								entity.setEn(new ChinesePy().getAllFirstLetter(entity.getStationName()));
								// Saving is keyed on the station name, so a refresh does not store
								// a second row for a station already in the database.
								if(!isSaved(jsonArrayD.getJSONObject(i).getString("stationName"))){//未保存过该地铁站点，则进行保存
									try {
										finalDb.save(entity);
									} catch (DbException e) { 
										e.printStackTrace();
									}
								}
							}
							// jsonArrayU must be assigned before addMarkerAndText, which reads it.
							// queryLocDb runs after the saves so that newly stored stations appear
							// in the autocomplete lists.
							jsonArrayU =obj.getJSONObject("stations").getJSONArray("up");
							AppContext.objMap.put("jsonArrayU", jsonArrayU);
							AppContext.objMap.put("jsonArrayD", jsonArrayD);
							addMarkerAndText();//在地图上显示覆盖物
							queryLocDb();//从数据库中查询站点
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if(progressDialog!=null){
							progressDialog.dismiss();
						}
						error.printStackTrace();
						showShortToast("网络链接错误");
					}
					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}
	
	
	private void addMarkerAndText() throws JSONException {
		// On a refresh, every overlay on the map is cleared before the two overlays are rebuilt,
		// so old markers do not stay.
		if(mOverlay!=null){
			mMapView.getOverlays().clear();
		}

		try {
			mOverlay = new MyOverlay(getResources().getDrawable(
					R.drawable.end_detail), mMapView);
			textOverlay = new MyOverlay(getResources().getDrawable(
					R.drawable.end_detail), mMapView);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		/**
		 * 添加站点标记
		 */
		for (int i = 0; i < jsonArrayU.length(); i++) {
			Double lat=jsonArrayU.getJSONObject(i).getDouble("lat");
			Double lng=jsonArrayU.getJSONObject(i).getDouble("lng");
			//新建一个百度地图经纬度
			GeoPoint pt = new GeoPoint((int)(lat* 1E6), (int)(lng* 1E6));
			geoPoints.add(pt);
			
			 // 用给定的经纬度构造一个覆盖物
			OverlayItem item1=new OverlayItem(pt, "覆盖物"+i, "");
			//设置出发点、目的地及途经站点的覆盖物图标
			if (i==0) {
				item1.setMarker(getResources().getDrawable(R.drawable.buschange_type_start));
			}else if (i>0&&i<jsonArrayU.length()-1) {
				item1.setMarker(getResources().getDrawable(R.drawable.end_detail));
			}else {
				item1.setMarker(getResources().getDrawable(R.drawable.buschange_type_end));
			}
			
			mOverlay.addItem(item1);
		}
		
		/**
		 * 在地图上添加站点名称
		 */
		for (int i = 0; i < jsonArrayU.length(); i++) {
			Double lat=jsonArrayU.getJSONObject(i).getDouble("lat");
			Double lng=jsonArrayU.getJSONObject(i).getDouble("lng");
			//新建一个百度地图经纬度
			GeoPoint pt = new GeoPoint((int)(lat* 1E6), (int)(lng* 1E6));

			geoPoints.add(pt);
			 
			 // 用给定的经纬度构造一个覆盖物
			OverlayItem item1=new OverlayItem(pt, "覆盖物"+i, "");
			
			Button button = new Button(this);
			// The label is a bitmap of a Button drawn at the current textsize; a new Button is
			// made for each station.
			Drawable drawable2 = new BitmapDrawable(initButton(button,jsonArrayU.getJSONObject(i).getString("stationName"),textsize));
			item1.setMarker(drawable2);
			item1.setAnchor(3);
			//往textOverlay添加item，在地图上显示站点名称后，并在地图上显示
			textOverlay.addItem(item1);
		}

		try {
			mMapView.getOverlays().add(mOverlay);//添加覆盖物图标到视图
			mMapView.getOverlays().add(textOverlay);//添加站点名称到地图
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		//延迟300毫秒执行一个任务 
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mOverlay==null || mMapView==null){
					LogUtils.i("mMapView是否为空"+String.valueOf(mMapView==null));
					LogUtils.i("mOverlay是否为空"+String.valueOf(mOverlay==null));
				}else{
					try {
						mMapView.getController().zoomToSpan(mOverlay.getLatSpanE6(),mOverlay.getLonSpanE6());
						mMapView.getController().animateTo(mOverlay.getCenter());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, 300);
		
		mMapView.refresh(); //重新绘制地图
	}

	/**
	 * 生成竖排站点名称的图标
	 * @param button
	 * @param siteName
	 * @param textsize
	 * @return
	 */
	Bitmap initButton(Button button, String siteName,int textsize) {
		button.setBackgroundResource(R.drawable.map_popup_top_transparent);
		// 竖排站点，并返回竖排站点图标
		String siteNames = "";
		// Puts a newline after every character to stack the name vertically, e.g. "ABC" becomes
		// "A\nB\nC\n", and trim below removes the last newline.
		for (int i = 0; i < siteName.length(); i++) {
			siteNames = siteNames.concat(siteName.substring(i, i + 1)).concat(
					"\n");
		}
		button.setText(siteNames.trim());
		button.setPadding(3, 11, 3, 3);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP,textsize);
		button.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.map_popup_buttonwidth));
		LogUtils.i("getDimensionPixelSize-->"+getResources().getDimensionPixelSize(R.dimen.map_popup_buttonwidth));
		LogUtils.i("getDimension-->"+getResources().getDimension(R.dimen.map_popup_buttonwidth));
		// ImageUtil renders the configured button into the bitmap that becomes the label's marker.
		Bitmap bitmapFromView = ImageUtil.getBitmapFromView(button);
		return bitmapFromView;
	}
	
	Button exitMapbtn;
	/**
	 * 初始化泡泡视图
	 */
	private void initPopoView() {
		// The popup layout is inflated once and reused for every tap. Its three buttons share this
		// activity as click listener and are told apart by id.
		popoView = getLayoutInflater().inflate(R.layout.rail_transit_popoview, null);
		setStart = (Button) popoView.findViewById(R.id.setStart);
		setEnd = (Button) popoView.findViewById(R.id.setEnd);
		exitMapbtn = (Button) popoView.findViewById(R.id.exitMap);
		setStart.setOnClickListener(this);
		setEnd.setOnClickListener(this);
		exitMapbtn.setOnClickListener(this);
	}
	
	/**
	 * 初始化地图监听器，缩放级别变化时，更新站点名字（变大或变小）
	 */
	private void initListener() {
		MKMapStatusChangeListener statusChangeListener = new MKMapStatusChangeListener() {

			@Override
			public void onMapStatusChange(MKMapStatus status) {
				LogUtils.i("zoomlevel--->"+status.zoom);
				if(jsonArrayU==null){
					return;
				}
				// Zoom levels above 13.9 use 15sp labels and all others 9sp. For example, zooming
				// from 13 to 14 while textsize is 9 rebuilds every label at 15.
				if(status.zoom>13.9){
					if(textsize==15){
						return;
					}
					for (int i = 0; i < jsonArrayU.length(); i++) {
						Button button = new Button(context);
						try {
							Drawable drawable2 = new BitmapDrawable(initButton(button,jsonArrayU.getJSONObject(i).getString("stationName"),15));
							//重新为textOverlay添加item，在地图上显示站点名称后，并在地图上显示
							textOverlay.getItem(i).setMarker(drawable2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						textsize=15;
					}
					//延迟300毫秒执行一个任务
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mMapView.getOverlays().remove(textOverlay);
							mMapView.getOverlays().add(textOverlay);
							mMapView.refresh();
						}
					}, 300);
					
				}else{
					if(textsize==9){
						return;
					}
					for (int i = 0; i < jsonArrayU.length(); i++) {
						Button button = new Button(context);
						try {
							Drawable drawable2 = new BitmapDrawable(initButton(button,jsonArrayU.getJSONObject(i).getString("stationName"),9));
							//重新为textOverlay添加item，在地图上显示站点名称后，并在地图上显示
							textOverlay.getItem(i).setMarker(drawable2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Updating textsize here makes later zoom changes within the same band return
					// early.
					textsize=9;
					//延迟300毫秒执行一个任务
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mMapView.getOverlays().remove(textOverlay);
							mMapView.getOverlays().add(textOverlay);
							mMapView.refresh();
						}
					}, 300);
				}
			}
		};
		
		mMapView.regMapStatusChangeListener(statusChangeListener);
		
	}
	
	/**
	 * 覆盖物对象，扩展自定义图标类
	 */
	public class MyOverlay extends ItemizedOverlay {
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}
		@Override
		public boolean onTap(int index) {

			OverlayItem item=getItem(index);
			
			//为pop好出选项设置点击事件的Tag，用于识别当前点击的是哪个覆盖物
			setStart.setTag(index);
			setEnd.setTag(index);
			exitMapbtn.setTag(index);
			
			//显示泡泡选项
			pop.showPopup(popoView, item.getPoint(), getResources()
					.getDimensionPixelSize(R.dimen.map_popup_height));
			return true;
		}
		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// Taps that do not land on an item are not consumed by this overlay.
			return false;
		}
	}

	//判断站点是否已保存
	private boolean isSaved(String stationName) {
		try {
			// True when at least one row has this exact name. Any exception during the query
			// returns false, so the caller then tries to save the station.
			List<RTstationEntity> locStationList = finalDb.findAll(Selector.from(RTstationEntity.class).where("stationName","=",stationName));
			if(locStationList!=null && locStationList.size()>0){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return false;
	}

	Map<String,String> stationMap=new HashMap<String,String>();//包装站点名称，站点ID
	//查询数据库中的站点
	private void queryLocDb() {
		try {
			// Reads every stored station, across all past loads. On a DbException the previous
			// list, if any, is used.
			locStationList = finalDb.findAll(Selector.from(RTstationEntity.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(locStationList!=null&&locStationList.size()>0){
			//查到本地数据，先清空保存的集合
			stationList.clear();
			for (int i = 0; i <locStationList.size(); i++) {
				stationList.add(locStationList.get(i).stationName);
				// stationMap is never cleared; a later row with the same name replaces the earlier
				// id.
				stationMap.put(locStationList.get(i).stationName, locStationList.get(i).getStationId());
				LogUtils.i("stationName--->" + locStationList.get(i).stationName);
			}
			// Both fields share one adapter over stationList. When the database has no rows, the
			// adapters are left as they were.
			cAtcpAdapter= new CustomAtcpAdapter<String>(context,android.R.layout.simple_dropdown_item_1line, stationList);
			startPoint_et.setAdapter(cAtcpAdapter);
			endPoint_et.setAdapter(cAtcpAdapter);
		}else{
			return;
		}

	}

	boolean isZimu(String s) {
		char c = s.charAt(0);
		if (('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z')) {
			return true;
		} else
			return false;
	}
}
