/* Stand-in for the GIS SDK's map QueryResult: one recordset of features per layer queried, and the counts. */
package com.torrerio.android.maps.query;

import com.torrerio.services.components.commontypes.Feature;

public class QueryResult {
    public QueryResultInfo quertyResultInfo;

    public static class QueryResultInfo {
        public Recordset[] recordsets;
        /** Matching features in all; those in this page. */
        public int totalCount, currentCount;
    }

    public static class Recordset {
        public Feature[] features;
    }
}
