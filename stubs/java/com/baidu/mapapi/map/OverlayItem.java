/* Stand-in for Baidu map SDK v2's OverlayItem: a point (BD09) with a title, a snippet and an optional marker. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

    private final GeoPoint pt;
    private final String title;
    private final String snippet;
    Drawable marker;
    float anchorY = 1f;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        pt = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return pt;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    /** Which side of the marker sits on the point: 1 its centre, 3 its top, else its bottom. */
    public void setAnchor(int align) {
        anchorY = align == 1 ? 0.5f : align == 3 ? 0f : 1f;
    }
}
