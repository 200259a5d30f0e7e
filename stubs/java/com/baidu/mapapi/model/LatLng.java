/* Stand-in for Baidu map SDK v3's LatLng: a BD09 point in degrees. */
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
