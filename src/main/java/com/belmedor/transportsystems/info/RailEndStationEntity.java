/*
 * Holds one rail line end station: an id, a code and a station name.
 */
package com.belmedor.transportsystems.info;

/**
 * 轻轨线路末站信息(json)
 */
public class RailEndStationEntity {

	public int id;
	public String code;
	public String stationName;

}
