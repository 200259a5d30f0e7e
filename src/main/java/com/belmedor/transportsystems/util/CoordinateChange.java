/*
 * Converts a Baidu map point to WGS84. It first undoes the BD09 offset to get a GCJ-02 point, then
 * inverts the GCJ-02 transform by repeated correction.
 */
package com.belmedor.transportsystems.util;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belmedor.transportsystems.info.LonLatInfo;
import com.belmedor.transportsystems.utils.WGSTOGCJ02;

/**
 * 坐标转换：百度坐标(BD09) 转回 GPS 坐标(WGS84)，与 CoordinateConvert.fromWgs84ToBaidu 相反
 */
public class CoordinateChange {

	/**
	 * Pi scaled by 3000/180, the factor both trigonometric terms multiply coordinates by.
	 */
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static LonLatInfo baiduChangeGPS(GeoPoint geoPoint) {
		// BD09 -> GCJ-02
		double x = geoPoint.getLongitudeE6() / 1e6 - 0.0065;
		// The constant offsets are subtracted here; the next lines undo the radius and angle terms
		// in polar form.
		double y = geoPoint.getLatitudeE6() / 1e6 - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		double gcjLng = z * Math.cos(theta);
		double gcjLat = z * Math.sin(theta);
		// GCJ-02 -> WGS84：逐次逼近
		double lng = gcjLng, lat = gcjLat;
		// Four correction steps: each one applies the forward transform to the current guess and
		// moves the guess by gcjLng - l and gcjLat - b, so the transformed result approaches the
		// GCJ-02 point.
		for (int i = 0; i < 4; i++) {
			double l = WGSTOGCJ02.transformLon(lng, lat);
			double b = WGSTOGCJ02.transformLat(lng, lat);
			lng += gcjLng - l;
			lat += gcjLat - b;
		}
		LonLatInfo info = new LonLatInfo();
		info.setLng(lng);
		info.setLat(lat);
		return info;
	}
}
