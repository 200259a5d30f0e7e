/*
 * Hosts three tab screens — search, ticket search and "more" — in a `TabHost`, switched by a radio
 * group. Tab index 0, 1 and 2 follow the order the tabs are added. The activity registers itself
 * with `ActivityStackControlUtil` on creation and asks it to finish itself on destroy.
 */
package com.belmedor.transportsystems.activity.longdistance;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.ActivityStackControlUtil;

/**
 * 长途
 */
public class LongDistanceTabActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private RadioGroup radioGroup;
	private TabHost tabhost = null;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here pairs with the `finishActivity` call in `onDestroy`.
		ActivityStackControlUtil.getActivityStackControlUtil().addActivity(this);
		context = this;
		setContentView(R.layout.tab_activity_long_distance);

		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		tabhost = (TabHost) findViewById(android.R.id.tabhost);
		
		// Each tab's content is a full activity started through its intent, not a view.
		tabhost.addTab(tabhost
				.newTabSpec("traffic")
				.setIndicator("search")
				.setContent(
						new Intent(LongDistanceTabActivity.this,
								SearchActivity.class)));
		tabhost.addTab(tabhost
				.newTabSpec("searchticket")
				.setIndicator("searchticket")
				.setContent(
						new Intent(LongDistanceTabActivity.this,
								SearchTicketsActivity.class)));
		tabhost.addTab(tabhost
				.newTabSpec("more")
				.setIndicator("more")
				.setContent(
						new Intent(LongDistanceTabActivity.this,
								LongMoreActivity.class)));
		
		// Opens on the search tab.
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
		// Radio ids map to tab indexes 0, 1 and 2, matching the `addTab` order above; reordering
		// one without the other shows the wrong screen.
		switch (checkedId) {
		case R.id.search_btn:
			tabhost.setCurrentTab(0);
			break;
		case R.id.search_tickets_btn:
			tabhost.setCurrentTab(1);
			break;
		 case R.id.more_btn:
			tabhost.setCurrentTab(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;

		case R.id.btnRight:
			// Opens the station list screen.
			startActivity(new Intent(context,MapList.class));
			break;
		default:
			break;
		}
	}
}
