/*
 * Describes one line as a serializable object: a text field, its station list, a list of
 * coordinate points, the direction flag isUpDown and a stationNum. Implementing Serializable lets
 * instances be written whole, which also requires the list elements to be serializable.
 */
package com.belmedor.transportsystems.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LineInfo implements Serializable{

	/**
	 * Fixed stream id, so serialized copies keep reading back as long as this stays 1 and the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String getLineInfo() {
		return lineInfo;
	}
	public void setLineInfo(String lineInfo) {
		this.lineInfo = lineInfo;
	}
	private String lineInfo;
	/**
	 * The getters and setters hand over the same list objects, so changes a caller makes to a
	 * returned list are seen here.
	 */
	private ArrayList<LineStationInfo> stations;
	private ArrayList<LonLatInfo> points;
	private Integer isUpDown;
	public ArrayList<LineStationInfo> getStations() {
		return stations;
	}
	public void setStations(ArrayList<LineStationInfo> stations) {
		this.stations = stations;
	}
	public ArrayList<LonLatInfo> getPoints() {
		return points;
	}
	public void setPoints(ArrayList<LonLatInfo> points) {
		this.points = points;
	}
	public Integer getIsUpDown() {
		return isUpDown;
	}
	public void setIsUpDown(Integer isUpDown) {
		this.isUpDown = isUpDown;
	}
	public Integer getStationNum() {
		return stationNum;
	}
	public void setStationNum(Integer stationNum) {
		this.stationNum = stationNum;
	}
	private Integer stationNum;
	
}
