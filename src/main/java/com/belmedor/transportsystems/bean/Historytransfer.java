/*
 * Maps a row of the historytransfer table that holds the start and end points as JSON text; the id
 * key column is not marked autoGen.
 */
package com.belmedor.transportsystems.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 路径规划历史（xUtils 3 表）：起终点 TrafficInfo 的 JSON
 */
@Table(name = "historytransfer")
public class Historytransfer {
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "startStation")
	private String startStation;
	@Column(name = "endStation")
	private String endStation;

	public String getStartStation() {
		return startStation;
	}

	public String getEndStation() {
		return endStation;
	}
}
