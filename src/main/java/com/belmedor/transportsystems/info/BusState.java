/*
 * Plain holder for one vehicle's reported state: position as text coordinates plus integer
 * counters and flags. There is no logic, only field accessors.
 */
package com.belmedor.transportsystems.info;

/**
 * @类名: BusState
 * @描述:  车辆状态信息
 */
public class BusState {
	/**
	 * Longitude and latitude are kept as strings, so callers must parse them before doing
	 * arithmetic.
	 */
	private String lng;
	private String lat;
	private int busNo;
	private int lastStation;
	private int factor;
	private int away;
	private int isStation;

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	/**
	 * The accessors are named getBusNum and setBusNum while the field is busNo, so mapping by
	 * accessor sees busNum and mapping by field sees busNo.
	 */
	public int getBusNum() {
		return busNo;
	}

	public void setBusNum(int busNum) {
		this.busNo = busNum;
	}

	public int getLastStation() {
		return lastStation;
	}

	public void setLastStation(int lastStation) {
		this.lastStation = lastStation;
	}

	public int getFactor() {
		return factor;
	}

	public void setFactor(int factor) {
		this.factor = factor;
	}

	public int getAway() {
		return away;
	}

	public void setAway(int away) {
		this.away = away;
	}

	public int getIsStation() {
		return isStation;
	}

	public void setIsStation(int isStation) {
		this.isStation = isStation;
	}
}
