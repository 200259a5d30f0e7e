/*
 * Filled from JSON by field name, as SubwayExitsAdapter does with Gson; only getters are exposed.
 */
package com.belmedor.transportsystems.bean;

import java.util.List;

/**
 * 地铁站出口：出口编号、描述、附近的公交线路（json）
 */
public class RailTransitExistMapInfo {
	private String entranceMark;
	private String description;
	private List<String> busLines;

	public String getEntranceMark() {
		return entranceMark;
	}

	public String getDescription() {
		return description;
	}

	public List<String> getBusLines() {
		return busLines;
	}
}
