/*
 * Tab container that registers itself with ActivityStackControlUtil, hosts four tab activities by
 * tag, and switches between them when a bottom radio button is checked. The tag strings link the
 * addTab calls to the switch below, so renaming a tag means changing both places. On destroy the
 * activity is passed back to ActivityStackControlUtil through finishActivity.
 */
package com.belmedor.transportsystems.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.ActivityStackControlUtil;

/**
 * 主界面：各标签页由底部的单选按钮切换
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private TabHost tabhost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackControlUtil.getActivityStackControlUtil().addActivity(this);
		setContentView(R.layout.activity_main);
		tabhost = getTabHost();
		tabhost.addTab(tabhost.newTabSpec("busTravel").setIndicator("busTravel")
				.setContent(new Intent(this, BusTravelActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("treasureBox").setIndicator("treasureBox")
				.setContent(new Intent(this, TreasureBoxActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("interactive").setIndicator("interactive")
				.setContent(new Intent(this, InteractiveActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("setting").setIndicator("setting")
				.setContent(new Intent(this, SettingActivity.class)));
		((RadioGroup) findViewById(R.id.main_radio)).setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// radio_more selects the treasureBox tab. Any unlisted id leaves the current tab
		// unchanged.
		switch (checkedId) {
		case R.id.radio_bustravel:
			tabhost.setCurrentTabByTag("busTravel");
			break;
		case R.id.radio_more:
			tabhost.setCurrentTabByTag("treasureBox");
			break;
		case R.id.radio_interactive:
			tabhost.setCurrentTabByTag("interactive");
			break;
		case R.id.radio_setting:
			tabhost.setCurrentTabByTag("setting");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.getActivityStackControlUtil().finishActivity(this);
	}
}
