/*
 * Long-distance query history row holding one route text.
 */
package com.belmedor.transportsystems.info;

/**
 * 长途客运查询历史，info 为 "出发站-->到达站"
 */
public class HistoryStationToStation {
	private int id;
	private String info;

	/**
	 * Empty constructor for the database layer.
	 */
	public HistoryStationToStation() {
	}

	public HistoryStationToStation(String info) {
		this.info = info;
	}

	public String getInfo() {
		return info;
	}
}
