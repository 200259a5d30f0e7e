/*
 * Stand-in for Baidu map SDK v3's BaiduMap: the v3 face of a MapView (same centre and zoom).
 * Status changes and the loaded callback come on the main thread.
 */
package com.baidu.mapapi.map;

public class BaiduMap {

    private final MapView v;
    OnMapStatusChangeListener statusListener;
    OnMapLoadedCallback loadedCallback;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    BaiduMap(MapView v) {
        this.v = v;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback c) {
        loadedCallback = c;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        statusListener = l;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(v.zoom);
    }

    public float getMaxZoomLevel() {
        return MapView.MAX;
    }

    public float getMinZoomLevel() {
        return MapView.MIN;
    }

    public void animateMapStatus(MapStatusUpdate u) {
        v.move(v.lat, v.lng, u.zoom);
    }
}
