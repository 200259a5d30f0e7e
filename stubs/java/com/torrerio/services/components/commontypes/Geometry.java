/* Stand-in for the GIS SDK's Geometry: a type, its points and the point count of each part. */
package com.torrerio.services.components.commontypes;

public class Geometry {
    public GeometryType type;
    public Point2D[] points;
    public int[] parts;
}
