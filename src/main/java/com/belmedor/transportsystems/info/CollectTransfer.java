/*
 * Favourite transfer query: the two name fields are for display, and the two station fields carry
 * the endpoint objects as text that callers write and later read back through the getters to
 * rebuild both ends.
 */
package com.belmedor.transportsystems.info;

/**
 * 收藏的换乘查询（afinal 表）：起终点名称，及起终点 TrafficInfo 的 JSON
 */
public class CollectTransfer {
	private int id;
	private String startStationName;
	private String endStationName;
	/**
	 * Stored as one text column so the whole endpoint, coordinates included, fits in a single
	 * field.
	 */
	private String startStation;
	private String endStation;

	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public String getStartStation() {
		return startStation;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	public String getEndStation() {
		return endStation;
	}

	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}
}
