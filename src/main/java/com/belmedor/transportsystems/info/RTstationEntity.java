/*
 * Metro station row that @Table maps to the rTstationEntity table; each station is stored locally
 * so the endpoint inputs can match against it.
 */
package com.belmedor.transportsystems.info;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 地铁站点（json解析并保存到本地，供起终点输入联想）
 */
@Table(name = "rTstationEntity")
public class RTstationEntity {
	private int id;
	private String stationId;
	/**
	 * Public field, readable directly as well as through getStationName.
	 */
	public String stationName;
	private double lat;
	private double lng;
	/**
	 * Service hours kept as text, unparsed.
	 */
	private String startPassTime;
	private String endPassTime;
	/** 站名拼音首字母 */
	private String en;

	public String getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}

	/**
	 * The only setter: callers compute the initials after parsing and store them.
	 */
	public void setEn(String en) {
		this.en = en;
	}
}
