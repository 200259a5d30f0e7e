/* Stand-in for the GIS SDK's ItemizedOverlay: items drawn with a marker; a tap on one goes to the OnClickListener. */
package com.torrerio.android.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {
    public interface OnClickListener {
        void onClicked(ItemizedOverlay overlay, OverlayItem item);
    }

    final List<OverlayItem> items = new ArrayList<OverlayItem>();
    Drawable defaultMarker;
    OnClickListener listener;

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    void draw(Canvas canvas, MapView map) {
        for (OverlayItem item : items) {
            mark(canvas, map.toPixels(item.point), item.marker != null ? item.marker : defaultMarker, Color.RED);
        }
    }
}
