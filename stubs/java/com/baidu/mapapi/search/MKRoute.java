/* Stand-in for Baidu map SDK v2's MKRoute: one route between two points, with its steps. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {

    private final GeoPoint start, end;
    final List<MKStep> steps = new ArrayList<MKStep>();

    MKRoute(GeoPoint start, GeoPoint end) {
        this.start = start;
        this.end = end;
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
