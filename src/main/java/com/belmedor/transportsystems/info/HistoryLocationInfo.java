/*
 * Stored in the "historyLocationInfo" table, each row holding an integer id and a route plan
 * serialized as JSON text.
 */
package com.belmedor.transportsystems.info;

import com.lidroid.xutils.db.annotation.Table;

@Table(name="historyLocationInfo")
public class HistoryLocationInfo {
	private int id;
	/**
	 * Kept as a JSON string, so callers serialize before saving and parse after loading.
	 */
	private String planNodeJson;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPlanNodeJson() {
		return planNodeJson;
	}
	public void setPlanNodeJson(String planNodeJson) {
		this.planNodeJson = planNodeJson;
	}
	

}
