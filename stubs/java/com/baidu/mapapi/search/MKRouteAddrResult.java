/* Stand-in for Baidu map SDK v2's MKRouteAddrResult: the candidate places for each route end. */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKRouteAddrResult {

    public ArrayList<MKPoiInfo> mStartPoiList, mEndPoiList;
}
