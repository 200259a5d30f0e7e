/* Stand-in for Baidu map SDK v2's MKAddrInfo: a reverse geocoding answer (type 1). */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

    public int type;
    public String strAddr;
    public GeoPoint geoPt;
}
