/* Stand-in for Baidu map SDK v3's Marker: an icon at a point (BD09); a tap on it reaches OnMarkerClickListener. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final MapView v;
    private final LatLng position;
    private final float ax, ay;
    private BitmapDescriptor icon;
    private Bundle extra;

    Marker(MapView v, MarkerOptions o) {
        this.v = v;
        position = o.position;
        icon = o.icon;
        ax = o.anchorX;
        ay = o.anchorY;
        z = o.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor d) {
        icon = d;
        v.invalidate();
    }

    public void setExtraInfo(Bundle b) {
        extra = b;
    }

    private Rect box(Bitmap b) {
        return v.box(v.px(position.latitude, position.longitude), b == null ? 0 : b.getWidth(), b == null ? 0 : b.getHeight(), ax, ay);
    }

    @Override
    void draw(Canvas c, MapView map) {
        Bitmap b = icon == null ? null : icon.bitmap(map.getResources());
        if (b != null) {
            c.drawBitmap(b, null, box(b), null);
        } else {
            map.dot(c, box(null));
        }
    }

    @Override
    boolean tap(MapView map, float x, float y) {
        BaiduMap.OnMarkerClickListener l = map.getMap().markerListener;
        return box(icon == null ? null : icon.bitmap(map.getResources())).contains((int) x, (int) y)
                && l != null && l.onMarkerClick(this);
    }
}
