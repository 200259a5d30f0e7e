/*
 * Serializable endpoint with setters for every field, so it can be built by hand, passed between
 * screens and stored as a row.
 */
package com.belmedor.transportsystems.info;

import java.io.Serializable;

/**
 * @类名: TrafficInfo
 * @描述: 换乘的起点/终点（名称与经纬度），也存入 afinal 的常用地址表
 */
public class TrafficInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * Public as well as behind getName and setName.
	 */
	public String name;
	/**
	 * Longitude and latitude kept as strings.
	 */
	private String lng;
	private String lat;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}
}
