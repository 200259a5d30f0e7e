/*
 * Read-only station summary filled by deserialization; every field, including the coordinates, is
 * a string.
 */
package com.belmedor.transportsystems.info;

/**
 * @类名: StationInfo
 * @描述: 站点信息（经过线路以逗号分隔）
 */
public class StationInfo {
	private String stationId;
	private String stationName;
	/**
	 * One string for all lines; callers split it to get them one by one.
	 */
	private String passLine;
	private String lat;
	private String lng;

	public String getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public String getPassLine() {
		return passLine;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
