/* Stand-in for the GIS SDK's FilterParameter: one layer to query (name), an optional SQL-like filter and the fields to return. */
package com.torrerio.android.maps.query;

public class FilterParameter {
    public String name, attributeFilter;
    public String[] fields;
}
