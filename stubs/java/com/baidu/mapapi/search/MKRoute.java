/* Stand-in for Baidu map SDK v2's MKRoute: one route between two points, with its steps. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {

    private GeoPoint start, end;
    final List<MKStep> steps = new ArrayList<MKStep>();

    MKRoute(GeoPoint start, GeoPoint end) {
        this.start = start;
        this.end = end;
    }

    public MKRoute() {
    }

    /** A route of one's own: start, end, and the points between them as its steps. */
    public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[] points) {
        this.start = start;
        this.end = end;
        steps.clear();
        for (GeoPoint p : points) {
            steps.add(new MKStep(p, ""));
        }
    }

    public GeoPoint getStart() {
        return start;
    }

    public GeoPoint getEnd() {
        return end;
    }

    public int getNumSteps() {
        return steps.size();
    }

    public MKStep getStep(int i) {
        return steps.get(i);
    }
}
