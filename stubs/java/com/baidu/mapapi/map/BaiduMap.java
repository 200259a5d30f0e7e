/*
 * Stand-in for Baidu map SDK v3's BaiduMap: the v3 face of a MapView (same centre and zoom).
 * Markers go on the view's overlays; status changes and the loaded callback come on the main thread.
 */
package com.baidu.mapapi.map;

public class BaiduMap {

    private final MapView v;
    OnMarkerClickListener markerListener;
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

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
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

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerListener = l;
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

    public void setMapStatus(MapStatusUpdate u) {
        v.move(u.target == null ? v.lat : u.target.latitude, u.target == null ? v.lng : u.target.longitude,
                Float.isNaN(u.zoom) ? v.zoom : u.zoom);
    }

    public void animateMapStatus(MapStatusUpdate u) {
        setMapStatus(u);
    }

    public Overlay addOverlay(MarkerOptions o) {
        Marker m = new Marker(v, o);
        v.overlays.add(m);
        v.invalidate();
        return m;
    }

    public void clear() {
        v.overlays.clear();
        v.invalidate();
    }

    /** No info window can be shown (showInfoWindow is not called), so there is none to hide. */
    public void hideInfoWindow() {
    }
}
