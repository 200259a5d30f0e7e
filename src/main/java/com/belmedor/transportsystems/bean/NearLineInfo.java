/*
 * Holds one nearby line for display: the line name, the destination station, a time text, the
 * station name and number, and the direction flag isUpDown. Every field starts as null, and the
 * Integer fields are boxed, so callers that unbox stationNum or isUpDown must handle a value that
 * was never set.
 */
package com.belmedor.transportsystems.bean;

public class NearLineInfo {

	private String lineName;
	private String toStation;

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getTimeInfo() {
		return timeInfo;
	}

	public void setTimeInfo(String timeInfo) {
		this.timeInfo = timeInfo;
	}

	private String timeInfo;

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public Integer getStationNum() {
		return stationNum;
	}

	public void setStationNum(Integer stationNum) {
		this.stationNum = stationNum;
	}

	private String stationName;
	private Integer stationNum;

	public Integer getIsUpDown() {
		return isUpDown;
	}

	public void setIsUpDown(Integer isUpDown) {
		this.isUpDown = isUpDown;
	}

	private Integer isUpDown;

	public String getToStation() {
		return toStation;
	}

	public void setToStation(String toStation) {
		this.toStation = toStation;
	}

}
