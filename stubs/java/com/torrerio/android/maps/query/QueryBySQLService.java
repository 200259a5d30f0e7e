/* Stand-in for the GIS SDK's QueryBySQLService: a map query by attribute filter. */
package com.torrerio.android.maps.query;

public class QueryBySQLService extends QueryService {
    public QueryBySQLService(String url) {
        super(url, "SqlQuery");
    }
}
