/*
 * Menu screen for the long-distance section with three entries. The first opens the station list.
 * The other two both open `NeedToKnowActivity`, differing only in the raw HTML resource and title
 * passed as extras.
 */
package com.belmedor.transportsystems.activity.longdistance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;

/**
 * 长途 更多
 */
public class LongMoreActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.long_distance_more);
		initView();
	}

	private void initView() {
		TextView titleTV = (TextView) findViewById(R.id.text_content);
		titleTV.setText("更多");

		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		findViewById(R.id.btnRight).setVisibility(View.GONE);
		findViewById(R.id.textview1).setOnClickListener(this);
		findViewById(R.id.textview2).setOnClickListener(this);
		findViewById(R.id.textview3).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.textview1:
			Intent intent = new Intent(LongMoreActivity.this,
					StationListActivity.class);
			startActivity(intent);
			break;
		case R.id.textview2:
			Intent toTicket = new Intent(LongMoreActivity.this,NeedToKnowActivity.class);
			// `NeedToKnowActivity` reads the "resid" and "title" extras, so both must be set.
			toTicket.putExtra("resid", R.raw.buy_ticket);
			toTicket.putExtra("title", "购票须知");
			startActivity(toTicket);
			break;
		case R.id.textview3:
			Intent toRefund = new Intent(LongMoreActivity.this,NeedToKnowActivity.class);
			toRefund.putExtra("title", "退票须知");
			toRefund.putExtra("resid", R.raw.refund_ticket);
			startActivity(toRefund);
			break;
		default:
			break;
		}
	}
}
