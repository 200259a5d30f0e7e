/*
 * Hosts three child activities in a TabHost and switches between them from the bottom RadioGroup,
 * starting on the first. The activity registers with ActivityStackControlUtil when created and
 * asks it to finish this activity when destroyed.
 */
package com.belmedor.transportsystems.activity.traffic;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.ActivityStackControlUtil;

/**
 * 路况: the road-status picture, the live traffic map and the road works, as tabs switched by
 * the bottom RadioGroup.
 */
public class TrafficTabActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private TabHost tabhost = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the activity stack before the layout is set, and removed from it again
		// in onDestroy.
		ActivityStackControlUtil.getActivityStackControlUtil().addActivity(this);
		setContentView(R.layout.tab_activity_traffic);
		initView();
	}

	/** Tab indices 0, 1, 2 follow the addTab order; onCheckedChanged selects by them. */
	@SuppressWarnings("deprecation")
	private void initView() {
		tabhost = (TabHost) findViewById(android.R.id.tabhost);
		tabhost.addTab(tabhost.newTabSpec("traffic").setIndicator("traffic")
				.setContent(new Intent(this, TrafficActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("map").setIndicator("map")
				.setContent(new Intent(this, TrafficMapActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("construction").setIndicator("construction")
				.setContent(new Intent(this, RoadConstructionList.class)));
		// Starts on the road-status tab, index 0.
		tabhost.setCurrentTab(0);

		radioGroup = (RadioGroup) findViewById(R.id.tab_rg_menu);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		tabhost = null;
		ActivityStackControlUtil.getActivityStackControlUtil().finishActivity(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checked id not listed here leaves the current tab unchanged.
		switch (checkedId) {
		case R.id.traffic_picture_btn:
			tabhost.setCurrentTab(0);
			break;
		case R.id.traffic_map_btn:
			tabhost.setCurrentTab(1);
			break;
		case R.id.road_construction_btn:
			tabhost.setCurrentTab(2);
			break;
		default:
			break;
		}
	}
}
