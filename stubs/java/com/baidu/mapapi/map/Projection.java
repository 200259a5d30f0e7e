/* Stand-in for Baidu map SDK v2's Projection: screen pixels of a MapView to map points (BD09). */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {

    GeoPoint fromPixels(int x, int y);
}
