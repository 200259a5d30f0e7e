/* Stand-in for Baidu map SDK v2's MKPlanNode: a route end, by name or point (BD09). */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {

    public String name;
    public GeoPoint pt;
}
