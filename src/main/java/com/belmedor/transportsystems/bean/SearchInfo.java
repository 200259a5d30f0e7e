/*
 * Maps a row of the searchInfo table through xUtils; name and type can be read and written, and
 * the id key column is not marked autoGen.
 */
package com.belmedor.transportsystems.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 搜索记录：type 0 为线路名，type 1 为地点（name 存 PoiInfo 的 JSON）
 */
@Table(name = "searchInfo")
public class SearchInfo {
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "name")
	private String name;
	@Column(name = "type")
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
