package com.belmedor.transportsystems.info;

/**
 * 出行互动信息: one user report as the server lists it (Gson). lat/lng are WGS84 degrees;
 * type 1..3 and subType 11..33 (its tens digit is the type); createTime "yyyy-MM-dd HH:mm:ss".
 */
public class TravelInteractInfo {
	private double lat;
	private double lng;
	private int type;
	private int subType;
	private String createTime;
	private String address;
	private String direction;

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public int getType() {
		return type;
	}

	public int getSubType() {
		return subType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getAddress() {
		return address;
	}

	public String getDirection() {
		return direction;
	}
}
