/* Stand-in for the GIS SDK's common Point2D: a point of a Geometry (here WGS84 lng as x, lat as y). */
package com.torrerio.services.components.commontypes;

public class Point2D {
    public double x, y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
