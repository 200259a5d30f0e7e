/*
 * Persists one station alarm entry through the xUtils database layer in the table
 * "AlarmGetonInfo_table". The entry holds the station, line, time window, on/off switch, position
 * and distance values, and a user id. Each field maps to a column through its @Column annotation,
 * and stationId is the primary key, so two entries with the same stationId are one row. Every
 * accessor simply reads or writes its field, except getCurrentDistance, which returns a default
 * when no distance has been set.
 */
package com.belmedor.transportsystems.bean;

import android.os.Handler;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "AlarmGetonInfo_table")
public class AlarmGetonInfo {
	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	/**
	 * Primary key column, so it must be set before the entry is saved; saving another entry with
	 * the same stationId targets the same row.
	 */
	@Column(isId = true, name = "stationId")
	private String stationId;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Column(name = "handler")
	private Handler handler;

	@Column(name = "startTime")
	private String startTime;

	@Column(name = "endTime")
	private String endTime;

	@Column(name = "lineName")
	private String lineName;

	@Column(name = "stationName")
	private String stationName;

	/**
	 * Boxed Boolean that starts as null, so callers that unbox getAlarmSwitch must handle an entry
	 * whose switch was never set.
	 */
	@Column(name = "alarmSwitch")
	private Boolean alarmSwitch;

	public Boolean getAlarmSwitch() {
		return alarmSwitch;
	}

	public void setAlarmSwitch(Boolean alarmSwitch) {
		this.alarmSwitch = alarmSwitch;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	@Column(name = "stationCount")
	private Integer stationCount;

	@Column(name = "stationNum")
	private Integer stationNum;

	@Column(name = "isUpDown")
	private Integer isUpDown;

	@Column(name = "orientationInfo")
	private String orientationInfo;

	/**
	 * Longitude and latitude are primitive doubles, so an unset entry reads 0.0 rather than null,
	 * unlike the boxed stationDistance and currentDistance.
	 */
	@Column(name = "stationLng")
	private double stationLng;

	@Column(name = "stationLat")
	private double stationLat;

	@Column(name = "stationDistance")
	private Double stationDistance;

	@Column(name = "isGetonorGetoff")
	private Integer isGetonorGetoff;

	@Column(name = "userID")
	private String userID;

	@Column(name = "currentDistance")
	private Double currentDistance;
	
	

	public Integer getStationCount() {
		return stationCount;
	}
	public void setStationCount(Integer stationCount) {
		this.stationCount = stationCount;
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

	public String getOrientationInfo() {
		return orientationInfo;
	}
	public void setOrientationInfo(String orientationInfo) {
		this.orientationInfo = orientationInfo;
	}

	public double getStationLng() {
		return stationLng;
	}
	public void setStationLng(double stationLng) {
		this.stationLng = stationLng;
	}

	public double getStationLat() {
		return stationLat;
	}
	public void setStationLat(double stationLat) {
		this.stationLat = stationLat;
	}

	public Double getStationDistance() {
		return stationDistance;
	}
	public void setStationDistance(Double stationDistance) {
		this.stationDistance = stationDistance;
	}

	public Integer getIsGetonorGetoff() {
		return isGetonorGetoff;
	}
	public void setIsGetonorGetoff(Integer isGetonorGetoff) {
		this.isGetonorGetoff = isGetonorGetoff;
	}

	public Double getCurrentDistance() {
		// An unset distance comes back as 9999 instead of null, so callers can compare or unbox it
		// directly. For example, a fresh entry reports 9999.0, and after setCurrentDistance(12.5)
		// it reports 12.5.
		return currentDistance==null?9999:currentDistance;
	}
	public void setCurrentDistance(Double currentDistance) {
		this.currentDistance = currentDistance;
	}

	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
}
