/* Stand-in for Baidu map SDK v2's MKPoiInfo: one place of a search answer (point in BD09). */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {

    public String name, address, phoneNum;
    public GeoPoint pt;
}
