/* Stand-in for the GIS SDK's QueryParameters: the layers to query and the page (start record, count). */
package com.torrerio.android.maps.query;

public class QueryParameters {
    public FilterParameter[] filterParameters;
    public int expectCount, startRecord;
}
