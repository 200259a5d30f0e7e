/* Stand-in for the GIS SDK's tiled LayerView: records the map service URL and scales; no tiles are fetched. */
package com.torrerio.android.maps;

import android.content.Context;

public class LayerView {
    String url;
    double[] scales;

    public LayerView(Context context) {
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setScales(double[] scales) {
        this.scales = scales;
    }
}
