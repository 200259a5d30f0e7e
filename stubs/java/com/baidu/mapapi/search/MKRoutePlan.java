/* Stand-in for Baidu map SDK v2's MKRoutePlan: one plan, its route, distance (m) and time (s). */
package com.baidu.mapapi.search;

public class MKRoutePlan {

    private final MKRoute route;
    private final int distance, time;

    MKRoutePlan(MKRoute route, int distance, int time) {
        this.route = route;
        this.distance = distance;
        this.time = time;
    }

    public int getNumRoutes() {
        return 1;
    }

    public MKRoute getRoute(int i) {
        return i == 0 ? route : null;
    }

    public int getDistance() {
        return distance;
    }

    public int getTime() {
        return time;
    }
}
