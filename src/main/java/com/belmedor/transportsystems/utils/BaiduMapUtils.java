/*
 * Opens Baidu map navigation between two points and converts coordinates into the Baidu system
 * that navigation expects.
 */
package com.belmedor.transportsystems.utils;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 百度地图工具
 */
public class BaiduMapUtils {

    /**
     * 百度地图导航：没有安装百度地图客户端时用网页导航
     */
    public static void openBaiduNavi(Context context, LatLng start, String startName, LatLng end, String endName) {
        NaviPara para = new NaviPara();
        // GeoPoint takes integer microdegrees, latitude first; for example, 34.5 becomes 34500000,
        // and the cast drops any finer digits.
        para.startPoint = new GeoPoint((int) (start.latitude * 1E6), (int) (start.longitude * 1E6));
        para.startName = startName;
        para.endPoint = new GeoPoint((int) (end.latitude * 1E6), (int) (end.longitude * 1E6));
        para.endName = endName;
        try {
            // Throws when the Baidu map client cannot navigate, for example when it is not
            // installed, and the same parameters then go to the web version.
            BaiduMapNavigation.openBaiduMapNavi(para, context);
        } catch (BaiduMapAppNotSupportNaviException e) {
            BaiduMapNavigation.openWebBaiduMapNavi(para, context);
        }
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * GPS 坐标(WGS84) 转百度坐标(BD09)：先转火星坐标(GCJ-02)，再加百度的偏移
     */
    public static LatLng GPSToBaidu(LatLng gps) {
        // WGS84 is shifted to GCJ-02 by WGSTOGCJ02 and then passed through the GCJ-02 to BD09 step
        // below.
        return GCJToBaidu(WGSTOGCJ02.transformLon(gps.longitude, gps.latitude),
                WGSTOGCJ02.transformLat(gps.longitude, gps.latitude));
    }

    /**
     * 火星坐标(GCJ-02) 转百度坐标(BD09)
     */
    public static LatLng GCJToBaidu(double lng, double lat) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        // LatLng takes latitude first, while this method takes longitude first; the fixed offsets
        // are added after the polar perturbation.
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
