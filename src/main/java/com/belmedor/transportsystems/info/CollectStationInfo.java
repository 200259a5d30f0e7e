/*
 * Favourite station that callers fill through the setters; the @Table annotation maps it to the
 * collectStationInfo table of the xUtils database, where it is stored as a row.
 */
package com.belmedor.transportsystems.info;

import com.lidroid.xutils.db.annotation.Table;

/**
 * @类名: CollectStationInfo
 * @描述: 收藏站点
 */
@Table(name = "collectStationInfo")
public class CollectStationInfo {
	private int id;
	private String stationId;
	private String stationName;
	private String passLines;
	/**
	 * Coordinates are kept as strings here, unlike the double fields of LineStationInfo.
	 */
	private String lat;
	private String lng;

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public void setPassLines(String passLines) {
		this.passLines = passLines;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
