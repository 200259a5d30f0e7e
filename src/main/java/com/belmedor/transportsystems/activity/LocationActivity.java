/*
 * Runs a single location request without a layout and returns as soon as the first result arrives.
 */
package com.belmedor.transportsystems.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belmedor.transportsystems.bean.LocationInfo;

/**
 * 定位一次并把结果（extra locationInfo）返回给调用者；调用者传入的 extra（uuid、callBackType）原样带回。
 * GEO_TYPE 为坐标类型，没有时用百度坐标。
 */
public class LocationActivity extends Activity implements BDLocationListener {
	private LocationClient mLocationClient;
	private String geoType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		geoType = getIntent().getStringExtra("GEO_TYPE");
		if (geoType == null) {
			geoType = "bd09ll";
		}
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType(geoType);
		mLocationClient = new LocationClient(this);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(this);
		mLocationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopped immediately so only the first callback produces a result.
		mLocationClient.stop();
		LocationInfo info;
		// Only GPS and network fixes count as success. Any other type returns 0,0 with that type
		// as the code, and a null location returns code -1.
		if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {
			info = new LocationInfo(location.getLatitude(), location.getLongitude(), geoType, 0, "定位成功");
		} else {
			info = new LocationInfo(0, 0, geoType, location == null ? -1 : location.getLocType(), "定位失败");
		}
		Intent data = new Intent();
		// The caller's extras are copied first, so locationInfo, added afterwards, replaces any
		// extra with the same name.
		if (getIntent().getExtras() != null) {
			data.putExtras(getIntent().getExtras());
		}
		data.putExtra("locationInfo", info);
		// RESULT_OK is returned even when locating fails, so callers must check the code inside
		// LocationInfo.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		mLocationClient.stop();
		super.onDestroy();
	}
}
