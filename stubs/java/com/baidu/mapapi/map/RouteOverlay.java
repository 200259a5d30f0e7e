/* Stand-in for Baidu map SDK v2's RouteOverlay: a route's start, steps and end as items joined by a line. */
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends ItemizedOverlay<OverlayItem> {

    public RouteOverlay(Activity activity, MapView mapView) {
        super(null, mapView);
    }

    public void setData(MKRoute route) {
        removeAll();
        addItem(new OverlayItem(route.getStart(), "起点", ""));
        for (int i = 0; i < route.getNumSteps(); i++) {
            addItem(new OverlayItem(route.getStep(i).getPoint(), route.getStep(i).getContent(), ""));
        }
        addItem(new OverlayItem(route.getEnd(), "终点", ""));
    }

    @Override
    void draw(Canvas c, MapView v) {
        for (int i = 1; i < items.size(); i++) {
            v.line(c, v.px(items.get(i - 1).getPoint()), v.px(items.get(i).getPoint()));
        }
        super.draw(c, v);
    }
}
