/* Stand-in for the GIS SDK's QueryParameter: which layer/dataset, the SQL-like filter, fields, grouping and order. */
package com.torrerio.services.components.commontypes;

public class QueryParameter {
    public String name, attributeFilter, orderBy, groupBy;
    public String[] fields;
}
