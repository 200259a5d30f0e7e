/*
 * Shows the main grid menu of nine transport modules and opens the matching activity when a cell
 * is tapped. Menu labels come from a string-array resource and icons from imageArray, paired by
 * index into a list of maps for MyGridViewAdapter. The grid's size is not known when the adapter
 * is built, so a global layout listener registered in initView reads the measured height and width
 * once and passes them to the adapter afterwards. initView must run before initEvent so the
 * listener exists before the first layout pass.
 */
package com.belmedor.transportsystems.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.infomsg.TrafficInfoMsgActivity;
import com.belmedor.transportsystems.activity.longdistance.LongDistanceTabActivity;
import com.belmedor.transportsystems.activity.navigation.ComprehensiveTraffic;
import com.belmedor.transportsystems.activity.railtransit.RailTransitActivity;
import com.belmedor.transportsystems.activity.taxi.TaxiMapActivity;
import com.belmedor.transportsystems.activity.traffic.TrafficReportActivity;
import com.belmedor.transportsystems.activity.traffic.TrafficTabActivity;
import com.belmedor.transportsystems.activity.travelinteract.TravelInteractActivity;
import com.belmedor.transportsystems.adapter.MyGridViewAdapter;
import com.belmedor.transportsystems.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class BusTravelActivity extends BaseActivity implements View.OnTouchListener {

	/**
	 * 网格菜单项文字
	 */
	private String[] moduleArray;
	/**
	 * 网格菜单图标
	 */
	private int[] imageArray = {R.drawable.gridview_item1,
			R.drawable.gridview_item2, R.drawable.gridview_item3,
			R.drawable.gridview_item8, R.drawable.gridview_item6,
			R.drawable.gridview_item4, R.drawable.gridview_item_report,
			R.drawable.gridview_item14, R.drawable.gridview_item9, 
			};

	private GridView gridview;

	private ArrayList<HashMap<String, Object>> meumList;

	private ViewTreeObserver vto;


	MyGridViewAdapter mAdapter;

	/**
	 * Stays 0 until the first layout pass; together with gWidth it marks whether the measured size
	 * has been taken yet.
	 */
	int gHeight = 0;

	int gWidth = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_travel);
		/**
		 * 初始化具体控件
		 */
		initView();
		/**
		 * 初始化网格菜单
		 */
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("MSG", "BusTravelActivity----onDestroy  start run");
	}

	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch event unconsumed so normal view handling carries on.
		return false;
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("MSG", "BusTravelActivity----onKeyDown  start run");
		// The superclass is called for its side effects and its result is only logged; the method
		// itself reports the key as unhandled.
		boolean result = super.onKeyDown(keyCode, event);
		Log.i("MSG", "super.onKeyDown(keyCode, event)  " + result);
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("MSG", "MainActivity----onSaveInstanceState  start run");
	}

	/**
	 * 填充网格菜单并设置点击跳转
	 */
	private void initEvent() {
		moduleArray = getResources().getStringArray(R.array.main_gridView);
		meumList = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < imageArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", imageArray[i]);// 添加图像资源的ID
			// moduleArray is indexed by the icon position, so the string array needs at least nine
			// entries or this throws.
			map.put("ItemText", moduleArray[i]);// 按序号做ItemText
			meumList.add(map);
		}

		SimpleAdapter saImagesItems = new SimpleAdapter(this, meumList,
				R.layout.gridview_item, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });

		// At this point gHeight and gWidth are still 0, so the adapter starts with height -100 and
		// width 0 until the layout listener corrects them.
		mAdapter = new MyGridViewAdapter(meumList, this, gHeight - 100, gWidth);
		gridview.setAdapter(mAdapter);

		// 响应菜单
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions follow imageArray order, so cell 0 is the first icon and cell 8 the
				// last.
				switch (position) {
				case 0:
					openActivity(ComprehensiveTraffic.class);
					break;
				case 1:
					openActivity(BusTrafficActivity.class);
					break;
				case 2:
					openActivity(RailTransitActivity.class);
					break;
				case 3:
					openActivity(TrafficTabActivity.class);
					break;
				case 4:
					openActivity(LongDistanceTabActivity.class);
					break;
				case 5:
					openActivity(TaxiMapActivity.class);
					break;
				case 6:
					openActivity(TrafficReportActivity.class);
					break;
				case 7:
					openActivity(TrafficInfoMsgActivity.class);
					break;
				case 8:
					openActivity(TravelInteractActivity.class);
					break;

				default:
					break;
				}
			}

		});

	}

	/**
	 * 初始化控件 ，注册事件
	 */
	private void initView() {
		gridview = (GridView) findViewById(R.id.traffic_GridView);
		vto = gridview.getViewTreeObserver();

		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Only the first layout with a measured size is used, since both fields become
				// non-zero after it; e.g. a 720 by 1000 grid gives updateView(720, 910).
				if (gHeight == 0 && gWidth == 0) {
					gHeight = gridview.getHeight();
					gWidth = gridview.getWidth();
					// Guards against a layout pass that happens before initEvent has created the
					// adapter.
					if (mAdapter != null) {
						mAdapter.updateView(gWidth, gHeight - 90);
					}

				}
			}

		});

	}

	public void myRemoveOnGlobaLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {

	}

}
