/* Stand-in for Baidu map SDK v2's MapController: moves and zooms its MapView (changes take effect at once). */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    private final MapView v;

    MapController(MapView v) {
        this.v = v;
    }

    public void enableClick(boolean on) {
        v.clickable = on;
    }

    public void setZoomGesturesEnabled(boolean on) {
        v.zoomGestures = on;
    }

    public float setZoom(float zoom) {
        v.move(v.lat, v.lng, zoom);
        return v.zoom;
    }

    public void setCenter(GeoPoint p) {
        if (p != null) {
            v.move(p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6, v.zoom);
        }
    }

    /**
     * The real animateTo pans with an animation; here it jumps like setCenter.
     */
    public void animateTo(GeoPoint p) {
        setCenter(p);
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        v.move(v.lat, v.lng, v.zoomFor(latSpanE6, lonSpanE6));
    }
}
