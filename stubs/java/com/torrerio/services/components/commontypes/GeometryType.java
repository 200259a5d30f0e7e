/* Stand-in for the GIS SDK's GeometryType: the kinds of Geometry the code and the stand-in server use. */
package com.torrerio.services.components.commontypes;

public enum GeometryType {
    POINT
}
