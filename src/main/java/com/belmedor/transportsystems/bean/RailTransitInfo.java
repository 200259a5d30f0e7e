/*
 * Read-only holder filled from JSON by field name, giving a station's name and its first and last
 * pass times.
 */
package com.belmedor.transportsystems.bean;

/**
 * 地铁站点：站名、首末班经过时间（json）
 */
public class RailTransitInfo {
	private String stationName;
	private String startPassTime;
	private String endPassTime;

	public String getStationName() {
		return stationName;
	}

	public String getStartPassTime() {
		return startPassTime;
	}

	public String getEndPassTime() {
		return endPassTime;
	}
}
