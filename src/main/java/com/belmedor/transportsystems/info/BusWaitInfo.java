/*
 * Holds a waiting-for-bus record: an id, a timestamp, the target station, line name, direction,
 * and two lists of stations and coordinates. The lists start out empty, so reading them before any
 * setter runs gives an empty list rather than null.
 */
package com.belmedor.transportsystems.info;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @类名: BusWaitInfo
 * @描述:  公交候车信息
 */
public class BusWaitInfo {
	private String id;
	/**
	 * Initialized eagerly so the getter returns a list callers can add to; setLineStationInfos
	 * replaces this reference with the caller's list without copying it.
	 */
	private List<LineStationInfo> lineStationInfos = new ArrayList<LineStationInfo>();
	/**
	 * Same pattern as the station list, holding LonLatInfo points; setLatInfos may replace it,
	 * even with null.
	 */
	private List<LonLatInfo> latInfos = new ArrayList<LonLatInfo>();
	private Date date;
	private String stationName;//到达站点名
	private String linename;
	/**
	 * Integer, so it is null until set, while isUpDown below is an int that defaults to 0.
	 */
	private Integer stationNum;
	private int isUpDown;

	public int getIsUpDown() {
		return isUpDown;
	}

	public void setIsUpDown(int isUpDown) {
		this.isUpDown = isUpDown;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getLinename() {
		return linename;
	}

	public void setLinename(String linename) {
		this.linename = linename;
	}

	public List<LonLatInfo> getLatInfos() {
		return latInfos;
	}

	public void setLatInfos(List<LonLatInfo> latInfos) {
		this.latInfos = latInfos;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<LineStationInfo> getLineStationInfos() {
		return lineStationInfos;
	}

	public void setLineStationInfos(List<LineStationInfo> lineStationInfos) {
		this.lineStationInfos = lineStationInfos;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Integer getStationNum() {
		return stationNum;
	}

	public void setStationNum(Integer stationNum) {
		this.stationNum = stationNum;
	}

}
