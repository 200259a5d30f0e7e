/* Stand-in for Baidu location SDK's LocationClientOption (coordinates "bd09ll", the default, or "gcj02"). */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    String coorType = "bd09ll";
    int scanSpan;
    boolean openGps;

    /** The stand-in's one fix comes from the setting, whatever the mode. */
    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean on) {
        openGps = on;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setScanSpan(int ms) {
        scanSpan = ms;
    }
}
