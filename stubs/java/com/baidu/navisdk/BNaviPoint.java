/* Stand-in for Baidu navigation SDK's BNaviPoint: a navigation end (the stand-in never navigates). */
package com.baidu.navisdk;

public class BNaviPoint {

    public enum CoordinateType {
        BD09_MC
    }

    public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
    }
}
