/*
 * Read-only station on a line with no setters, so it is filled by deserialization; Serializable
 * lets it travel in an Intent or Bundle.
 */
package com.belmedor.transportsystems.info;

import java.io.Serializable;

/**
 * @类名: LineStationInfo
 * @描述: 线路上的一个站点（编号、站名与经纬度）
 */
public class LineStationInfo implements Serializable {
	/**
	 * Fixed version so serialized copies stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String stationId;
	private String stationName;
	private double lat;
	private double lng;

	public String getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
