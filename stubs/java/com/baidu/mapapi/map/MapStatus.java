/* Stand-in for Baidu map SDK v3's MapStatus: the map's zoom level. */
package com.baidu.mapapi.map;

public class MapStatus {

    public final float zoom;

    MapStatus(float zoom) {
        this.zoom = zoom;
    }
}
