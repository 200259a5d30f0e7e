/* Stand-in for Baidu map SDK v2's CoordinateConvert: WGS84 -> GCJ-02 -> BD09 by the public formulas. */
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import standin.BaiduStandIn;

public class CoordinateConvert {

    public static GeoPoint fromWgs84ToBaidu(GeoPoint p) {
        return BaiduStandIn.geo(p.getLongitudeE6() / 1e6, p.getLatitudeE6() / 1e6);
    }
}
