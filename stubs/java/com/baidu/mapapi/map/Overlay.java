/* Stand-in for Baidu map SDK's Overlay: what a MapView shows, drawn in the order added. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

    void draw(Canvas c, MapView v) {
    }

    /** Whether a tap at view pixel (x, y) hit something here and was taken. */
    boolean tap(MapView v, float x, float y) {
        return false;
    }
}
