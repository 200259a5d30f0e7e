/* Stand-in for Baidu map SDK v2's MKWalkingRouteResult: the walking plans between two ends. */
package com.baidu.mapapi.search;

public class MKWalkingRouteResult extends RouteResult {

    public MKRoutePlan getPlan(int i) {
        return plan(i);
    }
}
