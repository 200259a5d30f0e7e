/* Stand-in for Baidu map SDK v2's MKMapStatus: the map's state as reported to MKMapStatusChangeListener. */
package com.baidu.mapapi.map;

public class MKMapStatus {

    public float zoom;

    MKMapStatus(float zoom) {
        this.zoom = zoom;
    }
}
