/* Stand-in for Baidu map SDK v2's MKStep: one instruction of a route and where it starts. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKStep {

    private final GeoPoint pt;
    private final String content;

    MKStep(GeoPoint pt, String content) {
        this.pt = pt;
        this.content = content;
    }

    public GeoPoint getPoint() {
        return pt;
    }

    public String getContent() {
        return content;
    }
}
