/* Stand-in for the GIS SDK's QueryByDistanceParameters: features within distance (metres) of a geometry. */
package com.torrerio.android.maps.query;

import com.torrerio.services.components.commontypes.Geometry;

public class QueryByDistanceParameters extends QueryParameters {
    public double distance;
    public Geometry geometry;
}
