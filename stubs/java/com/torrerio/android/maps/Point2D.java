/* Stand-in for the GIS SDK's map Point2D: a map point (x, y). */
package com.torrerio.android.maps;

import java.io.Serializable;

public class Point2D implements Serializable {
    private static final long serialVersionUID = 1L;
    public double x, y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
