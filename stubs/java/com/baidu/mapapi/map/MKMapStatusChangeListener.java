/* Stand-in for Baidu map SDK v2's MKMapStatusChangeListener: told after every move or zoom, on the main thread. */
package com.baidu.mapapi.map;

public interface MKMapStatusChangeListener {

    void onMapStatusChange(MKMapStatus status);
}
