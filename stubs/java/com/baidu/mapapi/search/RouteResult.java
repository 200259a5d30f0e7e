/* Part of the stand-in for Baidu map SDK v2's route results: what the driving, walking and transit results share. */
package com.baidu.mapapi.search;

import java.util.ArrayList;

abstract class RouteResult {

    MKPlanNode start, end;
    MKRouteAddrResult addr;
    final ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

    public MKPlanNode getStart() {
        return start;
    }

    public MKPlanNode getEnd() {
        return end;
    }

    public MKRouteAddrResult getAddrResult() {
        return addr;
    }

    MKRoutePlan plan(int i) {
        return i < plans.size() ? plans.get(i) : null;
    }
}
