/* Stand-in for Baidu map SDK v3's inner GeoPoint: a point in (double) microdegrees. */
package com.baidu.mapapi.model.inner;

public class GeoPoint {

    private final double latE6, lonE6;

    public GeoPoint(double latE6, double lonE6) {
        this.latE6 = latE6;
        this.lonE6 = lonE6;
    }
}
