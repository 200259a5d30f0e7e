/*
 * Carries one location result between components as a Parcelable, writing its five fields in a
 * fixed order and rebuilding them through the constructor.
 */
package com.belmedor.transportsystems.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一次定位的结果：坐标（及其类型）、状态码（0 成功）与说明
 */
public class LocationInfo implements Parcelable {
    private double lat;
    private double lng;
    private String geoType;
    private int code;
    private String locationMsg;

    public LocationInfo(double lat, double lng, String geoType, int code, String locationMsg) {
        this.lat = lat;
        this.lng = lng;
        this.geoType = geoType;
        this.code = code;
        this.locationMsg = locationMsg;
    }

    public int getCode() {
        return code;
    }

    public String getLocationMsg() {
        return locationMsg;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(geoType);
        dest.writeInt(code);
        dest.writeString(locationMsg);
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the order
            // writeToParcel used; reordering either side would swap values such as lat and lng.
            return new LocationInfo(in.readDouble(), in.readDouble(), in.readString(), in.readInt(),
                    in.readString());
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };
}
