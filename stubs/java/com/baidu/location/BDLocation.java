/* Stand-in for Baidu location SDK's BDLocation: one fix (BD09 degrees unless the option asks "gcj02"). */
package com.baidu.location;

import standin.BaiduStandIn;

public class BDLocation {

    public static final int TypeGpsLocation = 61, TypeNetWorkLocation = 161;
    private final double latitude, longitude;
    private final int locType;

    BDLocation(LocationClientOption o) {
        double[] w = BaiduStandIn.position();
        double[] p = "gcj02".equalsIgnoreCase(o.coorType) ? BaiduStandIn.toGcj(w[0], w[1]) : BaiduStandIn.toBd(w[0], w[1]);
        longitude = p[0];
        latitude = p[1];
        // Unlike Baidu's SDK, the type follows the option's openGps flag, not the fix.
        locType = o.openGps ? TypeGpsLocation : TypeNetWorkLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }
}
