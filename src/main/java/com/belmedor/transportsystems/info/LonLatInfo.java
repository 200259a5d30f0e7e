/*
 * Mutable coordinate point that implements both Parcelable and Serializable, so it can be passed
 * between components either way. Parcelable copies only lat and lng, writing them in a fixed order
 * that CREATOR reads back in the same order.
 */
package com.belmedor.transportsystems.info;

import java.io.Serializable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @类名: LonLatInfo
 * @描述: 经纬度点（线路走向 points 的一个点）
 */
public class LonLatInfo implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;
	private double lat;
	private double lng;

	public LonLatInfo() {
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	@Override
	public int describeContents() {
		// No file descriptors inside, so no special contents flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order lat then lng must match createFromParcel; swapping one side would swap the
		// coordinates.
		dest.writeDouble(lat);
		dest.writeDouble(lng);
	}

	public static final Parcelable.Creator<LonLatInfo> CREATOR = new Parcelable.Creator<LonLatInfo>() {
		@Override
		public LonLatInfo createFromParcel(Parcel source) {
			LonLatInfo info = new LonLatInfo();
			info.lat = source.readDouble();
			info.lng = source.readDouble();
			return info;
		}

		@Override
		public LonLatInfo[] newArray(int size) {
			// Array factory the Parcelable contract requires for typed arrays.
			return new LonLatInfo[size];
		}
	};
}
