/*
 * Shows driving routes between two points as two swipeable list pages, one holding the quickest
 * plan and one the shortest, and launches turn-by-turn navigation when the adapters fire the
 * shared click listener. The start and end nodes arrive as JSON strings in the intent extras and
 * are parsed for coordinates and trimmed names, while the route result is read from the shared
 * AppContext.objMap. A radio group and the ViewPager mirror each other's selection. Navigation
 * runs only when the engine flag in AppContext is set, converting E6 integer coordinates to
 * degrees before handing them to the Baidu navigator.
 */
package com.belmedor.transportsystems.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.navigation.BNavigatorActivity;
import com.belmedor.transportsystems.adapter.MyPagerAdapter;
import com.belmedor.transportsystems.adapter.SelfDrivingResultAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.SelfDrivingRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * 自查询--查询结果界面
 */
public class SelfDrivingResultActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Raw JSON of the start and end MKPlanNode, kept unparsed so both adapters receive them as
	 * they came in.
	 */
	String startNode;
	String endNode;
	List<View> views;
	ViewPager viewPager;
	ListView timeListView,distanceListView;
	SelfDrivingResultAdapter timeAdapter,distanceAdapter;
	RadioGroup radioGroup;
	/**
	 * Coordinates of the parsed nodes; the shared click listener always navigates between these
	 * two points, whichever page is shown.
	 */
	GeoPoint startPt,endPt;
	MKDrivingRouteResult routeResult;
	String startPosition,endPosition;
	TextView title;
	SelfDrivingRoute selfDrivingRoute;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_driving_result);
		initView();
	}
	
	private void initView() {
		// Assumes getExtras() is non-null and that both keys hold JSON that Gson can map onto
		// MKPlanNode.
		startNode =getIntent().getExtras().getString("startNode");
		endNode =getIntent().getExtras().getString("endNode");
		MKPlanNode start = new Gson().fromJson(startNode, MKPlanNode.class);
		MKPlanNode end = new Gson().fromJson(endNode, MKPlanNode.class);
		startPt=start.pt;
		endPt=end.pt;
		// Names go through handlePosition, so a null name becomes an empty string.
		startPosition=handlePosition(start.name);
		endPosition=handlePosition(end.name);
		((TextView) findViewById(R.id.text_content)).setText("自驾查询");
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		title = (TextView) findViewById(R.id.title);
		
		// The order of the views list fixes the page index: 0 is the time list and 1 the distance
		// list, matching radio0 and radio1.
		timeListView=new ListView(this);
		distanceListView=new ListView(this);
		views=new ArrayList<View>();
		views.add(timeListView);
		views.add(distanceListView);
		viewPager.setAdapter(new MyPagerAdapter(views));
		boolean isFromCollect=getIntent().getBooleanExtra("isFromCollect", false);
		// On this path the names come from the favourite's title split on "-->" (index 0 start,
		// index 1 end), and timeAdapter and distanceAdapter stay null, which is why the radio
		// listener checks them for null.
		if(isFromCollect){//如果是从收藏来的
			selfDrivingRoute =(SelfDrivingRoute) AppContext.objMap.get("selfDrivingRoute");
			//通过对title的处理来确定起始点
			startPosition=selfDrivingRoute.getTitle().split("-->")[0];
			endPosition=selfDrivingRoute.getTitle().split("-->")[1];
		}else{
			normalOperation();
		}
		timeListView.setDivider(null);
		distanceListView.setDivider(null);
		timeListView.setBackgroundColor(Color.WHITE);
		distanceListView.setBackgroundColor(Color.WHITE);
		radioGroup.setOnCheckedChangeListener(changeListener);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}
	
	private void normalOperation() {
		// Both indexes start at plan 0, and one pass finds the fastest and the shortest plan;
		// strict comparison keeps the earliest plan on ties. Example: times 30, 20, 25 and
		// distances 10, 12, 9 give timeIndex 1 and distanceIndex 2.
		int timeIndex=0,distanceIndex=0;
		// Requires a result stored under "routeResult" with at least one plan, since plan 0 is
		// read before the count is checked.
		routeResult =(MKDrivingRouteResult) AppContext.objMap.get("routeResult");
		int time = routeResult.getPlan(0).getTime();
		int distance=routeResult.getPlan(0).getDistance();
		if (routeResult.getNumPlan() > 1) {
			for (int i = 0; i < routeResult.getNumPlan(); i++) {
				if (distance > routeResult.getPlan(i).getDistance()) {
					distance = routeResult.getPlan(i).getDistance();
					distanceIndex = i;
				}
				if(time > routeResult.getPlan(i).getTime()){
					time=routeResult.getPlan(i).getTime();
					timeIndex=i;
				}
			}
			timeAdapter =new SelfDrivingResultAdapter(this, routeResult.getPlan(timeIndex),startPosition, endPosition, listener,startNode,endNode);
			distanceAdapter =new SelfDrivingResultAdapter(this, routeResult.getPlan(distanceIndex),startPosition, endPosition, listener,startNode,endNode);
		}else{
			timeAdapter=new SelfDrivingResultAdapter(this, routeResult.getPlan(0),startPosition, endPosition, listener,startNode,endNode);
			distanceAdapter=new SelfDrivingResultAdapter(this, routeResult.getPlan(0),startPosition, endPosition, listener,startNode,endNode);
		}
		timeListView.setAdapter(timeAdapter);
		distanceListView.setAdapter(distanceAdapter);
		timeAdapter.setOnclick(listener);
		distanceAdapter.setOnclick(listener);
		// Title joins the trimmed names with "-", e.g. "A" and "B" give "A-B".
		String titleString = startPosition+"-"+endPosition;
		title.setText(titleString);
	}
	
	/**
	 * Removes every occurrence of "河南省" and "郑州市" from the name, so "河南省郑州市XX路" becomes "XX路";
	 * null yields "".
	 */
	private String handlePosition(String position) {
		String positionString = "";
		if (position == null) {
			return positionString;
		} else {
			if(position.contains("河南省")){
				position=position.replace("河南省", "");
			}
			if(position.contains("郑州市")){
				position=position.replace("郑州市", "");
			}
			return position;
		}
	}
	
	RadioGroup.OnCheckedChangeListener changeListener=new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			switch (checkedId) {
			case R.id.radio0:
				viewPager.setCurrentItem(0);
				// Redraws the newly shown list only when the two adapters disagree on isCollected.
				if(timeAdapter!=null && distanceAdapter!=null && timeAdapter.isCollected!= distanceAdapter.isCollected){
					timeAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.radio1:
				viewPager.setCurrentItem(1);
				if(timeAdapter!=null && distanceAdapter!=null && timeAdapter.isCollected!= distanceAdapter.isCollected){
					distanceAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Keeps the radio buttons in step with swipes; check() then fires changeListener,
			// which selects the same page again.
			switch (position) {
			case 0:
				radioGroup.check(R.id.radio0);
				break;
			case 1:
				radioGroup.check(R.id.radio1);
				break;
			}
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v){
			startNavi(startPt, endPt);
		}
	};
	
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
	public void startNavi(GeoPoint startPt, GeoPoint endPt){
		NaviPara para = new NaviPara();
		para.startPoint = startPt;
		para.startName =startPosition;
		para.endPoint = endPt;
		para.endName = endPosition;
		
		// Launches native navigation only when AppContext.mIsEngineInitSuccess is true; otherwise
		// a toast asks the user to try later.
		if(AppContext.mIsEngineInitSuccess){
			launchBaiDuNavigator(startPt, endPt);
		}else{
			showShortToast("引擎初始化失败，请稍后再试");
		}
	}
	/**
	 * 发起网页版导航
	 */
	public void startWebNavi(GeoPoint startPt, GeoPoint endPt) {
		// 构建 导航参数
		NaviPara para = new NaviPara();
		para.startPoint = startPt;
		para.endPoint = endPt;
		BaiduMapNavigation.openWebBaiduMapNavi(para, this);

	}
	private void launchNavigator2(GeoPoint startGp,GeoPoint endGp)
	{
	    // E6 integers are divided by 1E6 to get degrees, e.g. 113663221 becomes 113.663221.
	    double startLongitude =startGp.getLongitudeE6()*1.0/1E6;
	    double startLatitude = startGp.getLatitudeE6()*1.0/1E6;
		double endLongitude = endGp.getLongitudeE6()*1.0/1E6;
		double endLatitude = endGp.getLatitudeE6()*1.0/1E6;
		BaiduNaviManager.getInstance().launchNavigator(this, 
				startLatitude, startLongitude, startPosition, 
				endLatitude, endLongitude, endPosition, 
				2, true, 1, 
				new BaiduNaviManager.OnStartNavigationListener() {
					
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// The config bundle from the navigator is forwarded unchanged to
						// BNavigatorActivity; the downloader callback does nothing.
						Intent intent = new Intent(SelfDrivingResultActivity.this, BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
					}
					
					@Override
					public void onJumpToDownloader() {}
				} );
	}
	/**
	 * 百度导航
	 */
	private void launchBaiDuNavigator(GeoPoint startGp,GeoPoint endGp)
	{
	    // Same E6-to-degree conversion as launchNavigator2; here the values are wrapped in
	    // BNaviPoint objects instead of passed as loose doubles.
	    double startLongitude =startGp.getLongitudeE6()*1.0/1E6;
	    double startLatitude = startGp.getLatitudeE6()*1.0/1E6;
		double endLongitude = endGp.getLongitudeE6()*1.0/1E6;
		double endLatitude = endGp.getLatitudeE6()*1.0/1E6;
		// BNaviPoint takes longitude before latitude, and both points are tagged with the BD09_MC
		// coordinate type.
		BNaviPoint startPoint = new BNaviPoint(startLongitude, startLatitude, startPosition, BNaviPoint.CoordinateType.BD09_MC);//bd09mc
		BNaviPoint endPoint = new BNaviPoint(endLongitude, endLatitude, endPosition, BNaviPoint.CoordinateType.BD09_MC);
		BaiduNaviManager.getInstance().launchNavigator(this, 
				startPoint, endPoint, 
				2, true, 1, 
				new BaiduNaviManager.OnStartNavigationListener() {
					
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(SelfDrivingResultActivity.this, BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
					}
					
					@Override
					public void onJumpToDownloader() {}
				} );
	}
}
