/* Stand-in for the GIS SDK's OverlayItem: a point with a title, a snippet and an optional own marker. */
package com.torrerio.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    final Point2D point;
    final String title, snippet;
    Drawable marker;

    public OverlayItem(Point2D point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
