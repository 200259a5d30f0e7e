/*
 * Holds one subway line's name as read from JSON.
 */
package com.belmedor.transportsystems.bean;

/**
 * 地铁线路（json）
 */
public class RailTransitAllLineStationInfo {
	private String lineName;

	public String getLineName() {
		return lineName;
	}
}
