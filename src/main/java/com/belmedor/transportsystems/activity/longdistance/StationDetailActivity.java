/*
 * Shows one long-distance bus station's details passed in through the launching intent's extras:
 * its name, its phone number and its address after a label. The phone number is underlined and
 * tappable, and a tap hands the stored number to AppUtil.callphone. The left title-bar button
 * closes the screen and the right one is hidden.
 */
package com.belmedor.transportsystems.activity.longdistance;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.AppUtil;

/**
 * 站点详细信息
 */

public class StationDetailActivity extends BaseActivity implements View.OnClickListener {

	TextView stationName_tv, busStopName_tv, stationAddress_tv, stationTel_tv;
	private String busStopName;
	private String stationTel;
	String[] array;
	private double currentLat;
	private double currentLng;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_detail);
		initView();
	}

	private void initView() {

		stationName_tv = (TextView) findViewById(R.id.station_name);
		busStopName_tv = (TextView) findViewById(R.id.bus_stop_name);
		busStopName_tv.setVisibility(View.INVISIBLE);
		stationAddress_tv = (TextView) findViewById(R.id.station_address);
		stationTel_tv = (TextView) findViewById(R.id.station_tel);

		// Extras are optional; without them the text views keep their layout contents and neither
		// the phone number nor the stop name gets a click listener.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			bundle.getString("stationId");
			String stationName = bundle.getString("stationName");
			stationTel = bundle.getString("stationTel");
			busStopName = bundle.getString("busStopName");
			// getDouble returns 0.0 for a missing key, so absent coordinates become 0.0 rather
			// than failing.
			currentLat = bundle.getDouble("currentlat");
			currentLng = bundle.getDouble("currentlng");
			String stationAddress = bundle.getString("stationAddress");
			stationName_tv.setText(stationName);
			stationTel_tv.setText(stationTel);
			// String concatenation turns a missing address into the text "null" after the address
			// label.
			stationAddress_tv.setText("地址:" + stationAddress);

			// setFlags replaces every paint flag with underline alone, which clears anti-aliasing;
			// the setAntiAlias calls below must come after it to restore smoothing.
			stationTel_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
			busStopName_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
			stationTel_tv.getPaint().setAntiAlias(true);// 抗锯齿
			busStopName_tv.getPaint().setAntiAlias(true);// 抗锯齿

			stationTel_tv.setOnClickListener(this);
			busStopName_tv.setOnClickListener(this);

		}

		findViewById(R.id.btnRight).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text_content)).setText("站点信息");

		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.station_tel:
			AppUtil.callphone(this, stationTel);
			break;
		case R.id.bus_stop_name:
			GeoPoint point = new GeoPoint((int) (currentLat * 1e6), (int) (currentLng * 1e6));
			break;
		default:
			break;
		}
	}

}
