/* Stand-in for the GIS SDK's PointOverlay: one point drawn with a bitmap (the app's location mark). */
package com.torrerio.android.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

public class PointOverlay extends Overlay {
    Point2D data;
    Bitmap bitmap;

    public void setData(Point2D data) {
        this.data = data;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    void draw(Canvas canvas, MapView map) {
        if (data != null) {
            mark(canvas, map.toPixels(data), bitmap == null ? null : new BitmapDrawable(null, bitmap), Color.BLUE);
        }
    }
}
