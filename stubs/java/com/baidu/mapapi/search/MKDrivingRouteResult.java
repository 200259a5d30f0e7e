/* Stand-in for Baidu map SDK v2's MKDrivingRouteResult: the driving plans between two ends. */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult extends RouteResult {

    public MKRoutePlan getPlan(int i) {
        return plan(i);
    }

    public int getNumPlan() {
        return plans.size();
    }
}
