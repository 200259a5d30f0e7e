/*
 * Plain holder for a vehicle's nearest-arrival entry on one line: the line name, a time text, the
 * station and its number, the direction, and a destination station. There is no logic, only
 * accessors.
 */
package com.belmedor.transportsystems.info;

/**
 * @类名: NearLineInfo
 * @描述: 车辆最近到站信息
 */
public class NearLineInfo {
	private String lineName;
	/**
	 * The time is kept as free text, not a number or Date, so it cannot be compared or sorted
	 * without parsing.
	 */
	private String timeInfo;
	private String stationName;
	/**
	 * Wrapper types here let stationNum and isUpDown be null when never set.
	 */
	private Integer stationNum;
	private Integer isUpDown;
	/**
	 * A second station name alongside stationName, holding the destination text.
	 */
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
	public Integer getIsUpDown() {
		return isUpDown;
	}
	public void setIsUpDown(Integer isUpDown) {
		this.isUpDown = isUpDown;
	}
	public String getToStation() {
		return toStation;
	}
	public void setToStation(String toStation) {
		this.toStation = toStation;
	}
	
}
