/*
 * Shows the text passed in the "info" extra as the page content, with the left button closing the
 * screen and the right button hidden.
 */
package com.belmedor.transportsystems.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;

public class ParkingFee extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_fee);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// The launching intent must carry extras containing "info"; a missing key only leaves the
		// content text empty.
		Bundle bundle = intent.getExtras();
		String info = bundle.getString("info");
		TextView tv_content = (TextView) findViewById(R.id.text_content);
		tv_content.setText(info);
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The left button is the only view that registers this listener, so any click closes the
		// screen.
		finish();
	}

}
