/*
 * Serializable description of one line: a text summary, the ordered stations, the route points,
 * direction, and a station number. Being Serializable lets an instance be written as a whole, list
 * fields included.
 */
package com.belmedor.transportsystems.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @类名: LineInfo
 * @描述: 线路信息
 */
public class LineInfo implements Serializable {

	/**
	 * A fixed version value, so serialized copies stay readable only while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String lineInfo;
	/**
	 * Declared as ArrayList, a Serializable type, rather than List. Serializing a LineInfo still
	 * succeeds only if every element type in these lists is itself Serializable.
	 */
	private ArrayList<LineStationInfo> stations;
	private ArrayList<LonLatInfo> points;
	/**
	 * Both Integer fields stay null until set, so code that unboxes them must check first.
	 */
	private Integer isUpDown;
	private Integer stationNum;

	public String getLineInfo() {
		return lineInfo;
	}

	public void setLineInfo(String lineInfo) {
		this.lineInfo = lineInfo;
	}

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

}
