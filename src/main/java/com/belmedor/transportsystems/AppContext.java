/*
 * Application subclass that starts the Baidu map engine and a repeating location client when the
 * process is created. It also exposes process-wide static state: the engine manager, the latest
 * location fix, a fallback point and a map for passing objects between screens. getInstance
 * returns null until onCreate has run. Each location fix arrives on the listener and overwrites
 * geoPoint in integer microdegrees.
 */
package com.belmedor.transportsystems;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.base.Constant;
import com.belmedor.transportsystems.info.UpdateInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口：地图引擎、定位与界面间共享的数据
 */
public class AppContext extends BaseApplication {
	private static AppContext instance;
	public static BMapManager mBMapManager = null;
	/** 当前位置（百度坐标），定位成功前为 null */
	public static GeoPoint geoPoint;
	/** 默认位置：市中心 */
	public static GeoPoint defaultpoint = new GeoPoint((int) (Constant.gzzLat * 1E6), (int) (Constant.gzzLon * 1E6));
	/** 界面之间传递的数据 */
	public static Map<String, Object> objMap = new HashMap<String, Object>();
	public static boolean mIsEngineInitSuccess = false;
	private LocationClient mLocationClient;
	/** 已获取的新版本信息，没有时为 null */
	private UpdateInfo updateInfo;

	public static AppContext getInstance() {
		return instance;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mBMapManager = new BMapManager(this);
		// MyGeneralListener receives the engine's network and permission callbacks and does
		// nothing with them.
		mBMapManager.init(new MyGeneralListener());
		startLocation();
	}

	/**
	 * 持续定位，结果保存在 geoPoint
	 */
	private void startLocation() {
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// The scan span is in milliseconds, so a new fix is requested every 5000 ms and geoPoint
		// is refreshed at that rate.
		option.setScanSpan(5000);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null callback leaves the previous geoPoint in place, so the field keeps the
				// last good fix.
				if (location != null) {
					// Coordinates are stored as truncated microdegrees: a latitude of 23.1234567
					// times 1E6 becomes 23123456.
					geoPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));
				}
			}
		});
		mLocationClient.start();
	}

	/**
	 * 地图引擎的网络与授权状态
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
		}

		@Override
		public void onGetPermissionState(int iError) {
		}
	}
}
