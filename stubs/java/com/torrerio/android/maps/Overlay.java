/* Stand-in for the GIS SDK's Overlay base: something MapView draws over its layers. */
package com.torrerio.android.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

public abstract class Overlay {
    abstract void draw(Canvas canvas, MapView map);

    /** Draws the mark with its bottom centre on the point, or a plain dot without one. */
    static void mark(Canvas canvas, PointF p, Drawable mark, int color) {
        if (mark == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            canvas.drawCircle(p.x, p.y, 8, paint);
        } else {
            int w = Math.max(mark.getIntrinsicWidth(), 16), h = Math.max(mark.getIntrinsicHeight(), 16);
            mark.setBounds((int) p.x - w / 2, (int) p.y - h, (int) p.x + w / 2, (int) p.y);
            mark.draw(canvas);
        }
    }
}
