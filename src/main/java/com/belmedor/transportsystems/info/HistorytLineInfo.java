/*
 * Stored in the "historytLineInfo" table, each row holding a line name and its result text under
 * an integer id.
 */
package com.belmedor.transportsystems.info;

import com.lidroid.xutils.db.annotation.Table;

/**
 * The table name is spelled "historytLineInfo" as it stands, and changing it points the class at a
 * different table than the one already holding saved rows.
 */
@Table(name = "historytLineInfo")
public class HistorytLineInfo {
	private int id;
	private String lineName;
	private String lineResult;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLineResult() {
		return lineResult;
	}

	public void setLineResult(String lineResult) {
		this.lineResult = lineResult;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

}
