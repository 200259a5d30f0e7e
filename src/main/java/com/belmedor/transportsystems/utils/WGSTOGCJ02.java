/*
 * Shifts WGS84 longitude and latitude to GCJ-02 by adding a computed offset pair.
 */
package com.belmedor.transportsystems.utils;

import com.torrerio.android.maps.Point2D;

/**
 * GPS 坐标(WGS84) 转火星坐标(GCJ-02)
 */
public class WGSTOGCJ02 {

	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/**
	 * @return GCJ-02 点，x 为经度，y 为纬度
	 */
	public static Point2D transformaspoint2(double lng, double lat) {
		double[] d = delta(lng, lat);
		return new Point2D(lng + d[0], lat + d[1]);
	}

	/**
	 * @param x 经度
	 * @param y 纬度
	 * @return 转换后的纬度
	 */
	public static double transformLat(double x, double y) {
		// Each call recomputes the full offset, so converting one point with transformLat and
		// transformLon computes it twice.
		return y + delta(x, y)[1];
	}

	/**
	 * @param x 经度
	 * @param y 纬度
	 * @return 转换后的经度
	 */
	public static double transformLon(double x, double y) {
		return x + delta(x, y)[0];
	}

	/** 偏移量 {dLng, dLat} */
	private static double[] delta(double lng, double lat) {
		// The polynomial and sine terms are in x and y, taken relative to longitude 105 and
		// latitude 35.
		double x = lng - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		dLat += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		dLat += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		dLat += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		dLng += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		dLng += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		dLng += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Turns the offsets into degrees using A and EE; the cos(lat) factor in the longitude line
		// makes a given shift span more degrees of longitude at higher latitudes.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { dLng, dLat };
	}
}
