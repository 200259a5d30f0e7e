/* Stand-in for the GIS SDK's GeoRelationResult: a spatial relation's source and results (ids or Features). */
package com.torrerio.services.components.commontypes;

public class GeoRelationResult {
    public Object source;
    public Object[] result;
}
