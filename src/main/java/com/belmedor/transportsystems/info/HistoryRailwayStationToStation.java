/*
 * Railway query history row mapped by xUtils, pairing a station-code route with its readable name
 * route.
 */
package com.belmedor.transportsystems.info;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 火车查询历史：code为站点代码"出发-->到达"，info为站名"出发-->到达"
 */
@Table(name = "historyRailwayStationToStation")
public class HistoryRailwayStationToStation {
	private int id;
	/**
	 * Public with no getter, so readers use the field directly.
	 */
	public String code;
	private String info;

	/**
	 * No-argument constructor for the database layer to create instances when reading rows.
	 */
	public HistoryRailwayStationToStation() {
	}

	public HistoryRailwayStationToStation(String code, String info) {
		this.code = code;
		this.info = info;
	}

	public String getInfo() {
		return info;
	}
}
