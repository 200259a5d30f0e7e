/* Stand-in for Baidu map SDK v2's DistanceUtil: great-circle metres between two points, -1 if one is missing. */
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import standin.CityData;

public class DistanceUtil {

    public static double getDistance(GeoPoint a, GeoPoint b) {
        if (a == null || b == null) {
            return -1;
        }
        return CityData.distance(a.getLongitudeE6() / 1e6, a.getLatitudeE6() / 1e6,
                b.getLongitudeE6() / 1e6, b.getLatitudeE6() / 1e6);
    }
}
