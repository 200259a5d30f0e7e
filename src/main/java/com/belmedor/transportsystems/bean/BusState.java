/*
 * Holds one bus's live state: coordinates kept as strings plus the integer values away, onStation,
 * labelNo and fullRate. The two accessor pairs getBusNum/setBusNum and getBusNo/setBusNo both use
 * the single busNo field, so a value written through either pair is read back through both.
 */
package com.belmedor.transportsystems.bean;

public class BusState {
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
	 * Coordinates are kept as text, so callers must parse them before doing any arithmetic.
	 */
	private String lat;
	private String lng;
	private int busNo;
	private int away;
	private int onStation;
	private int labelNo;
	private int fullRate;

	public int getBusNum() {
		return busNo;
	}

	public void setBusNum(int busNum) {
		this.busNo = busNum;
	}

	public int getAway() {
		return away;
	}

	public void setAway(int away) {
		this.away = away;
	}

	public int getBusNo() {
		return busNo;
	}

	public void setBusNo(int busNo) {
		this.busNo = busNo;
	}

	public int getOnStation() {
		return onStation;
	}

	public void setOnStation(int onStation) {
		this.onStation = onStation;
	}

	public int getLabelNo() {
		return labelNo;
	}

	public void setLabelNo(int labelNo) {
		this.labelNo = labelNo;
	}

	public int getFullRate() {
		return fullRate;
	}

	public void setFullRate(int fullRate) {
		this.fullRate = fullRate;
	}

}
