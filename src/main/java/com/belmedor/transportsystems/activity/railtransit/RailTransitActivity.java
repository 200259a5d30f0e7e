/*
 * Hosts a map activity and a line-query activity as tabs of a TabHost, and switches between them
 * from a RadioGroup rather than from the tab indicators. On creation it registers itself with the
 * activity stack helper. On destruction it unregisters and clears the rail-transit start and end
 * entries that other screens keep in the shared AppContext.objMap.
 */
package com.belmedor.transportsystems.activity.railtransit;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.ActivityStackControlUtil;
import com.belmedor.transportsystems.util.AppUtil;

public class RailTransitActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private TabHost tabhost = null;
	private RadioGroup radioGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackControlUtil.getActivityStackControlUtil().addActivity(
				this);
		setContentView(R.layout.activity_rail_transit);
		initView();
	}

	private void initView() {
		tabhost = (TabHost) findViewById(android.R.id.tabhost);
		// Tab index 0 is the map screen and index 1 the line query; onCheckedChanged selects tabs
		// by these indexes, so the order of the addTab calls must match radio0 and radio1.
		tabhost.addTab(tabhost.newTabSpec("traffic").setIndicator("search")
				.setContent(new Intent(this, RailTransitMapActivity.class)));
		tabhost.addTab(tabhost
				.newTabSpec("searchticket")
				.setIndicator("searchticket")
				.setContent(
						new Intent(this, RailTransitLineQueryActivity.class)));
		tabhost.setCurrentTab(0);
		radioGroup = (RadioGroup) findViewById(R.id.tab_rg_menu);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		tabhost = null;
		ActivityStackControlUtil.getActivityStackControlUtil().finishActivity(
				this);

		// Each endpoint's name and id are removed only as a pair: if just one of
		// "railTransitStart" and "railTransitStartId" is present, both stay in the map.
		if (AppContext.objMap.get("railTransitStart") != null
				&& AppContext.objMap.get("railTransitStartId") != null) {
			AppContext.objMap.remove("railTransitStart");
			AppContext.objMap.remove("railTransitStartId");
		}
		if (AppContext.objMap.get("railTransitEnd") != null
				&& AppContext.objMap.get("railTransitEndId") != null) {
			AppContext.objMap.remove("railTransitEnd");
			AppContext.objMap.remove("railTransitEndId");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio0:
			// The soft keyboard is hidden before the switch so it does not stay open over the
			// newly shown tab.
			AppUtil.closeSoftInput(RailTransitActivity.this);
			tabhost.setCurrentTab(0);
			break;
		case R.id.radio1:
			AppUtil.closeSoftInput(RailTransitActivity.this);
			tabhost.setCurrentTab(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
	}

}
