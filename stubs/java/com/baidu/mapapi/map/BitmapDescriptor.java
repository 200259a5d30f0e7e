/* Stand-in for Baidu map SDK v3's BitmapDescriptor: a marker image, a bitmap or a drawable resource. */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {

    private Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    Bitmap bitmap(Resources r) {
        if (bitmap == null && resId != 0) {
            bitmap = BitmapFactory.decodeResource(r, resId);
        }
        return bitmap;
    }
}
