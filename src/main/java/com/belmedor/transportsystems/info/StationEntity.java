/*
 * Saved arrival station row with public fields and no accessors.
 */
package com.belmedor.transportsystems.info;

/**
 * 长途到达站（选过的目的地，保存在本地数据库）
 */
public class StationEntity {
	public int id;
	public String station;

	public StationEntity() {
	}

	public StationEntity(String station) {
		this.station = station;
	}
}
