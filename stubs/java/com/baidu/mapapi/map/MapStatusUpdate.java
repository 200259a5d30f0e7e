/* Stand-in for Baidu map SDK v3's MapStatusUpdate: a new zoom for BaiduMap. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final float zoom;

    MapStatusUpdate(float zoom) {
        this.zoom = zoom;
    }
}
