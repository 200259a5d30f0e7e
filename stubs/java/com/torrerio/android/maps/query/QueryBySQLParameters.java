/* Stand-in for the GIS SDK's QueryBySQLParameters: a query by the filters' attribute filters only. */
package com.torrerio.android.maps.query;

public class QueryBySQLParameters extends QueryParameters {
}
