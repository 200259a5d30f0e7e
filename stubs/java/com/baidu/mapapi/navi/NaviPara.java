/* Stand-in for Baidu map SDK v2's NaviPara: the two ends of a navigation request (BD09). */
package com.baidu.mapapi.navi;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class NaviPara {

    public GeoPoint startPoint, endPoint;
    public String startName, endName;
}
