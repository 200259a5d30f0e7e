/*
 * Shows a stored driving result as two swipeable pages, the quickest plan and the shortest plan,
 * and hands navigation off to Baidu Maps. The result and both points come from AppContext.objMap
 * and the place names from the intent, so all must be set before this activity starts. The radio
 * group and the view pager each move the other to keep tab and page in step. The adapters call
 * back through listener to start navigation.
 */
package com.belmedor.transportsystems.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.MyPagerAdapter;
import com.belmedor.transportsystems.adapter.SelfDrivingResultAdapter;
import com.belmedor.transportsystems.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SelfDrivingCollectDetailActivity extends BaseActivity implements View.OnClickListener {

	
	 /**
	  * Built in code and given to the pager in this order, so page 0 is the quickest plan and page
	  * 1 the shortest.
	  */
	 ListView listView0,listView1;
	 SelfDrivingResultAdapter adapter0,adapter1;
	 RadioGroup radioGroup;
	 TextView title;
	 ViewPager viewPager;
	 List<View> views;
	 /**
	  * Place names with the province and city prefixes removed. They form the title and label both
	  * ends for app navigation.
	  */
	 String startPosition,endPosition;
	 MKDrivingRouteResult routeResult;
	 GeoPoint startPt,endPt;						//起点和终点
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_driving_result);
		initView();
	}
	
	private void initView() {
		// Must already be stored under this key, as the collect screen does on a successful
		// search.
		routeResult = (MKDrivingRouteResult) AppContext.objMap.get("routeResult");
		((TextView)findViewById(R.id.text_content)).setText("自驾查询");
		Button btnLeft = (Button)findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		title = (TextView) findViewById(R.id.title);
		listView0 = new ListView(this);
		listView1 = new ListView(this);
		views = new ArrayList<View>();
		views.add(listView0);
		views.add(listView1);
		viewPager.setAdapter(new MyPagerAdapter(views));
		startPosition = getIntent().getExtras().getString("start");
		endPosition = getIntent().getExtras().getString("end");
		// String.replace removes every occurrence, so "河南省郑州市金水区" becomes "金水区" after both steps.
		// The intent must carry both the "start" and "end" extras.
		if (startPosition.contains("河南省")) {
			startPosition=startPosition.replace("河南省", "");
		}
		if (startPosition.contains("郑州市")) {
			startPosition=startPosition.replace("郑州市", "");
		}
		if (endPosition.contains("河南省")) {
			endPosition=endPosition.replace("河南省", "");
		}
		if (endPosition.contains("郑州市")) {
			endPosition=endPosition.replace("郑州市", "");
		}
		// Seeded from plan 0, so at least one plan must exist. The loop keeps the smallest value
		// of each and its plan, e.g. distances 5200, 4800, 6100 give 4800 and plan 1.
		int minTime=routeResult.getPlan(0).getTime();
		int minDistance=routeResult.getPlan(0).getDistance();
		int timeIndex=0,distanceIndex=0;
		startPt = (GeoPoint) AppContext.objMap.get("startPt");
		endPt = (GeoPoint) AppContext.objMap.get("endPt");
		// With a single plan the loop is skipped and both indices stay 0, so both pages show the
		// same plan.
		if (routeResult.getNumPlan()>1) {
			for (int i = 0; i < routeResult.getNumPlan(); i++) {
				if (minDistance > routeResult.getPlan(i).getDistance()) {
					minDistance = routeResult.getPlan(i).getDistance();
					distanceIndex = i;
				}
				if (minTime > routeResult.getPlan(i).getTime()) {
					minTime = routeResult.getPlan(i).getTime();
					timeIndex = i;
				}
			}
		}

		// Page 0 shows the quickest plan and page 1 the shortest, with the result's own ends for
		// collecting.
		String startNode = new Gson().toJson(routeResult.getStart()), endNode = new Gson().toJson(routeResult.getEnd());
		// Both adapters get the same names, listener and serialized ends, and differ only in the
		// plan.
		adapter0 = new SelfDrivingResultAdapter(this, routeResult.getPlan(timeIndex), startPosition, endPosition, listener, startNode, endNode);
		adapter1 = new SelfDrivingResultAdapter(this, routeResult.getPlan(distanceIndex), startPosition, endPosition, listener, startNode, endNode);
		listView0.setAdapter(adapter0);
		listView1.setAdapter(adapter1);
		String titleString = startPosition + "-" + endPosition;
		title.setText(titleString);
		listView0.setDivider(null);
		listView1.setDivider(null);
		listView0.setBackgroundColor(Color.WHITE);
		listView1.setBackgroundColor(Color.WHITE);
		radioGroup.setOnCheckedChangeListener(changeListener);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Checking a button moves the pager, and onPageSelected checks the matching button back. The
	 * cycle stops because RadioGroup.check returns early for a button that is already checked.
	 */
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio0:
				viewPager.setCurrentItem(0);
				break;
			case R.id.radio1:
				viewPager.setCurrentItem(1);
				break;
			}
		}
	};
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
		@Override
		public void onPageScrollStateChanged(int state) 
		{
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{
		}
		@Override
		public void onPageSelected(int position) 
		{
			switch (position) 
			{
				case 0:
					radioGroup.check(R.id.radio0);
					break;
				case 1:
					radioGroup.check(R.id.radio1);
					break;
			}
		}
	};
		
	
	/**
	 * Shared by both pages, so navigation always runs between the stored start and end points,
	 * whichever plan is on screen.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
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
	
	/**
	 * Tries the installed Baidu Maps app with names for both ends, and falls back to web
	 * navigation only when BaiduMapAppNotSupportNaviException is thrown.
	 */
	public void startNavi(GeoPoint startPt,GeoPoint endPt){
		NaviPara para = new NaviPara();
		para.startPoint = startPt;
		para.startName = startPosition;
		para.endPoint = endPt;
		para.endName = endPosition;
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, SelfDrivingCollectDetailActivity.this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			//在百度地图客户端没有安装的情况下，设置调用web地图导航
			startWebNavi(startPt,endPt);
		}
	}
	
	/**
	 * The web fallback sends only the two points, without the place names.
	 */
	public void startWebNavi(GeoPoint startPt,GeoPoint endPt){
		NaviPara para = new NaviPara();
		para.startPoint = startPt;
		para.endPoint = endPt;
		BaiduMapNavigation.openWebBaiduMapNavi(para, this);
	}
	
}
