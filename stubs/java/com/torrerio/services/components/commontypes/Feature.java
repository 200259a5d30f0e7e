/* Stand-in for the GIS SDK's Feature: a record's field values (in the order of the fields asked for) and its geometry. */
package com.torrerio.services.components.commontypes;

public class Feature {
    public String[] fieldValues;
    public Geometry geometry;
}
