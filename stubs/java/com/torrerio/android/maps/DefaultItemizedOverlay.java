/* Stand-in for the GIS SDK's DefaultItemizedOverlay: an ItemizedOverlay with a default marker and a plain item list. */
package com.torrerio.android.maps;

import android.graphics.drawable.Drawable;

public class DefaultItemizedOverlay extends ItemizedOverlay {
    public DefaultItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    public void addItem(OverlayItem item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }
}
