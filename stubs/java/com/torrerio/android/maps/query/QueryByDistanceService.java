/* Stand-in for the GIS SDK's QueryByDistanceService: a map query for features near a geometry. */
package com.torrerio.android.maps.query;

public class QueryByDistanceService extends QueryService {
    public QueryByDistanceService(String url) {
        super(url, "DistanceQuery");
    }
}
